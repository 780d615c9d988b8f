/*
 * Shows a student's extra homework as a pull-to-refresh list with one row per date, each row
 * holding that day's courses, and opens the detail screen for a tapped date. Every load goes
 * through InterNet, which builds the data.json request from the student id, the class id and the
 * last_date cursor. A last_date of 0 asks for the newest page, and a pull-up sets it to the date
 * of the last loaded row to fetch further entries. Responses are parsed into homeworklist, the
 * same list the adapter holds, and the adapter is then notified. Reloads come from pull-down, the
 * error view's retry button and EventBus event code 11.
 */
package cn.alvarel.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.alvarel.android.K12Application;
import cn.alvarel.android.R;
import cn.alvarel.android.adapter.V2_ExtraHomeworkAdapter;
import cn.alvarel.android.base.BaseRoboActivity;
import cn.alvarel.android.eventbus.EventCenter;
import cn.alvarel.android.http.K12Net;
import cn.alvarel.android.http.NetBean;
import cn.alvarel.android.http.NetTask;
import cn.alvarel.android.http.WS_RET;
import cn.alvarel.android.model.School;
import cn.alvarel.android.model.User;
import cn.alvarel.android.model.V2_ExtraHomeworkModel;
import cn.alvarel.android.model.V2_ExtraHomeworkRightModel;
import cn.alvarel.android.utils.Utils;
import cn.alvarel.android.widget.MultiStateView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class V2_ExtraHomeworkActivity extends BaseRoboActivity {
    private TextView tv;
    private ImageView iv;
    private LinearLayout mLoading;
    private PullToRefreshListView my_lv;
    private MultiStateView multiStateView;
    private K12Net mNet;
    private View retry;
    private School school;
    private User user;
    private V2_ExtraHomeworkAdapter adapter;
    /**
     * Taken from the logged-in user once in onCreate and sent with every request.
     */
    private int stuId = 0;
    private int classId = 0;
    /**
     * Passed to InterNet: TYPE_REFRESH replaces the rows in homeworklist, and TYPE_LOADMORE
     * appends after them.
     */
    private static final int TYPE_REFRESH = 1;
    private static final int TYPE_LOADMORE = 2;
    private boolean isNetsuccess = true;
    /**
     * Paging cursor sent as last_date: 0 means start from the newest entries, a row's date means
     * continue after that row, and -1 makes a pull-up only toast instead of sending a request.
     */
    private int last_date;
    /**
     * Shared by reference with the adapter, so it is cleared and refilled in place rather than
     * replaced.
     */
    private ArrayList<V2_ExtraHomeworkModel> homeworklist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_index_extrahomework);
        // Registered here so onEventMainThread receives refresh events; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        school = K12Application.getInstance().getSchool();
        user = K12Application.getInstance().getUser_2();
        stuId = user.getId();
        classId = user.getClassId();
        tv = (TextView) findViewById(R.id.topbar_title);
        tv.setText("课外作业");
        iv = (ImageView) findViewById(R.id.topbar_left);
        iv.setVisibility(View.VISIBLE);

        // initView must run before the adapter is attached and the retry view is looked up,
        // because it assigns my_lv and multiStateView.
        this.initView();

        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        homeworklist = new ArrayList<>();
        adapter = new V2_ExtraHomeworkAdapter(this, homeworklist);
        my_lv.setAdapter(adapter);

        // The retry button sits inside the error-state view, which onNoNet shows; tapping it
        // reloads from the newest page.
        retry = multiStateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.retry);
        retry.setClickable(true);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                last_date = 0;
                InterNet(TYPE_REFRESH);
            }
        });

        InterNet(TYPE_REFRESH);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    public void initView() {
        my_lv = (PullToRefreshListView) findViewById(R.id.homework_listview);

        multiStateView = (MultiStateView) findViewById(R.id.extra_homework_multiStateView);

        //加载条目
        my_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //传对应的时间戳
                Intent mIntent = new Intent(V2_ExtraHomeworkActivity.this, V2_ExtraHomeworkContextActivity.class);
                // The pull-to-refresh list counts its header row as position 0, so tapped position
                // i maps to homeworklist index i - 1. The date string must parse as an int, and
                // the detail screen reads it as a seconds timestamp.
                int date = Integer.parseInt(homeworklist.get(i - 1).getDate());
                Utils.log("DATE=" + date);
                mIntent.putExtra("date", date);
                startActivity(mIntent);
            }
        });

        // BOTH turns on pull-down refresh and pull-up load-more, which the two callbacks below
        // handle.
        my_lv.setMode(PullToRefreshBase.Mode.BOTH);
        my_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                last_date = 0;
                InterNet(TYPE_REFRESH);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (last_date == -1) {
                    toast("已加载到底部");
                } else {
                    // The date of the last loaded row becomes the cursor, so this expects at least
                    // one row in homeworklist.
                    last_date = Integer.parseInt(homeworklist.get(homeworklist.size() - 1).getDate());
                    InterNet(TYPE_LOADMORE);
                }
            }
        });
    }

    /**
     * EventBus calls this on the main thread; code 11 reloads the list from the first page, and
     * any other code is ignored.
     */
    public void onEventMainThread(EventCenter<String> eventCenter) {
        switch (eventCenter.getEventCode()) {
            // 刷新课外作业列表
            case 11:
                last_date = 0;
                InterNet(TYPE_REFRESH);
                break;
        }
    }

    //进行网络请求 type 标记是刷新还是加载更多
    private void InterNet(final int TYPE) {
        NetBean bean = new NetBean();
        bean.setType(2);
        // For example, student 5 in class 2 on a first load gives
        // ...data.json?student_id=5&last_date=0&class_id=2.
        bean.setUrl(NetTask.Host + "/api/api_homework_school/data.json?student_id=" + stuId + "&last_date=" + last_date
                + "&class_id=" + classId);
        mNet = new K12Net(this, bean);
        try {
            // The callbacks capture TYPE to choose between replacing and appending, and each one
            // ends the pull-to-refresh animation.
            mNet.execuse(new NetTask(this, 3) {

                @Override
                public void onSuccess(WS_RET pRet) {
                    isNetsuccess = true;
                    JSONArray lists;
                    try {
                        lists = pRet.getData().optJSONArray("lists");
                        // 1 is TYPE_REFRESH, so old rows are dropped only after a successful
                        // response arrives.
                        if (TYPE == 1) {
                            homeworklist.clear();
                        }
                        for (int i = 0; i < lists.length(); i++) {
                            V2_ExtraHomeworkModel homeworkModel = new V2_ExtraHomeworkModel();

                            JSONObject obj = lists.optJSONObject(i);
                            homeworkModel.setDate(obj.optString("date"));

                            ArrayList<V2_ExtraHomeworkRightModel> rightlist = new ArrayList<>();
                            JSONArray list = obj.optJSONArray("list");
                            Utils.log("list=" + list);

                            for (int j = 0; j < list.length(); j++) {
                                V2_ExtraHomeworkRightModel rightModel = new V2_ExtraHomeworkRightModel();
                                JSONObject course = list.optJSONObject(j);
                                rightModel.setExtra_name(course.optString("course_name"));
                                rightModel.setExtra_evaluate(course.optString("evaluate"));
                                rightModel.setExtra_status(course.optString("status"));
                                rightlist.add(rightModel);
                            }
                            homeworkModel.setCourses(rightlist);
                            homeworklist.add(homeworkModel);
                            // The content state is set once per parsed row, so an empty lists
                            // array leaves the view in whatever state it was in.
                            multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                        }

                    } catch (Exception e) {
                        // Any parse failure, such as a missing lists or list array, shows the
                        // empty state; rows added before the failure stay in homeworklist.
                        multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                    } finally {
                        // Runs on both success and failure, so the list view matches homeworklist
                        // and the refresh spinner stops.
                        adapter.notifyDataSetChanged();
                        my_lv.onRefreshComplete();
                    }
                }

                @Override
                public void onErrory(WS_RET pRet) {
                    my_lv.onRefreshComplete();
                    isNetsuccess = false;

                    // A failed load-more keeps the rows already shown and only toasts; a failed
                    // refresh switches to the empty view and shows the server message.
                    if (TYPE == TYPE_LOADMORE) {
                        toast("没有更多数据");
                    } else {
                        multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                        toast(pRet.getErrorMsg().toString());
                    }
                }

                @Override
                public void onNoNet(WS_RET pRet) {
                    my_lv.onRefreshComplete();
                    isNetsuccess = false;
                    // This is the only path that shows the error view, the one that carries the
                    // retry button.
                    multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                    toast("请检查网络");
                }

                @Override
                public void onNoData(WS_RET pRet) {
                    isNetsuccess = false;
                    my_lv.onRefreshComplete();
                    // On load-more, no data means nothing further to append; on refresh, the empty
                    // view is shown instead.
                    if (TYPE == TYPE_LOADMORE) {
                        toast("没有更多数据");
                    } else {
                        multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
