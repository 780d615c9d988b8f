/*
 * Shows a student's exercise list in a pull-to-refresh list, loads it page by page from the
 * exercise API, and opens either a commit screen or a detail screen for a tapped row. getNetData
 * builds the request from student_id and last_id. parseJsonData turns the reply into models and
 * records the next last_id, and the shared handler then switches the state view to content and
 * redraws the adapter. A pull down or an EventBus event with code 23 restarts from last_id 0 and
 * replaces the rows, while a pull up appends the next page unless last_id is -1.
 */
package cn.alvarel.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.alvarel.android.K12Application;
import cn.alvarel.android.R;
import cn.alvarel.android.activity.ExerciseCommitActivity;
import cn.alvarel.android.activity.PracticeShowDetailActivity;
import cn.alvarel.android.activity.WeiKeListActivity;
import cn.alvarel.android.adapter.PracticeListAdapter;
import cn.alvarel.android.eventbus.EventCenter;
import cn.alvarel.android.http.K12Net;
import cn.alvarel.android.http.NetBean;
import cn.alvarel.android.http.NetTask;
import cn.alvarel.android.http.WS_RET;
import cn.alvarel.android.model.PracticeErrorModel;
import cn.alvarel.android.model.PracticeListModel;
import cn.alvarel.android.utils.Utils;
import cn.alvarel.android.widget.MultiStateView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * Acts as its own item-click listener and two-way refresh listener, so initView passes this for
 * both.
 */
public class PracticeListFragment extends BaseRoboFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {
    private PullToRefreshListView lvPractice;
    private View view;
    private int student_id;
    private boolean isNetSuccess = true;
    /**
     * Produces zero-padded, minute-precision strings, which is what lets onItemClick compare times
     * as plain strings.
     */
    private DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private PracticeListAdapter adapter;
    /**
     * Backs the adapter directly, so every change here needs a notifyDataSetChanged through the
     * handler; onItemClick and the lxckwk callback index into it by row.
     */
    private ArrayList<PracticeListModel> models = new ArrayList<PracticeListModel>();
    private String url = null;
    /**
     * Paging cursor: 0 asks for the first page, each successful reply supplies the next value, and
     * -1 means no further pages exist (see onPullUpToRefresh).
     */
    private int last_id = 0;
    /**
     * Request modes for getNetData; LOAD is also the message code sent to the handler after a
     * successful parse.
     */
    private static final int REFRESH = 0;
    private static final int LOAD = 1;
    @InjectView(R.id.practice_multiView)
    MultiStateView stateView;
    /**
     * Set on each commit-path click in onItemClick and passed to ExerciseCommitActivity; it is
     * false once the end time has passed.
     */
    private boolean is_commit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; while registered, onEventMainThread can reload
        // the list.
        EventBus.getDefault().register(this);
        // Read once at creation, so the requests stay tied to the user who was current at that
        // moment.
        student_id = K12Application.getInstance().getUser_2().getId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only on the first call; later calls return the same view, so the
        // list keeps its rows.
        if (view == null) {
            view = View.inflate(getActivity(), R.layout.practice_list_layout, null);
            lvPractice = (PullToRefreshListView) view.findViewById(R.id.lvPractice);
        }
        // A View can have only one parent, so a cached view still attached to the previous
        // container is detached before it is returned.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        // The first load always starts from the first page.
        getNetData(REFRESH);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView() {
        // BOTH enables pull down (refresh) and pull up (load more), which reach
        // onPullDownToRefresh and onPullUpToRefresh below.
        lvPractice.setMode(PullToRefreshListView.Mode.BOTH);
        lvPractice.setOnItemClickListener(this);
        lvPractice.setOnRefreshListener(this);
        // The adapter wraps the models field itself, so later changes to that list appear after
        // notifyDataSetChanged.
        adapter = new PracticeListAdapter(getActivity(), models);
        adapter.setLxckwk(new PracticeListAdapter.lxckwk() {
            @Override
            public void lxckwk(int position) {
                Intent mIntent = new Intent(getActivity(), WeiKeListActivity.class);
                // The topic id is "14-" plus the row's exercise id; for example, exercise 57 gives
                // "14-57".
                mIntent.putExtra("topicId", "14" + "-" + String.valueOf(models.get(position).getExercise_id()));
                startActivity(mIntent);
            }
        });
        lvPractice.setAdapter(adapter);
    }

