/*
 * Loads one student's evaluation result for one task from a JSON endpoint and shows it as a title,
 * full and overall scores, three comment texts and an expandable score list. onCreate builds the
 * request URL from the arguments set by getInstance, onCreateView inflates and caches the views,
 * and onActivityCreated starts the request. On success, initData parses the response into model on
 * the application's executor, then the handler renders it on its own looper thread through setUI.
 * The MultiStateView moves from LOADING to CONTENT, EMPTY or ERROR depending on which callback or
 * exception ends the request.
 */
package cn.alvarel.android.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.alvarel.android.K12Application;
import cn.alvarel.android.R;
import cn.alvarel.android.activity.V2_SiXiangPingDeActivity;
import cn.alvarel.android.adapter.EvaluateAdapter;
import cn.alvarel.android.http.K12Net;
import cn.alvarel.android.http.NetBean;
import cn.alvarel.android.http.NetTask;
import cn.alvarel.android.http.WS_RET;
import cn.alvarel.android.model.V2_EvaluateModel;
import cn.alvarel.android.model.V2_EvaluateScroeModel;
import cn.alvarel.android.model.V2_EvaluateSmallScore;
import cn.alvarel.android.widget.MultiStateView;
import cn.alvarel.android.widget.ScrollExpandListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 思想品德结果
 */
public class V2_SiXiangPingDeResultFragment extends LazyFragment {


    /**
     * Assigned in onCreateView; getcontent and the request callbacks call it directly, so it must
     * be set before onActivityCreated runs, which the fragment lifecycle order gives.
     */
    private MultiStateView mStateView;

    private boolean isNetsuccess = true;

    /**
     * Created in a field initializer, so it is bound to the looper of the thread that constructs
     * the fragment. handleMessage ignores msg.what and always shows CONTENT and then renders
     * model; exceptions from setUI are only printed, so a failed render still leaves the content
     * state showing.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mStateView.setViewState(MultiStateView.ViewState.CONTENT);
            try {
                setUI(model);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private String url = null;
    /**
     * Written by initData on an executor thread and read by the handler; sendEmptyMessage runs
     * only after initData returns, which orders the write before the read.
     */
    private V2_EvaluateModel model;
    private EvaluateAdapter adapter;

    /**
     * Stores both ids in the arguments bundle under "studentId" and "task_id"; onCreate reads them
     * back with the same keys.
     */
    public static V2_SiXiangPingDeResultFragment getInstance(String studentId, String task_id){
        V2_SiXiangPingDeResultFragment fragment = new V2_SiXiangPingDeResultFragment();
        Bundle b = new Bundle();
        b.putString("studentId", studentId);
        b.putString("task_id", task_id);
        fragment.setArguments(b);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        studentId = getArguments().getString("studentId");
        task_id = getArguments().getString("task_id");
        // Example: task_id "7" and studentId "42" give
        // .../evaluate_all_result.json?complete_id=7&student_id=42 after NetTask.Host.
        url = NetTask.Host + "/api/api_morality_evaluate/evaluate_all_result.json?complete_id="+task_id+"&student_id="+studentId;
    }

