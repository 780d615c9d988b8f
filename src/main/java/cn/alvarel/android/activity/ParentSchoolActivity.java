/*
 * Shows a pull-to-refresh list of parent-school tasks for the current user and term, fetched as
 * JSON from the school's student domain, with a side popup that lists terms to switch between.
 * GetTaskList is the single fetch path: isFirst chooses between the first-page URL, which also
 * fills the term list and builds both adapters, and the paged URL, which appends tasks and
 * notifies the existing adapter. onRefresh and a term pick both clear tasks and terms, drop the
 * adapters and set isFirst before fetching again, while onLoadMore fetches only while the last
 * response's page is non-zero. The UI callbacks reset termId, isFirst, tasks and terms;
 * GetTaskList reads isFirst in the background and updates page, isFirst and the lists once the
 * response arrives.
 */
package cn.alvarel.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.alvarel.android.K12Application;
import cn.alvarel.android.R;
import cn.alvarel.android.adapter.ArrayListAdapter;
import cn.alvarel.android.adapter.ParSchTaskAdpater;
import cn.alvarel.android.api.utils.Caller;
import cn.alvarel.android.base.BaseRoboFragmentActivity;
import cn.alvarel.android.model.ParentTaskModel;
import cn.alvarel.android.model.School;
import cn.alvarel.android.model.TermTaskModel;
import cn.alvarel.android.model.User;
import cn.alvarel.android.utils.Utils;
import cn.alvarel.android.widget.XListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import roboguice.inject.InjectView;

public class ParentSchoolActivity extends BaseRoboFragmentActivity implements XListView.IXListViewListener {

    public static final String TAG = "ParentSchoolActivity";

    @InjectView(R.id.title_text)
    TextView titleText;
    @InjectView(R.id.par_shadow_layout)
    LinearLayout shadowLayout;
    @InjectView(R.id.task_grade)
    TextView gradeTv;
    @InjectView(R.id.term_choice_imgbt)
    ImageButton choiceImg;
    @InjectView(R.id.par_sch_list)
    XListView listview;

