/*
 * Shows a pull-to-refresh, pageable list of parent-school tasks for the current user, fetched as
 * JSON from the school's student domain. Each fetch runs in GetTaskList: doInBackground picks the
 * first-page or next-page URL by isFirst, and onPostExecute appends parsed items to tasks and
 * either binds a fresh ParSchTaskAdpater or notifies the existing one. isFirst, page, tasks and
 * adpater are shared between the list callbacks and that task, so isFirst must be set before a
 * task is executed. Item taps are forwarded to the host activity, which must implement
 * OnListItemListener.
 */
package cn.alvarel.android.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import cn.alvarel.android.K12Application;
import cn.alvarel.android.R;
import cn.alvarel.android.adapter.ParSchTaskAdpater;
import cn.alvarel.android.api.utils.Caller;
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

public class ParschListFragment extends BaseRoboFragment implements XListView.IXListViewListener {

    /**
     * Backing list for the adapter. Every successful fetch appends to it, and only onRefresh and
     * onDestroyView empty it; item clicks index into it directly.
     */
    private ArrayList<ParentTaskModel> tasks = new ArrayList<ParentTaskModel>();
    @InjectView(R.id.task_grade)
    TextView gradeTv;
    @InjectView(R.id.par_sch_list)
    XListView listview;
    private ParSchTaskAdpater adpater;
    private String taskUrl;
    private String getMoreUrl;
    private String userId;
    private String termId;
    private String gradeName;

    /**
     * Collects the cat_data entries of each successful response; nothing in this class clears it.
     */
    private ArrayList<TermTaskModel> terms = new ArrayList<TermTaskModel>();
    /**
     * Both are read once, when the fragment object is constructed, so the application must already
     * hold a user and school by then.
     */
    private User user = K12Application.getInstance().getUser_2();
    private School school = K12Application.getInstance().getSchool();

    private boolean isFirst = true;
    /**
     * Page value from the last successful response, sent unchanged as the page parameter of the
     * next load-more request; 0 makes onLoadMore stop without a request.
     */
    private int page;


    /**
     * Restarts from the first page. The list is emptied and the old adapter told so before being
     * dropped, so no stale rows show while the request runs, and the result then builds a new
     * adapter.
     */
    @Override
    public void onRefresh() {
        isFirst = true;
        tasks.clear();
        if (adpater != null) {
            adpater.notifyDataSetChanged();
        }
        adpater = null;
        new GetTaskList().execute();
    }

    /**
     * page is still 0 either because the server reported 0 or because no response has set it yet,
     * so the footer is stopped without fetching.
     */
    @Override
    public void onLoadMore() {
        if (page == 0) {
            Toast.makeText(getActivity(), "没有更多的数据", Toast.LENGTH_LONG).show();
            listview.stopLoadMore();
        } else {
            isFirst = false;
            new GetTaskList().execute();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = String.valueOf(user.getId());
        termId = "2014";
        gradeName = user.getGradeName();
        // Both are format templates filled in by GetTaskList; member 15 and page 2, for example,
        // give member_id=15&term_id=2014&page=2 on the load-more form.
        taskUrl = Utils.prepUrl(school.getStudentDomain()) + "/api/api_parent_school/data?member_id=%1$s&term_id=%2$s";
        getMoreUrl = Utils.prepUrl(school.getStudentDomain()) + "/api/api_parent_school/data?member_id=%1$s&term_id=%2$s&page=%3$s";


    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.parent_school_list, container, false);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        gradeTv.setText(gradeName + "家长学校任务");
        listview.setXListViewListener(ParschListFragment.this);
        listview.setPullLoadEnable(true);
        listview.setPullRefreshEnable(true);
        isFirst = true;
        new GetTaskList().execute();
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions handed to this listener are one ahead of tasks indexes, so position 1
                // selects tasks.get(0); callback has to have been set by onAttach.
                callback.setOnListItemListener(tasks.get(position - 1));
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the loaded rows with the view; the next onActivityCreated fetches the first page
        // again.
        tasks.clear();
    }