    private void getNetData(final int TYPE) {
        // Resetting here means every REFRESH asks for the first page, whether it comes from a pull
        // down, the first load or the event handler.
        if(TYPE == REFRESH){
            last_id = 0;
        }
        // Example: with student_id 5 on a refresh, this gives Host +
        // "/api/api_exercise/student_exercise?student_id=5&last_id=0".
        url = NetTask.Host + "/api/api_exercise/student_exercise?student_id=" + student_id + "&last_id=" + last_id;
        Utils.log("================1" + url);
        NetBean bean = new NetBean(url, 2, null);
        K12Net net = new K12Net(getActivity(), bean);
        try {
            net.execuse(new NetTask(getActivity(), 3) {
                @Override
                public void onSuccess(WS_RET pRet) {
                    isNetSuccess = true;
                    try {
                        // Clearing happens only after a successful reply, so a failed refresh
                        // keeps the old rows in place.
                        if(TYPE == REFRESH){
                            models.clear();
                        }
                        // parseJsonData also overwrites last_id, so the next pull up continues
                        // after this page.
                        models.addAll(parseJsonData(pRet.getData()));
                        Log.i("yoigk" ,"fasdfs");
                        Log.i("yoigkld" ,""+pRet.getData());
                        // The redraw goes through the handler, which shows the content state and
                        // notifies the adapter.
                        handler.sendEmptyMessage(LOAD);
                    } catch (Exception e) {
                        isNetSuccess = false;
                        stateView.setViewState(MultiStateView.ViewState.EMPTY);
                    }finally {
                        // The finally block ends the pull animation whether parsing succeeded or
                        // not.
                        lvPractice.onRefreshComplete();
                    }
                }

                @Override
                public void onErrory(WS_RET pRet) {
                    // Each failure callback ends the pull animation; errors and empty replies show
                    // the EMPTY state, and only a missing network shows ERROR together with a
                    // toast.
                    lvPractice.onRefreshComplete();
                    isNetSuccess = false;
                    stateView.setViewState(MultiStateView.ViewState.EMPTY);
                }

                @Override
                public void onNoNet(WS_RET pRet) {
                    lvPractice.onRefreshComplete();
                    toast("请检查网络");
                    isNetSuccess = false;
                    stateView.setViewState(MultiStateView.ViewState.ERROR);
                }

                @Override
                public void onNoData(WS_RET pRet) {
                    lvPractice.onRefreshComplete();
                    isNetSuccess = false;
                    stateView.setViewState(MultiStateView.ViewState.EMPTY);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Created as a field, so it binds to the looper of the thread that constructs the fragment;
     * the data-loaded message and the delayed "no more data" runnable both run there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            stateView.setViewState(MultiStateView.ViewState.CONTENT);
            try {
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
            }
        }
    };



    /**
     * Reads last_id before the list, so the cursor is updated even if a later row fails to parse;
     * optInt gives 0 when last_id is missing, so the next pull up then requests last_id=0.
     */
    private ArrayList<PracticeListModel> parseJsonData(JSONObject jsonObject) throws JSONException {

        // The local list shadows the field, which leaves the caller to decide whether to replace
        // or append.
        ArrayList<PracticeListModel> models = new ArrayList<PracticeListModel>();
        last_id = jsonObject.optInt("last_id");
        // optJSONArray returns null when exercise_list is absent; length() then throws, and the
        // catch in onSuccess shows the empty state.
        JSONArray jsonArray = jsonObject.optJSONArray("exercise_list");
        for (int i = 0; i < jsonArray.length(); i++) {
            PracticeListModel model = new PracticeListModel();
            JSONObject obj = jsonArray.getJSONObject(i);
            model.setExercise_id(obj.optInt("exercise_id"));
            model.setCourse_id(obj.optInt("course_id"));
            model.setCourse_name(obj.optString("course_name"));
            model.setTeacher_name(obj.optString("teacher_name"));
            model.setTitle(obj.optString("exercise_content"));
            model.setCreate_time(obj.optString("create_time"));

            model.setStart_time(obj.optString("start_time"));
            model.setEnd_time(obj.optString("end_time"));
            model.setUnix_start_time(obj.optString("unix_start_time"));
            model.setUnix_end_time(obj.optString("unix_end_time"));
            // The evaluate fields become the teacher status, and the status fields become the
            // student status that onItemClick branches on.
            model.setTeacher_status_num(obj.optInt("evaluate"));
            model.setTeacher_status(obj.optString("evaluate_title"));

            model.setStudent_status_num(obj.optInt("status"));
            model.setStudent_status(obj.optString("status_title"));

            model.setIs_show(obj.optInt("is_show"));

            ArrayList<PracticeErrorModel> array = new ArrayList<PracticeErrorModel>();
            PracticeErrorModel practiceErrorModel;
            // Every row needs error_questions; if one is missing, the whole page fails the same
            // way as a missing exercise_list.
            JSONArray questions = obj.optJSONArray("error_questions");
            for (int j = 0; j < questions.length(); j++) {
                practiceErrorModel = new PracticeErrorModel();
                practiceErrorModel.setNumber(questions.optJSONObject(j).optString("id"));
                practiceErrorModel.setState(questions.optJSONObject(j).optString("state"));
                array.add(practiceErrorModel);
            }
            model.setErrors(array);
            models.add(model);
        }

        return models;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The list position is one past the model index because the pull-to-refresh list counts
        // its header row, so every lookup here uses i - 1.
        int exercise_id = models.get(i - 1).getExercise_id();
        int teacher_status = models.get(i - 1).getTeacher_status_num();
        int student_status = models.get(i - 1).getStudent_status_num();
        String course_name = models.get(i - 1).getCourse_name();

        // Times are compared as strings, which orders them correctly only when
        // Utils.getLongDateStr returns the same zero-padded "yyyy-MM-dd HH:mm" layout as df.
        String now_time = df.format(new Date());

        String start_time_unix = Utils.getLongDateStr(models.get(i - 1).getUnix_start_time());
        String end_time_unix = Utils.getLongDateStr(models.get(i - 1).getUnix_end_time());
        // Status 0 or 3 leads to the commit screen once the exercise has started; every other
        // status opens the detail screen.
        if (student_status == 0 || student_status == 3) {
            // Before the start time nothing opens; the user only sees a toast.
            if (now_time.compareTo(start_time_unix) < 0) {
                toast("该练习未开始");
            } else {
                // After the end time the commit screen still opens, but with is_commit false and
                // an expiry toast.
                if (end_time_unix.compareTo(now_time) < 0) {
                    is_commit = false;
                    toast("该练习已过期");
                } else{
                    is_commit = true;
                }
                Intent mIntent = new Intent(getActivity(), ExerciseCommitActivity.class);
                mIntent.putExtra("exercise_id", exercise_id);
                mIntent.putExtra("teacher_status", teacher_status);
                mIntent.putExtra("student_status", student_status);
                mIntent.putExtra("is_commit", is_commit);
                mIntent.putExtra("course_name", course_name);
                startActivity(mIntent);
            }
        } else {
            Intent mIntent = new Intent(getActivity(), PracticeShowDetailActivity.class);
            mIntent.putExtra("exercise_id", exercise_id);
            mIntent.putExtra("teacher_status", teacher_status);
            mIntent.putExtra("student_status", student_status);
            Log.i("---", " --- course_name 2 = " + course_name);
            mIntent.putExtra("course_name", course_name);
            startActivity(mIntent);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        last_id = 0;
        getNetData(REFRESH);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // A last_id of -1 means the server has no further pages, so no request is sent.
        if(last_id == -1){
            // 延时0.5秒关闭加载更多
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    toast("没有更多数据");
                    lvPractice.onRefreshComplete();
                }
            }, 500);
        }else{
            // Otherwise the next page is appended, using the cursor from the previous reply.
            getNetData(LOAD);
        }
    }

    /**
     * EventBus calls this on the main thread; only event code 23 triggers a full reload, and other
     * codes are ignored.
     */
    public void onEventMainThread(EventCenter<String> eventCenter) {
        int eventCode = eventCenter.getEventCode();
        if (eventCode == 23) {
            getNetData(REFRESH);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate, so no events reach the fragment after it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