    /**
     * Captured once in onCreate and used only to size the side term list.
     */
    private int screenWidth, screenHeight;
    private TermAdapter termAdapter;
    private ListView sideTermListview;
    private View sideTermView;
    private PopupWindow sidePopupwindow;
    /**
     * The school and user are read from the application singleton when the activity is
     * constructed, and onCreate dereferences both, so they must be set before this activity is
     * created.
     */
    private School school = K12Application.getInstance().getSchool();
    /**
     * taskUrl and getMoreUrl are format templates: %1$s takes the member id, %2$s the term id and
     * %3$s (paged URL only) the page.
     */
    private String userId, termId, taskUrl, getMoreUrl, gradeName;
    private ArrayList<TermTaskModel> terms = new ArrayList<TermTaskModel>();
    private ArrayList<ParentTaskModel> tasks = new ArrayList<ParentTaskModel>();
    /**
     * The "page" value from the last successful response; onLoadMore treats 0 as no further pages,
     * and the next paged request sends this value unchanged.
     */
    private int page;
    private ParSchTaskAdpater taskAdpater;
    /**
     * While true, the next fetch uses taskUrl and rebuilds the term list and both adapters; only a
     * successful "200" response clears it.
     */
    private boolean isFirst = true;
    private User user = K12Application.getInstance().getUser_2();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.parent_school_layout);

        WindowManager wm = this.getWindowManager();
        screenHeight = wm.getDefaultDisplay().getHeight();
        screenWidth = wm.getDefaultDisplay().getWidth();

        listview.setXListViewListener(this);
        listview.setPullLoadEnable(true);
        listview.setPullRefreshEnable(true);

        userId = String.valueOf(user.getId());
        // A fixed initial term id, used until the user picks a term from the popup.
        termId = "2014";
        gradeName = user.getGradeName();
        gradeTv.setText(gradeName + "家长学校任务");

        // prepUrl is applied to the domain here and again to the fully formatted URL inside
        // GetTaskList.
        taskUrl = Utils.prepUrl(school.getStudentDomain())
                + "/api/api_parent_school/data?member_id=%1$s&term_id=%2$s";
        getMoreUrl = Utils.prepUrl(school.getStudentDomain())
                + "/api/api_parent_school/data?member_id=%1$s&term_id=%2$s&page=%3$s";

        titleText.setText(R.string.parent_school);
        choiceImg.setVisibility(View.VISIBLE);
        choiceImg.setClickable(true);
        // The shadow layer shown here is hidden again only by the popup's dismiss listener.
        choiceImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showPopupWindow();
                shadowLayout.setVisibility(View.VISIBLE);
            }
        });

        sideTermView = getLayoutInflater().inflate(R.layout.side_term_listview, null);
        sideTermListview = (ListView) sideTermView.findViewById(R.id.side_term_listview);
        // The side list is half the screen wide and full height; on a 1080x1920 screen that is
        // 540x1920 px.
        sideTermListview.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth / 2,
                screenHeight));

        sidePopupwindow = new PopupWindow(sideTermView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        sidePopupwindow.setAnimationStyle(R.style.popupwindowAnimation);

        sidePopupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                shadowLayout.setVisibility(View.GONE);
            }
        });

        // Picking a term resets the same state as onRefresh but also switches termId. The old task
        // adapter is notified before being dropped, so the list view redraws empty until the new
        // first page arrives and new adapters are built over the refilled lists.
        sideTermListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sidePopupwindow.dismiss();
                termId = terms.get(position).getTermId();
                // The heading here shows the picked term id, while onCreate shows the grade name.
                gradeTv.setText(terms.get(position).getTermId() + "家长学校任务");
                tasks.clear();
                terms.clear();
                if (taskAdpater != null) {
                    taskAdpater.notifyDataSetChanged();
                }
                taskAdpater = null;
                termAdapter = null;
                isFirst = true;
                new GetTaskList().execute();
            }
        });

        // The row position is shifted down by one before indexing tasks, so row 0 of this list
        // view does not map to any task.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent mIntent = new Intent();
                mIntent.setClass(ParentSchoolActivity.this, ParentContentActivity.class);
                // Only the completed id of the tapped task is passed on to ParentContentActivity.
                mIntent.putExtra("completed_id", tasks.get(position - 1).getCompletedId());
                startActivity(mIntent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        new GetTaskList().execute();
    }

    @Override
    public void onRefresh() {
        isFirst = true;
        tasks.clear();
        terms.clear();
        if (taskAdpater != null) {
            taskAdpater.notifyDataSetChanged();
        }
        taskAdpater = null;
        termAdapter = null;
        new GetTaskList().execute();
    }

    @Override
    public void onLoadMore() {
        // A page of 0 from the last response means nothing more to load, so the spinner is stopped
        // without a request.
        if (page == 0) {
            Toast.makeText(this, "没有更多的数据", Toast.LENGTH_LONG).show();
            listview.stopLoadMore();
        } else {
            new GetTaskList().execute();
        }
    }

    /**
     * Each instance is single-use. url and moreUrl are built when the task is constructed on the
     * UI thread, so they capture userId, termId and page at that moment; if the last response had
     * page 2, moreUrl ends with "&page=2".
     */
    private class GetTaskList extends AsyncTask<Void, String, String> {

        String url = Utils.prepUrl(String.format(taskUrl, userId, termId));
        String moreUrl = Utils.prepUrl(String.format(getMoreUrl, userId, termId, String.valueOf(page)));

        @Override
        protected String doInBackground(Void... params) {
            String result = null;
            // isFirst is read on the background thread to choose between the first-page and paged
            // request.
            if (isFirst) {
                Utils.log("parent school", "url = " + url);
                result = Caller.doGet(url);
            } else {
                Utils.log("parent school", "moreUrl = " + moreUrl);
                result = Caller.doGet(moreUrl);
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            listview.stopRefresh();
            listview.stopLoadMore();
            if (s != null && !"".equals(s)) {
                try {
                    JSONObject object = new JSONObject(s);
                    String status = object.optString("status");
                    Utils.log("parent school", "status = " + status);
                    // The refresh and load-more indicators were stopped above, whatever the status.
                    if ("200".equals(status)) {
                        JSONObject dataObj = object.getJSONObject("data");
                        // getInt throws if "page" is missing. The catch below then reports it
                        // and shows whatever was parsed.
                        page = dataObj.getInt("page");
                        Utils.log("parent school", "page = " + page);
                        // The first page fills both tasks from "lists" and terms from "cat_data";
                        // later pages only append "lists" entries to tasks. A missing array makes
                        // getJSONArray throw into the catch below.
                        if (isFirst) {
                            JSONArray listArray = dataObj.getJSONArray("lists");
                            for (int i = 0; i < listArray.length(); i++) {
                                JSONObject taskObj = listArray.optJSONObject(i);
                                ParentTaskModel parentTaskModel = new ParentTaskModel();
                                parentTaskModel.setCompletedId(taskObj.optString("completed_id"));
                                parentTaskModel.setTitle(taskObj.optString("title"));
                                parentTaskModel.setCreatedTime(taskObj.optString("created"));
                                parentTaskModel.setDescriptions(taskObj.optString("descriptions"));
                                parentTaskModel.setStatus(taskObj.optString("status"));
                                parentTaskModel.setFinishNum(taskObj.optString("finish_num"));
                                tasks.add(parentTaskModel);
                            }

                            JSONArray dataArray = dataObj.getJSONArray("cat_data");
                            for (int i = 0; i < dataArray.length(); i++) {
                                TermTaskModel termTaskModel = new TermTaskModel();
                                JSONObject termObj = dataArray.optJSONObject(i);
                                termTaskModel.setTermId(termObj.optString("term_id"));
                                termTaskModel.setNumber(termObj.optString("num"));
                                terms.add(termTaskModel);
                            }
                        } else {
                            JSONArray listArray = dataObj.getJSONArray("lists");
                            for (int i = 0; i < listArray.length(); i++) {
                                JSONObject taskObj = listArray.optJSONObject(i);
                                ParentTaskModel parentTaskModel = new ParentTaskModel();
                                parentTaskModel.setCompletedId(taskObj.optString("completed_id"));
                                parentTaskModel.setTitle(taskObj.optString("title"));
                                parentTaskModel.setCreatedTime(taskObj.optString("created"));
                                parentTaskModel.setDescriptions(taskObj.optString("descriptions"));
                                parentTaskModel.setStatus(taskObj.optString("status"));
                                parentTaskModel.setFinishNum(taskObj.optString("finish_num"));
                                tasks.add(parentTaskModel);
                            }
                        }
                        Utils.log("parent school", "terms size" + terms.size());
                        Utils.log("parent school", "tasks size" + tasks.size());

                        // The adapters wrap the same tasks and terms lists that are filled above,
                        // so later pages only need notifyDataSetChanged to show appended rows.
                        if (isFirst) {
                            isFirst = false;
                            termAdapter = new TermAdapter(ParentSchoolActivity.this, terms);
                            sideTermListview.setAdapter(termAdapter);
                            taskAdpater = new ParSchTaskAdpater(ParentSchoolActivity.this, tasks);
                            listview.setAdapter(taskAdpater);
                        } else {
                            taskAdpater.notifyDataSetChanged();
                        }
                    } else {
                        // On a non-200 status the lists, adapters and isFirst are left as they
                        // were.
                        Toast.makeText(ParentSchoolActivity.this, getResources().getString(R.string.get_remote_data_failed), Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Adapters are created only if missing, so after a failed first page the lists
                    // are still bound to their views; an existing task adapter is just notified.
                    if (termAdapter == null) {
                        termAdapter = new TermAdapter(ParentSchoolActivity.this, terms);
                        sideTermListview.setAdapter(termAdapter);
                    }
                    if (taskAdpater == null) {
                        taskAdpater = new ParSchTaskAdpater(ParentSchoolActivity.this, tasks);
                        listview.setAdapter(taskAdpater);
                    } else {
                        taskAdpater.notifyDataSetChanged();
                    }
                    Toast.makeText(ParentSchoolActivity.this, getResources().getString(R.string.get_remote_data_failed), Toast.LENGTH_LONG).show();
                }
            } else {
                // Reached when the request returned null or an empty body.
                Toast.makeText(ParentSchoolActivity.this, getResources().getString(R.string.get_remote_data_failed), Toast.LENGTH_LONG).show();
            }
        }
    }

    private void showPopupWindow() {
        // With focus, outside touches and a background drawable set, a touch outside the popup
        // dismisses it, which fires the dismiss listener that hides the shadow.
        sidePopupwindow.setFocusable(true);
        sidePopupwindow.setTouchable(true);
        sidePopupwindow.setOutsideTouchable(true);
        sidePopupwindow.setBackgroundDrawable(new BitmapDrawable());
        // Anchored below the choice button, offset 25 px downward.
        sidePopupwindow.showAsDropDown(choiceImg, 0, 25);
    }

    /**
     * Binds one row per term and colours it main_blue when its term id equals the activity's
     * current termId, otherwise index_ann_content.
     */
    private class TermAdapter extends ArrayListAdapter<TermTaskModel> {

        private Context mContext;
        private ArrayList<TermTaskModel> lists;

        public TermAdapter(Context context, ArrayList<TermTaskModel> array) {
            super(context, array);
            mContext = context;
            lists = array;
        }

        class Holder {
            TextView termIdTv, termNumTv, termTv;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // The holder caches the three text views on a recycled row, so findViewById runs only
            // when a row is first inflated.
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.side_term_item, null);
                holder.termIdTv = (TextView) convertView.findViewById(R.id.term_id);
                holder.termTv = (TextView) convertView.findViewById(R.id.term_text);
                holder.termNumTv = (TextView) convertView.findViewById(R.id.term_number);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            TermTaskModel termTaskModel = lists.get(position);
            holder.termIdTv.setText(termTaskModel.getTermId());
            // The count is wrapped in full-width parentheses, e.g. "5" becomes "（5）".
            holder.termNumTv.setText("（" + termTaskModel.getNumber() + "）");
            // termId is read from the activity at bind time, so the highlight follows the term
            // last picked.
            if (termTaskModel.getTermId().equals(termId)) {
                holder.termIdTv.setTextColor(mContext.getResources().getColor(R.color.main_blue));
                holder.termTv.setTextColor(mContext.getResources().getColor(R.color.main_blue));
                holder.termNumTv.setTextColor(mContext.getResources().getColor(R.color.main_blue));
            } else {
                holder.termIdTv.setTextColor(mContext.getResources().getColor(R.color.index_ann_content));
                holder.termTv.setTextColor(mContext.getResources().getColor(R.color.index_ann_content));
                holder.termNumTv.setTextColor(mContext.getResources().getColor(R.color.index_ann_content));
            }
            return convertView;
        }
    }
}