    /**
     * Attaching fails with ClassCastException when the host does not implement OnListItemListener,
     * because item clicks call callback without a check.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            callback = (OnListItemListener) activity;
        } catch (Exception e) {
            throw new ClassCastException(activity.getClass().getName() + " must implemetns OnListItemListener");
        }
    }

    public OnListItemListener callback;

    public interface OnListItemListener {
        public void setOnListItemListener(ParentTaskModel tasks);
    }


    /**
     * Field initializers run when the task is constructed on the main thread, so both URLs capture
     * userId, termId and the current page at that moment; a later change to page only affects the
     * next task.
     */
    private class GetTaskList extends AsyncTask<Void, String, String> {
        String url = Utils.prepUrl(String.format(taskUrl, userId, termId));
        String moreUrl = Utils.prepUrl(String.format(getMoreUrl, userId, termId, String.valueOf(page)));


        @Override
        protected String doInBackground(Void... params) {
            Utils.log("parent task", "url = " + url);
            return isFirst ? Caller.doGet(url) : Caller.doGet(moreUrl);

        }

        /**
         * An empty or null body stops both indicators and shows the failure string only while
         * attached. A non-200 status shows the same string and still reaches the indicator stops
         * below.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Utils.log("parent task", "result = " + s);
            if (s == null || "".equals(s)) {
                listview.stopRefresh();
                listview.stopLoadMore();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.get_remote_data_failed), Toast.LENGTH_LONG).show();
                }
                return;
            }
            try {
                String status = new JSONObject(s).optString("status");
                Utils.log("parent task", "status = " + status);
                if ("200".equals(status)) {
                    JSONObject dataObj = new JSONObject(s).optJSONObject("data");
                    // getInt throws if "page" is missing, which skips straight to the catch. In
                    // that case the list stays as it is and the indicators are stopped.
                    page = dataObj.getInt("page");
                    // A missing lists or cat_data array comes back as null and the length() call
                    // throws. Rows appended before that stay in tasks, and the catch block
                    // notifies the adapter if one exists.
                    JSONArray listArray = dataObj.optJSONArray("lists");
                    for (int i = 0; i < listArray.length(); i++) {
                        JSONObject taskObj = listArray.optJSONObject(i);
                        ParentTaskModel model = new ParentTaskModel();
                        model.setCompletedId(taskObj.optString("completed_id"));
                        model.setTitle(taskObj.optString("title"));
                        model.setCreatedTime(taskObj.optString("created"));
                        model.setDescriptions(taskObj.optString("descriptions"));
                        model.setStatus(taskObj.optString("status"));
                        model.setFinishNum(taskObj.optString("finish_num"));
                        tasks.add(model);
                    }
                    JSONArray dataArray = dataObj.optJSONArray("cat_data");
                    for (int j = 0; j < dataArray.length(); j++) {
                        TermTaskModel term = new TermTaskModel();
                        JSONObject termObj = dataArray.optJSONObject(j);
                        term.setTermId(termObj.optString("term_id"));
                        term.setNumber(termObj.optString("num"));
                        terms.add(term);
                    }
                    // A first-page result, or any result arriving after onRefresh nulled the
                    // adapter, binds a new adapter over tasks. A load-more result only notifies,
                    // since the new rows are already in the shared list.
                    if (isFirst || adpater == null) {
                        adpater = new ParSchTaskAdpater(getActivity(), tasks);
                        listview.setAdapter(adpater);
                    } else {
                        adpater.notifyDataSetChanged();
                    }


                } else {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.get_remote_data_failed), Toast.LENGTH_LONG).show();
                }
                listview.stopRefresh();
                listview.stopLoadMore();

            } catch (Exception e) {
                e.printStackTrace();
                if (adpater != null) {
                    adpater.notifyDataSetChanged();
                }
                listview.stopRefresh();
                listview.stopLoadMore();
            }
        }
    }
}
