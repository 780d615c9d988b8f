/*
 * Shows one task's report and the comments on it in a pull-to-refresh list, loading everything
 * from the school's student server. GetContentTask fetches the report HTML for a header web view,
 * plus picture groups and a first page of comments. GetMoreCommentTask appends further comment
 * pages using the page value and report id stored by the last content load. Both tasks fill two
 * shared lists that a single adapter reads, so a refresh clears those lists before fetching again.
 * The comment button opens a separate activity, passing it the report id.
 */
package cn.alvarel.android.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import cn.alvarel.android.K12Application;
import cn.alvarel.android.R;
import cn.alvarel.android.activity.SendCommentActivity;
import cn.alvarel.android.adapter.ResultShowAdapter;
import cn.alvarel.android.api.utils.Caller;
import cn.alvarel.android.model.RecommendPicsModel;
import cn.alvarel.android.model.School;
import cn.alvarel.android.model.TaskCommentModel;
import cn.alvarel.android.model.User;
import cn.alvarel.android.utils.Utils;
import cn.alvarel.android.widget.RefreshLayout;
import cn.alvarel.android.widget.SwipeRefreshLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * Acts as both the load-more listener and the pull-to-refresh listener of the injected layout, so
 * onLoad and onRefresh are called by that widget rather than by this class.
 */
public class ResultFragment extends  BaseRoboFragment implements RefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener {
    @InjectView(R.id.result_refresh_layout)
    RefreshLayout refreshLayout;

    @InjectView(R.id.result_listview)
    ListView resultListview;

    WebView mWebview;
    private View headView;

    /**
     * Passed as the request code when the comment activity is started from the button.
     */
    private int requestCode = 0;

    private  String taskId;
    /**
     * Read from the application object when the fragment instance is constructed, not in onCreate,
     * so it reflects whatever school and user were set at that moment.
     */
    private School school = K12Application.getInstance().getSchool();

    private User user = K12Application.getInstance().getUser_2();
    private String userId;
    private String classId;
    /**
     * Format templates filled with String.format; the positional markers fix the argument order
     * each task must pass.
     */
    private String getContentUrl;
    private String getMoreUrl;

    ImageButton commentBtn;

    ResultShowAdapter adapter;

    private  String reportContent;
    /**
     * Shared by reference with the adapter once it is created; tasks add to and clear these same
     * list objects instead of replacing them.
     */
    private ArrayList<RecommendPicsModel> models = new ArrayList<>();

    private ArrayList<TaskCommentModel> comments = new ArrayList<>();

    /**
     * Prefix joined to each picture's "img" value, so an "img" of "a.jpg" becomes this prefix
     * followed by "a.jpg".
     */
    private String qiniu = "http://images.campus-media.example/";

    /**
     * Handed to the adapter with the picture list; it is set only when the latest response had at
     * least one picture group.
     */
    private int recommendLength = 0;

    /**
     * Paging token returned by the server; onLoad treats the string "0" as meaning there are no
     * more pages.
     */
    private  String page;

    /**
     * Set from the report's "id" by GetContentTask, so loading more comments needs a successful
     * content load first.
     */
    private  String taskClassId;

    private String id;

    private String studentName;