    private View view;
    TextView titleTv, fullScoreTv, myScoreTv, parentCommentTv, selfCommentTv, teaCommentTv;
    ScrollExpandListView expandListView;
    private String studentId;
    private String task_id;
    private TextView mRightTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired once and reused across later onCreateView calls, so
        // findViewById and the click listener run only the first time.
        if (view == null) {
            view = inflater.inflate(R.layout.v2_fragment_sixiangpingde, container, false);
            titleTv = (TextView) view.findViewById(R.id.deyu_title);
            expandListView = (ScrollExpandListView) view.findViewById(R.id.deyu_evaluate_list);
            fullScoreTv = (TextView) view.findViewById(R.id.deyu_full_score);
            myScoreTv = (TextView) view.findViewById(R.id.deyu_my_score);
            parentCommentTv = (TextView) view.findViewById(R.id.parent_comment_text);
            selfCommentTv = (TextView) view.findViewById(R.id.self_comment_text);
            teaCommentTv = (TextView) view.findViewById(R.id.tea_comment_text);

            mStateView = (MultiStateView) view.findViewById(R.id.fragment_sixiangpingde_result_multiStateView);
            // Returning true consumes every group click, so the groups that setUI expands cannot
            // be collapsed by tapping.
            expandListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    return true;
                }
            });
        }
        // A reused view may still be attached to its previous container; Android refuses to add a
        // view that already has a parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast requires the host activity to be V2_SiXiangPingDeActivity; any other host
        // throws ClassCastException here.
        mRightTextView = ((V2_SiXiangPingDeActivity)getActivity()).getRightTextView();
        getcontent();
    }

    //	网络请求方法，获取数据
    private void getcontent() {
        mStateView.setViewState(MultiStateView.ViewState.LOADING);
        NetBean bean = new NetBean(url, 2, null);
        K12Net net = new K12Net(getActivity(), bean);
//		执行访问网络操作
        try {
            net.execuse(new NetTask(getActivity(), 2) {

                @Override
                public void onSuccess(final WS_RET pRet) {
                    isNetsuccess = true;
                    // Parsing runs on K12Application's mService executor rather than in the
                    // callback; pRet is final so the Runnable can capture it.
                    K12Application.getInstance().mService.submit(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // initData throws JSONException as soon as any expected key is
                                // missing, so the handler message is sent only when every field
                                // parsed.
                                initData(pRet.getData());
                                //一切都解析正常就发送消息显示view
                                handler.sendEmptyMessage(1);

                            } catch (JSONException e) {
                                e.printStackTrace();
                                // The EMPTY state is posted through the handler so the view change
                                // runs on the handler's looper rather than on the executor thread.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mStateView.setViewState(MultiStateView.ViewState.EMPTY);
                                    }
                                });
                            }
                        }
                    });
                }

                @Override
                public void onErrory(WS_RET pRet) {
                    // Server errors and a missing network both end in ERROR; only onNoData maps to
                    // EMPTY.
                    isNetsuccess = false;
                    mStateView.setViewState(MultiStateView.ViewState.ERROR);
                }

                @Override
                public void onNoNet(WS_RET pRet) {
                    isNetsuccess = false;
                    mStateView.setViewState(MultiStateView.ViewState.ERROR);
                }

                @Override
                public void onNoData(WS_RET pRet) {
                    isNetsuccess = false;
                    mStateView.setViewState(MultiStateView.ViewState.EMPTY);

                }
            });
        } catch (Exception e1) {
            // Covers exceptions thrown while starting the request itself, before any callback can
            // run.
            e1.printStackTrace();
            isNetsuccess = false;
            mStateView.setViewState(MultiStateView.ViewState.ERROR);
        }
    }

    /**
     * Reads the top-level keys, then each entry of "list" with its own "lists" array, into nested
     * models. getString and getJSONArray throw on a missing key, so one absent field aborts the
     * whole parse, leaving model only partly filled.
     */
    private void initData(JSONObject data) throws JSONException {
        JSONObject obj = data;
        model = new V2_EvaluateModel();
        model.setParent_comment(obj.getString("jiazhangpingyu"));
        model.setSelf_comment(obj.getString("ziwopingyu"));
        model.setTeacher_comment(obj.getString("laoshipinyu"));
        model.setEvaluate_title(obj.getString("title"));
        model.setFull_score(obj.getString("fullresult"));
        model.setMy_score(obj.getString("zonghedeifen"));
        JSONArray array = obj.getJSONArray("list");
        ArrayList<V2_EvaluateScroeModel> models = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject itemObj = array.getJSONObject(i);
            V2_EvaluateScroeModel ss = new V2_EvaluateScroeModel();
            ss.setTitle(itemObj.getString("title"));
            ss.setTotal(itemObj.getString("allresult"));
            JSONArray itemArray = itemObj.getJSONArray("lists");
            ArrayList<V2_EvaluateSmallScore> scores = new ArrayList<>();
            for (int j = 0; j < itemArray.length(); j++){
                JSONObject itemItemObj = itemArray.getJSONObject(j);
                V2_EvaluateSmallScore score = new V2_EvaluateSmallScore();
                //满分此项没有，填占位值
                score.setEvent_full_score("1234");
                score.setEvent_title(itemItemObj.getString("desc"));
                // The five values are stored by position: index 0 result_jiaping, 1 result_ziping,
                // 2 each_score, 3 result_shenping, 4 result_deifang; reordering these lines
                // changes what sits at each index.
                ArrayList<String> v = new ArrayList<>();
                v.add(itemItemObj.getString("result_jiaping"));
                v.add(itemItemObj.getString("result_ziping"));
                v.add(itemItemObj.getString("each_score"));
                v.add(itemItemObj.getString("result_shenping"));
                v.add(itemItemObj.getString("result_deifang"));
                score.setEvent_score(v);
                scores.add(score);
            }
            ss.setList(scores);
            models.add(ss);
        }
        model.setList(models);
    }

    /**
     * Creates a new adapter on each call and expands all of its groups. Example: a full score of
     * "100" and an overall score of "92" display as 满分100分 and 综合得分:92分.
     */
    void setUI(V2_EvaluateModel model){
        titleTv.setText(model.getEvaluate_title());
        fullScoreTv.setText("满分" + model.getFull_score() + "分");
        myScoreTv.setText("综合得分:" + model.getMy_score() + "分");
        parentCommentTv.setText(model.getParent_comment());
        selfCommentTv.setText(model.getSelf_comment());
        teaCommentTv.setText(model.getTeacher_comment());
        adapter = new EvaluateAdapter(getActivity(), model.getList());
        expandListView.setAdapter(adapter);
        for (int i = 0; i < adapter.getGroupCount(); i++){
            expandListView.expandGroup(i);
        }
    }

    @Override
    protected void lazyLoad() {
        // isVisible is inherited from LazyFragment. The right-hand text view is hidden while this
        // page is showing; if onActivityCreated has not yet fetched it, a toast is shown instead.
        if (isVisible) {
            if (mRightTextView != null) {
                mRightTextView.setVisibility(View.GONE);
            } else {
                toast("获取提交按钮失败");
            }
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the queued render message and any posted EMPTY runnable so neither touches views
        // after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
        recycleObject();
    }

    private void recycleObject() {
        model = null;
        adapter = null;
    }
}
