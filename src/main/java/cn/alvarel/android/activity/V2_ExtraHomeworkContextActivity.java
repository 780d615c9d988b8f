/*
 * Shows the extra-homework entries a student has for one date, which arrives in the intent under
 * "date" as a seconds timestamp. onCreate fills the title bar, shows the date as month and day,
 * and calls initData, which requests details.json for that student, class and date. The success
 * callback parses each entry and its file list into list, binds a new adapter over it and shows
 * the content view. Tapping an entry's micro-lesson link in the adapter opens WeiKeListActivity.
 * Failures switch the multi-state view to its error or empty state, and the error view's retry
 * button calls initData again.
 */
package cn.alvarel.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.alvarel.android.K12Application;
import cn.alvarel.android.R;
import cn.alvarel.android.adapter.V2_ExtraHomeworkContextAdapter;
import cn.alvarel.android.base.BaseRoboActivity;
import cn.alvarel.android.http.K12Net;
import cn.alvarel.android.http.NetBean;
import cn.alvarel.android.http.NetTask;
import cn.alvarel.android.http.WS_RET;
import cn.alvarel.android.model.V2_ExtraHomeworkContextModel;
import cn.alvarel.android.utils.Utils;
import cn.alvarel.android.widget.MultiStateView;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

import roboguice.inject.InjectView;

public class V2_ExtraHomeworkContextActivity extends BaseRoboActivity {

    private V2_ExtraHomeworkContextAdapter adapter;
    /**
     * Entries parsed from the response, shared with the adapter and read by position again in the
     * IntoWeiKeListener callback.
     */
    private ArrayList<V2_ExtraHomeworkContextModel> list = new ArrayList<>();
    private boolean isNetsuccess = true;
    private String strUrl = "";
    private int date;   //对应的时间戳
    private int stuId = 0;
    private int classId = 0;
    /**
     * Day of month and month of date, worked out in onCreate only for the header text.
     */
    private int day = 0;
    private int month = 0;
    private View retry;
    /**
     * Filled in by RoboGuice once setContentView has run, so these views are usable in the rest of
     * onCreate.
     */
    @InjectView(R.id.extra_homework_lv)
    ListView lvHomeworkDetail;
    @InjectView(R.id.topbar_left)
    ImageView iv_left;
    @InjectView(R.id.topbar_title)
    TextView tv_middle;
    @InjectView(R.id.extra_detail_date)
    TextView tvDate;

    @InjectView(R.id.extra_content_multiStateView)
    MultiStateView multiStateView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requesting a window feature has to happen before setContentView adds the content.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.v2_extra_homework);

        stuId = K12Application.getInstance().getUser_2().getId();
        classId = K12Application.getInstance().getUser_2().getClassId();

        // Falls back to 0 when the extra is missing, and 0 is then used both for the header and
        // for the request.
        date = getIntent().getIntExtra("date", 0);
        tv_middle.setText("课外作业");
        iv_left.setVisibility(View.VISIBLE);
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //设置date显示文本
        String date2 = String.valueOf(date) + "000";
        long date3 = Long.parseLong(date2);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date3);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH counts from 0, so 1 is added for display; day needs no shift.
        month = calendar.get(Calendar.MONTH) + 1;
        tvDate.setText(String.valueOf(month) + "月" + String.valueOf(day) + "日");

        // The retry button sits in the error-state view that onErrory and onNoNet show.
        retry = multiStateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.retry);
        retry.setClickable(true);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
        initData();
    }

    public void initData() {

        NetBean bean = new NetBean();
        bean.setType(2);
        // For example, student 5, class 2 and date 1500000000 give
        // ...details.json?student_id=5&date=1500000000&class_id=2.
        bean.setUrl(NetTask.Host + "/api/api_homework_school/details.json?student_id=" + stuId + "&date=" + date
                + "&class_id=" + classId);
        Utils.log("extra_homework=" + NetTask.Host
                + "/api/api_homework_school/details.json?"
                + "student_id=" + stuId + "&date=" + date + "&class_id="
                + classId);
        K12Net net = new K12Net(this, bean);
        try {
            net.execuse(new NetTask(this, 3) {

                @Override
                public void onSuccess(WS_RET pRet) {
                    isNetsuccess = true;

                    try {


                        JSONObject jsonObject = pRet.getData();
                        Utils.log("homeworkContext=" + jsonObject);
                        // If the list array, or any entry's files array, is missing, the loop
                        // throws and the catch shows the empty state.
                        JSONArray jsonArray = jsonObject.optJSONArray("list");
                        //数据开始解析
                        for (int i = 0; i < jsonArray.length(); i++) {
                            V2_ExtraHomeworkContextModel homeworkDetail = new V2_ExtraHomeworkContextModel();
                            //为每一个对象赋值
                            JSONObject obj = jsonArray.optJSONObject(i);
                            homeworkDetail.setId(obj.optInt("id"));
                            homeworkDetail.setSymbol(0);
                            homeworkDetail.setHomework_text(obj.optString("course_name"));
                            homeworkDetail.setHomework_time(obj.optString("create_time"));
                            homeworkDetail.setHomework_context(obj.optString("content"));
                            homeworkDetail.setEvaluate(obj.optString("evaluate"));
                            homeworkDetail.setSpend_time(obj.optString("spend_time"));
                            homeworkDetail.setstudent_status(obj.optString("status"));
                            homeworkDetail.setIs_show(obj.optInt("is_show"));
                            //循环遍历图片
                            ArrayList<String> pictures = new ArrayList<>();
                            JSONArray picArray = obj.optJSONArray("files");
                            for (int j = 0; j < picArray.length(); j++) {
                                // File entries are kept as strings in response order.
                                pictures.add(picArray.optString(j));
                            }
                            //添加到模型中
                            homeworkDetail.setPictures(pictures);
                            list.add(homeworkDetail);
                        }
                    } catch (Exception e) {
                        multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                        // Returning here skips binding the adapter, so nothing from a failed parse
                        // is shown.
                        return;
                    }
                    //设置适配器
                    adapter = new V2_ExtraHomeworkContextAdapter(V2_ExtraHomeworkContextActivity.this, list);
                    lvHomeworkDetail.setAdapter(adapter);

                    //接受onIntoWeiKeListener的点击事件，弹转到对应的微课列表
                    adapter.setIntoWeiKeListener(new V2_ExtraHomeworkContextAdapter.IntoWeiKeListener() {
                        @Override
                        public void intoWeiKe(int position) {
                            Intent mIntent = new Intent(V2_ExtraHomeworkContextActivity.this, WeiKeListActivity.class);
                            // The topic id is "7-" followed by the entry id; for example, entry 42
                            // gives "7-42".
                            mIntent.putExtra("topicId", "7" + "-" + String.valueOf(list.get(position).getId()));
                            startActivity(mIntent);
                        }
                    });
                    //显示全部内容
                    multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                }

                @Override
                public void onErrory(WS_RET pRet) {
                    isNetsuccess = false;
                    // Server errors and lost connections both show the error view, so retry is
                    // available; only the no-network case also toasts.
                    multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                }

                @Override
                public void onNoNet(WS_RET pRet) {
                    isNetsuccess = false;
                    multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                    toast("请先联网");
                }

                @Override
                public void onNoData(WS_RET pRet) {
                    isNetsuccess = false;
                    // An empty response shows the empty view, which has no retry button.
                    multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                }
            });
        } catch (Exception e) {
        }

    }


}