    /**
     * Makes the first successful content load create and attach the adapter, while later loads
     * only notify it.
     */
    private  boolean isFirst = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs arguments carrying a "taskId" string; the id goes into the content request.
        taskId = getArguments().getString("taskId");
        userId = String.valueOf(user.getId());
        classId = String.valueOf(user.getClassId());
        // With userId "12", taskId "7" and classId "3", the formatted path ends in
        // details?member_id=12&id=7&class_id=3.
        getContentUrl = Utils.prepUrl(school.getStudentDomain()) + "/api/api_morality_soul/details?member_id=%1$s&id=%2$s&class_id=%3$s";
        getMoreUrl = Utils.prepUrl(school.getStudentDomain()) + "/api/api_morality_soul/comment?task_class_id=%1$s&page=%2$s";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.result_show_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The button belongs to the host activity's layout, so it is found through getActivity()
        // rather than the fragment's own view.
        commentBtn = (ImageButton) getActivity().findViewById(R.id.term_choice_imgbt);
        commentBtn.setVisibility(View.VISIBLE);
        commentBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent mIntent=new Intent(getActivity(), SendCommentActivity.class);
                mIntent.putExtra("which_activity", "ResultFragment");
                mIntent.putExtra("noticeId", id);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                // Starts through the activity, so the result is delivered to the activity's
                // onActivityResult.
                getActivity().startActivityForResult(mIntent, requestCode);

            }
        });

        refreshLayout.setColorScheme(R.color.main_blue, R.color.white, R.color.main_blue, R.color.white);
        refreshLayout.setOnLoadListener(this);
        refreshLayout.setOnRefreshListener(this);

        // The web view lives in a list header, so the report HTML scrolls together with the
        // picture and comment rows below it.
        headView = LayoutInflater.from(getActivity()).inflate(R.layout.show_result_listhead, null);
        mWebview = (WebView) headView.findViewById(R.id.result_webview);
        resultListview.addHeaderView(headView);

        WebSettings webSettings = mWebview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");

        // The first load runs here, after the header and list are ready, since onPostExecute
        // writes to both.
        new GetContentTask().execute();

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onLoad() {
        // A page of "0" stops the load indicator without a request; any other value, null
        // included, fires a new fetch.
        if ("0".equals(page)){
            Toast.makeText(getActivity(), "没有更多数据！", Toast.LENGTH_SHORT).show();
            refreshLayout.setLoading(false);
        }else {
            new GetMoreCommentTask().execute();
        }
    }

    @Override
    public void onRefresh() {
        // Clearing first keeps the reload from adding duplicates to rows already shown.
        models.clear();
        comments.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        new GetContentTask().execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private  class  GetMoreCommentTask extends AsyncTask<Void, String, String> {
        /**
         * Built in the field initializer, so taskClassId and page are read when the task object is
         * created in onLoad, not when it runs.
         */
        String url = Utils.prepUrl(String.format(getMoreUrl, taskClassId, page));
        @Override
        protected String doInBackground(Void... params) {
            Utils.log("resultFragment", "getMoreUrl = " + url);
            return Caller.doGet(url);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A null or empty body counts as a network failure: loading stops and an error toast
            // is shown if the fragment is still attached.
            if (s == null || "".equals(s)) {
                refreshLayout.setLoading(false);
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.get_remote_data_failed), Toast.LENGTH_LONG).show();
                }
            }else {
                try {
                    JSONObject object = new JSONObject(s);
                    String code = object.optString("status");
                    // Only a "status" of "200" is treated as success; any other value stops
                    // loading and shows the same error toast.
                    if ("200".equals(code)) {
                        JSONObject dataObject = object.optJSONObject("data");
                        // Saves the server's next page token, so the next onLoad asks for that
                        // page, or does nothing if it is "0".
                        page = dataObject.optString("page");
                        JSONArray array = dataObject.optJSONArray("lists");
                        if (array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject commentObject = array.optJSONObject(i);
                                TaskCommentModel model = new TaskCommentModel();
                                model.setAvatar(commentObject.optString("avatar"));
                                model.setName(commentObject.optString("name"));
                                model.setSex(commentObject.optInt("sex"));
                                model.setCreated(commentObject.optString("created"));
                                model.setContent(commentObject.optString("content"));
                                comments.add(model);
                            }
                        }
                        // New comments go to the end of the shared list, so notifying the adapter
                        // is enough to show them under the existing rows.
                        adapter.notifyDataSetChanged();
                        refreshLayout.setLoading(false);
                    } else {
                        refreshLayout.setLoading(false);
                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.get_remote_data_failed), Toast.LENGTH_LONG).show();
                    }
                }catch (Exception ex) {
                    refreshLayout.setLoading(false);
                    ex.printStackTrace();
                }
            }
        }
    }

    private  class GetContentTask extends AsyncTask<Void, String, String> {
        /**
         * Reads userId, taskId and classId as set in onCreate; a refresh makes a new task, so it
         * uses the same three values.
         */
        String url = Utils.prepUrl(String.format(getContentUrl, userId, taskId, classId));

        @Override
        protected String doInBackground(Void... params) {
            Utils.log("resultFragment", "url = " + url);
            return Caller.doGet(url);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Utils.log("resultFragment", "s = "+ s);
            if (s == null || "".equals(s)) {
                refreshLayout.setRefreshing(false);
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.get_remote_data_failed), Toast.LENGTH_LONG).show();
                }
            } else {
                 try {
                    JSONObject sObject = new JSONObject(s);
                    String code = sObject.optString("status");
                    if ("200".equals(code)) {
                        // The body is parsed a second time here; "data" is read with
                        // getJSONObject, which throws when the key is missing and so sends control
                        // to the catch block.
                        JSONObject dataObject = new JSONObject(s).getJSONObject("data");
                        page = dataObject.optString("page");
                        JSONObject contentObject = dataObject.optJSONObject("report");
                        // The report fields sit in an object named "report" that is itself inside
                        // "data.report".
                        JSONObject mobject = contentObject.optJSONObject("report");
                        reportContent = mobject.optString("content");
                        // taskClassId and id get the same value: the first keys comment paging,
                        // the second goes to the comment activity as "noticeId".
                        taskClassId = mobject.optString("id");
                        Utils.log("ResultFragment", "reportContent = " + reportContent);
                        id = mobject.optString("id");
                        JSONArray recommendArray = contentObject.optJSONArray("recommend_pics");
                        // Each picture group becomes one model holding a student name, content and
                        // picture URLs built from its "pic_lists" entries.
                        if (recommendArray.length() > 0) {
                            recommendLength = recommendArray.length();
                            for (int i = 0; i < recommendArray.length(); i++) {
                                RecommendPicsModel picsModel = new RecommendPicsModel();
                                JSONObject picObject = recommendArray.optJSONObject(i);
                                picsModel.setStuName(picObject.optString("name"));
                                picsModel.setContent(picObject.optString("content"));
                                JSONArray picArray = picObject.optJSONArray("pic_lists");
                                // When a group's picture list is empty, no URL list is set on its
                                // model.
                                if (picArray.length() > 0) {
                                    ArrayList<String> picList = new ArrayList<>();
                                    for (int j = 0; j < picArray.length(); j++) {
                                        JSONObject pObject = picArray.optJSONObject(j);
                                        Utils.log("ResultFragment", "pic url = " + qiniu + pObject.optString("img"));
                                        picList.add(qiniu + pObject.optString("img"));
                                    }
                                    picsModel.setPicUrls(picList);
                                }
                                models.add(picsModel);
                            }
                        }

                        // Comments from this response are added after any already in the list,
                        // which onRefresh will have cleared.
                        JSONArray commentArray = dataObject.optJSONArray("comment");
                        if (commentArray.length() > 0) {
                            for (int i = 0; i < commentArray.length(); i++) {
                                JSONObject commentObject = commentArray.optJSONObject(i);
                                TaskCommentModel model = new TaskCommentModel();
                                model.setAvatar(commentObject.optString("avatar"));
                                model.setName(commentObject.optString("name"));
                                model.setSex(commentObject.optInt("sex"));
                                model.setCreated(commentObject.optString("created"));
                                model.setContent(commentObject.optString("content"));
                                comments.add(model);
                            }
                        }
                        // The adapter keeps the list objects it gets here, so later loads that
                        // change those lists only need to notify it.
                        if (isFirst){
                             adapter = new ResultShowAdapter(getActivity(), models, comments, recommendLength);
                             resultListview.setAdapter(adapter);
                             isFirst=false;
                            mWebview.loadDataWithBaseURL(null, reportContent, "text/html",
                                    "utf-8", null);
                        }else {
                            // The report HTML is loaded again on every refresh, since its content
                            // may have changed.
                            adapter.notifyDataSetChanged();
                            mWebview.loadDataWithBaseURL(null, reportContent, "text/html",
                                    "utf-8", null);
                        }

                        refreshLayout.setRefreshing(false);

                    }  else {
                        refreshLayout.setRefreshing(false);
                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.get_remote_data_failed), Toast.LENGTH_LONG).show();
                    }

                } catch (Exception ex) {
                    // Any parse failure leaves the lists as they are, stops the refresh indicator
                    // and reports the failure.
                    refreshLayout.setRefreshing(false);
                    // The adapter is null when the very first load fails, because it is only
                    // created after a successful parse.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.get_remote_data_failed), Toast.LENGTH_LONG).show();
                    }
                    ex.printStackTrace();
                }
            }
        }
    }
}
