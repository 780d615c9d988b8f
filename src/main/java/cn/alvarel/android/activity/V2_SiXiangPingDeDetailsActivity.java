/*
 * Lets the current student score one classmate on a task's evaluation items and then submit the
 * scores. onCreate reads the ids from the intent, builds the fetch and submit URLs, then loads the
 * data. getNetData parses the response with initData into model, and a Handler applies it through
 * setUI, which fills in the header scores and a grouped list that always stays expanded. The model
 * field is the shared state: its item scores are what onClick validates, what calSums totals and
 * what parseData2String serialises for commitData2Net.
 */
package cn.alvarel.android.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alvarel.android.R;
import cn.alvarel.android.adapter.V2_Normal_EvaluateActivityAdapter;
import cn.alvarel.android.base.BaseRoboActivity;
import cn.alvarel.android.http.K12Net;
import cn.alvarel.android.http.NetBean;
import cn.alvarel.android.http.NetTask;
import cn.alvarel.android.http.WS_RET;
import cn.alvarel.android.model.V2_EvaluateModel_Normal;
import cn.alvarel.android.model.V2_EvaluateScroeModel_Normal;
import cn.alvarel.android.model.V2_EvaluateSmallScore_Normal;
import cn.alvarel.android.widget.MultiStateView;
import cn.alvarel.android.widget.ScrollExpandListView;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.InjectView;

public class V2_SiXiangPingDeDetailsActivity extends BaseRoboActivity implements View.OnClickListener {
    /**
     * Intent key for the id of the student being scored; on submit it is sent as student_id, while
     * the student_id extra is sent as mutual_student_id.
     */
    public static final String EXTRA_ID = "extra_id";

    ScrollExpandListView expandListView;
    TextView fullScoreTv; //显示满分
    TextView myScoreTv;

    private V2_Normal_EvaluateActivityAdapter adapter;
    @InjectView(R.id.topbar_left)ImageView mBackImage;
    @InjectView(R.id.topbar_right)TextView mCommit;
    @InjectView(R.id.topbar_title)TextView mTitle;
    @InjectView(R.id.task_title)TextView taskTitle;
    @InjectView(R.id.fragment_sixiangpingde_detail_multiStateView)
    MultiStateView mStateView;

    private String otherstu_id;

    private String student_id;
    private String item_id; //item的id
    private String comment;
    private String task_id;
    private String task_title;

    private V2_EvaluateModel_Normal model;

