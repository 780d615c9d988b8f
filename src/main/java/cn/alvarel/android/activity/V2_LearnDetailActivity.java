/*
 * Shows one exam's learning results for the signed-in student: per-subject scores in the upper
 * list and analysis texts in the lower one. onCreate builds a GET URL from the user id held by the
 * application and the exam id passed in the Intent. getNetData then fetches it and fills both
 * lists from the response. A MultiStateView switches between content, empty and error views, and
 * the error view's retry button reruns the same request.
 */
package cn.alvarel.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alvarel.android.K12Application;
import cn.alvarel.android.R;
import cn.alvarel.android.adapter.V2_LearnDetailAdapter;
import cn.alvarel.android.adapter.V2_LearnDetailDownAdapter;
import cn.alvarel.android.base.BaseRoboActivity;
import cn.alvarel.android.http.K12Net;
import cn.alvarel.android.http.NetBean;
import cn.alvarel.android.http.NetTask;
import cn.alvarel.android.http.WS_RET;
import cn.alvarel.android.model.V2_LearnDetailModel;
import cn.alvarel.android.widget.MultiStateView;
import cn.alvarel.android.widget.ScrollLessListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class V2_LearnDetailActivity extends BaseRoboActivity {
    /**
     * Bundle key for the exam id. The caller must store the id as an int, since onCreate reads it
     * with getInt.
     */
    public static final String EXTRA_KEY = "1";

    private ArrayList<V2_LearnDetailModel> uplist;
    private ArrayList<V2_LearnDetailModel> downlist;
    private V2_LearnDetailAdapter adapter;
    private V2_LearnDetailDownAdapter downadapter;

    private ScrollLessListView my_lv;//上方listview
    private ScrollLessListView my_down_lv;//下方listview
    private TextView tv;
    private ImageView iv_left;
    private TextView tv_exam_name;//学生考试名称

    private int student_id;
    private int exam_info_id;
    private MultiStateView mStateView;
    private boolean isNetsucess;
    private View retry;
    private String strUrl = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_learn_ability_detail);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The student id comes from the logged-in user held by the application, not from the
        // Intent.
        student_id = K12Application.getInstance().getUser_2().getId();
        exam_info_id = bundle.getInt(EXTRA_KEY);
        // For example, student 12 and exam 5 give
        // "/api/api_situation/student_course_detail.json?student_id=12&exam_info_id=5" after the
        // host.
        strUrl = NetTask.Host + "/api/api_situation/student_course_detail.json" + "?student_id=" +
                student_id + "&exam_info_id=" + exam_info_id;
        // initView must run first, because setTopbar and the request callbacks use the views it
        // looks up.
        initView();
        setTopbar();
        setAdapter();

        // The retry button lives inside the error-state view, which is shown after a failed
        // request; tapping it sends the request again with the same URL.
        retry = mStateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.retry);
        retry.setClickable(true);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    getNetData();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    public void initView() {
        my_lv = (ScrollLessListView) findViewById(R.id.learn_detail_lv);
        my_down_lv = (ScrollLessListView) findViewById(R.id.learn_detail_down_lv);
        tv = (TextView) findViewById(R.id.topbar_title);
        iv_left = (ImageView) findViewById(R.id.topbar_left);
        tv_exam_name = (TextView) findViewById(R.id.exam_name);
        mStateView = (MultiStateView) findViewById(R.id.v2_learnability_multiStateView);
    }


    public void setTopbar() {
        tv.setText("学习能力");
        iv_left.setVisibility(View.VISIBLE);
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    /**
     * Despite its name it only starts the request; the adapters are created in the success
     * callback.
     */
    public void setAdapter() {

        try {
            getNetData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The query travels in the URL, so no post data is set on the bean.
     */
    public void getNetData() throws Exception {
        NetBean bean =  new NetBean();
        bean.setUrl(strUrl);
        bean.setType(2);
        K12Net net = new K12Net(this, bean);
        net.execuse(new NetTask(this, 2) {
            @Override
            public void onSuccess(WS_RET pRet) {
                isNetsucess = true;
                try {
                    JSONObject dataObj = pRet.getData();
                    if (TextUtils.isEmpty(dataObj.toString())) {
                        mStateView.setViewState(MultiStateView.ViewState.EMPTY);
                    } else {
                        mStateView.setViewState(MultiStateView.ViewState.CONTENT);
                    }

                    // exam_name uses getString, so a missing name throws JSONException and the
                    // screen shows the empty state instead of partial data.
                    String exam_name= dataObj.getString("exam_name");
                    tv_exam_name.setText(exam_name);

                    // The "list" array must hold at least two objects: index 0 carries the subject
                    // scores and index 1 the analysis texts. If the array or an entry is missing,
                    // the opt calls return null and the next call throws, which the generic catch
                    // turns into the empty state.
                    JSONArray datasAry = dataObj.optJSONArray("list");
                    JSONArray datasary1 = datasAry.optJSONObject(0).optJSONArray("datas");
                    JSONArray datasary2 = datasAry.optJSONObject(1).optJSONArray("datas");

                    uplist = new ArrayList<>();
                    downlist = new ArrayList<>();
                    // Missing numeric fields read as NaN from optDouble and stay NaN after the
                    // cast to float, and missing text fields read as empty strings. subject uses
                    // getString, so a missing subject aborts the whole parse.
                    for (int i = 0; i < datasary1.length(); i++) {
                        V2_LearnDetailModel bean = new V2_LearnDetailModel();
                        JSONObject obj = datasary1.optJSONObject(i);
                        bean.setmClass(obj.getString("subject"));
                        bean.setmExamarks((float) obj.optDouble("total_score"));
                        bean.setmGrademarks((float) obj.optDouble("grade_avg"));
                        bean.setmMarks((float) obj.optDouble("score"));
                        bean.setmLevel(obj.optString("level"));
                        uplist.add(bean);
                    }
                    for (int i = 0; i < datasary2.length(); i++) {
                        V2_LearnDetailModel bean = new V2_LearnDetailModel();
                        JSONObject obj = datasary2.optJSONObject(i);
                        bean.setD_class_analyze(obj.optString("title"));
                        bean.setD_class_analyze_content(obj.optString("desc"));
                        downlist.add(bean);
                    }

                    // New adapters are built on each successful load, so a retry replaces the
                    // lists instead of appending to them.
                    adapter = new V2_LearnDetailAdapter(V2_LearnDetailActivity.this, uplist);
                    my_lv.setAdapter(adapter);
                    downadapter = new V2_LearnDetailDownAdapter
                            (V2_LearnDetailActivity.this, downlist);
                    my_down_lv.setAdapter(downadapter);
                } catch (JSONException e) {
                    isNetsucess = false;
                    mStateView.setViewState(MultiStateView.ViewState.EMPTY);
                } catch (Exception e) {
                    isNetsucess = false;
                    mStateView.setViewState(MultiStateView.ViewState.EMPTY);
                }
            }

            @Override
            public void onErrory(WS_RET pRet) {
                // Server errors and a missing network both show the error view, whose retry button
                // calls getNetData again.
                Log.i(TAG, "onErrory " + pRet.getErrorMsg());
                isNetsucess = false;
                mStateView.setViewState(MultiStateView.ViewState.ERROR);
            }

            @Override
            public void onNoNet(WS_RET pRet) {
                isNetsucess = false;
                toast("请先联网");
                mStateView.setViewState(MultiStateView.ViewState.ERROR);
            }
        });
    }

    // Nothing is saved for this screen
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