    private String postUrl;
    private String url;
    private ProgressDialog dialog;
    private boolean isNetsuccess = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_si_xiang_ping_de_details);

        otherstu_id = getIntent().getExtras().getString(EXTRA_ID);
        task_id = getIntent().getExtras().getString("task_id");
        item_id = getIntent().getExtras().getString("item_id");
        student_id = getIntent().getExtras().getString("student_id");
        task_title = getIntent().getExtras().getString("task_title");
        // Both URLs are fixed here; the fetch URL embeds item_id and student_id as query
        // parameters.
        postUrl = NetTask.Host + "/api/api_morality_evaluate/commit_mutual_score.json";
        url = NetTask.Host + "/api/api_morality_evaluate/student_mutual.json?id=" + item_id + "&student_id=" + student_id;


        // Order matters: initView must find the views before getNetData can hand results to setUI.
        initTitle();
        initView();
        getNetData();
    }

    private void getNetData() {
        // The loading state stays until a callback switches it to content, to empty (server error
        // or JSON that does not parse), or to error (no network).
        mStateView.setViewState(MultiStateView.ViewState.LOADING);
        NetBean bean = new NetBean(url, 2, null);
        K12Net net = new K12Net(V2_SiXiangPingDeDetailsActivity.this, bean);


        try {
            net.execuse(new NetTask(this, 2){
                @Override
                public void onSuccess(WS_RET pRet) {
                    isNetsuccess = true;
                    JSONObject obj = pRet.getData();
                    try {
                        model = initData(obj);
                        // The model is stored in the field first and drawn from handleMessage, so
                        // setUI reads the field; the message's what value is never checked.
                        handler.sendEmptyMessage(1);
                    }catch (JSONException e){
                        mStateView.setViewState(MultiStateView.ViewState.EMPTY);
                    }
                }

                @Override
                public void onErrory(WS_RET pRet) {
                    isNetsuccess = false;
                    //没有内容，列表为空
                    mStateView.setViewState(MultiStateView.ViewState.EMPTY);
                }

                @Override
                public void onNoNet(WS_RET pRet) {
                    isNetsuccess = false;
                    //没有网络
                    mStateView.setViewState(MultiStateView.ViewState.ERROR);
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Builds a three-level model. The top level holds the overall score and the full score. Each
     * entry in list becomes one group with a title and a group total, and each entry in that
     * group's lists becomes one item with an id, a score, a description, a hint and notes. A
     * missing key makes getString or getJSONArray throw JSONException, which the caller turns into
     * the empty state. An empty list returns early, without setList being called.
     */
    private V2_EvaluateModel_Normal initData(JSONObject obj) throws JSONException {
        V2_EvaluateModel_Normal model = new V2_EvaluateModel_Normal();
        model.setMy_score(obj.getString("zonghedeifen"));  //综合得分
        model.setEvaluate_title("");
        model.setFull_score(obj.getString("fullresult"));  //满分
        ArrayList<V2_EvaluateScroeModel_Normal> models = new ArrayList<>();

        JSONArray arrayP = obj.getJSONArray("list");
        if (arrayP==null||arrayP.length()==0){
            return model;
        }
        for (int i = 0; i < arrayP.length(); i++) {
            JSONObject tobj = arrayP.getJSONObject(i);
            V2_EvaluateScroeModel_Normal ss = new V2_EvaluateScroeModel_Normal();
            ss.setTitle(tobj.getString("title"));
            ss.setTotal(tobj.getString("allresult"));
            JSONArray arrayC = tobj.getJSONArray("lists");
            ArrayList<V2_EvaluateSmallScore_Normal> scores = new ArrayList<>();
            for (int j = 0; j < arrayC.length(); j++) {
                JSONObject robj = arrayC.getJSONObject(j);
                V2_EvaluateSmallScore_Normal score = new V2_EvaluateSmallScore_Normal();
                score.setEvent_score(robj.getString("result"));
                score.setEvent_title(robj.getString("desc"));
                score.setId(robj.getString("id"));
                score.setHint(robj.getString("hint"));
                score.setNotes(robj.getString("notes"));
                scores.add(score);
            }
            ss.setList(scores);
            models.add(ss);
        }
        model.setList(models);
        return model;
    }

    private void initTitle() {
        mTitle.setText("综合素质评价");
        mBackImage.setVisibility(View.VISIBLE);
        mCommit.setText("提交");
        mCommit.setVisibility(View.VISIBLE);
        mCommit.setTextColor(Color.parseColor("#FFFFFF"));
        mCommit.setOnClickListener(this);
        mBackImage.setOnClickListener(this);
    }

    private void initView() {
        expandListView = (ScrollExpandListView) findViewById(R.id.v2_sixiangpingde_normal_details_evaluate_list);
        fullScoreTv = (TextView) findViewById(R.id.v2_sixiangpingde_normal_details_full_score);
        myScoreTv = (TextView) findViewById(R.id.v2_sixiangpingde_normal_details_my_score);
        // Returning true consumes group clicks so groups cannot be collapsed; because setUI
        // expands every group, all items stay visible.
        expandListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
    }

    /**
     * Created on the main thread while the activity is constructed, so handleMessage runs there
     * and can touch views on whichever thread the network callback ran.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mStateView.setViewState(MultiStateView.ViewState.CONTENT);
            setUI(model);
        }
    };

    @Override
    public void onClick(View v) {  //点击"提交"按钮将数据转换格式之后提交到网络
        switch (v.getId()) {
            case R.id.topbar_left:
                finish();
                break;
            case R.id.topbar_right:
                // 打分完全的判断
                if (model == null || model.getList() == null) {
                    // No data has loaded yet, so there is nothing to check or submit.
                    break;
                }
                // Every item in every group must have a score that is neither "0" nor empty; the
                // first item that fails shows a toast and returns without submitting.
                for (int i = 0; i < model.getList().size(); i++) {
                    for (int j = 0; j < model.getList().get(i).getList().size(); j++) {
                        String score = model.getList().get(i).getList().get(j).getEvent_score();
                        if ("0".equals(score)) {
                            toast("请按提示打分");
                            return;
                        }else if (TextUtils.isEmpty(score)){
                            toast("请按提示打分");
                            return;
                        }

                    }
                }
                commitData2Net();
                break;
        }
    }

    private void commitData2Net() {
        // Shown before the request is sent and dismissed by the success or error callback.
        dialog = new ProgressDialog(V2_SiXiangPingDeDetailsActivity.this);
        dialog.setTitle("提示");
        dialog.setMessage("加载中");
        dialog.show();

        // The scores are serialised into a JSON object string keyed by item id and sent as the
        // commit field.
        String commit = parseData2String(model);
        ArrayList<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("commit", commit));
        pairs.add(new BasicNameValuePair("action", "students"));
        pairs.add(new BasicNameValuePair("comment", " "));  //评语固定为一个空格
        pairs.add(new BasicNameValuePair("mutual_student_id", student_id));
        pairs.add(new BasicNameValuePair("complete_id", task_id));
        // student_id here is the scored classmate from EXTRA_ID, while the student_id extra goes
        // out as mutual_student_id.
        pairs.add(new BasicNameValuePair("student_id", otherstu_id));


        NetBean bean = new NetBean(postUrl, 1, pairs);
        K12Net net = new K12Net(V2_SiXiangPingDeDetailsActivity.this, bean);

        try {
            net.execuse(new NetTask(this, 2){
                @Override
                public void onSuccess(WS_RET pRet) {
                    toast("提交成功");

                    try {
                        dialog.dismiss();
                    }catch (Exception e){

                    }

                }

                @Override
                public void onErrory(WS_RET pRet) {
                    toast("提交失败:"+pRet.getErrorMsg());
                    try {
                        dialog.dismiss();
                    }catch (Exception e){

                    }

                }

                @Override
                public void onNoNet(WS_RET pRet) {

                }
            });
        } catch (Exception e) {

        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed runs first in both cases. If a submit dialog is showing, it is then
        // dismissed and a cancel toast appears; otherwise finish is called.
        if (dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
            toast("取消提交");
        }else {
            finish();
        }
    }

    /***
     * 接下来是提交数据之前，需要将数据转换成一定格式，根据API转换成如下的格式：
     * {"5855":"0","5856":"0","5857":"3","5863":"1","5864":"1","5865":"3","5868":"3","5869":"3","5870":"3","5874":"3"}
     * 所以我们写了一个函数进行转换...
     * @param model 我们需要转换的model
     * @return 我们需要转换成的那种String
     */
    private String parseData2String(V2_EvaluateModel_Normal model) {
        // Because j never equals size inside the loop, a comma follows every pair, and the last
        // character is cut off before the closing brace is added. Example: items 5855 with score 3
        // and 5856 with score 1 build {"5855":"3","5856":"1", which becomes
        // {"5855":"3","5856":"1"}.
        StringBuffer tempComment = new StringBuffer("{");
        for (int i = 0; i < model.getList().size(); i++) {
            int size = model.getList().get(i).getList().size();
            for (int j = 0; j < size; j++) {
                String id = model.getList().get(i).getList().get(j).getId();
                String score = model.getList().get(i).getList().get(j).getEvent_score();
                tempComment.append("\"")
                        .append(id).append("\"")
                        .append(":")
                        .append("\"")
                        .append(score).append("\"");
                if (j != size) {
                    tempComment.append(",");
                }
            }
        }
        StringBuffer result = new StringBuffer();
        result.append(tempComment.toString().substring(0,tempComment.length()-1));
        result.append("}");
        return result.toString();
    }

    /**
     * 这个函数从网络获取得到数据以后就把数据处理好并且显示到UI上
     * @param model 网络数据获取以后的Model
     */
    void setUI(V2_EvaluateModel_Normal model) {
        taskTitle.setText(task_title);
        fullScoreTv.setText("满分" + model.getFull_score() + "分");
        myScoreTv.setText("综合得分:" + model.getMy_score() + "分");
        adapter = new V2_Normal_EvaluateActivityAdapter(this, model.getList());
        expandListView.setAdapter(adapter);
        // Expanding every group after the adapter is set, together with the group-click listener
        // that blocks collapsing, keeps all items open.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            expandListView.expandGroup(i);
        }
    }

    /**
     * 这个函数用于重新计算某一组的总分，并刷新列表
     * @param groupPosition 要重新计算的组的位置
     */
    public void calSums(int groupPosition) {
        // Sums the group's item scores as integers and stores the total as a string; for example,
        // items scored 3, 1 and 3 give "7". A score that is not an integer string makes
        // Integer.valueOf throw NumberFormatException. The list is then redrawn so the new group
        // total shows.
        ArrayList<V2_EvaluateSmallScore_Normal> tempModels = model.getList().get(groupPosition).getList();
        int allScore = 0;
        for (int i = 0; i < tempModels.size(); i++) {
            allScore += Integer.valueOf(tempModels.get(i).getEvent_score());
        }
        model.getList().get(groupPosition).setTotal(allScore + "");
        adapter.notifyDataSetChanged();
    }

    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending message so that setUI does not run after the activity has been
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
