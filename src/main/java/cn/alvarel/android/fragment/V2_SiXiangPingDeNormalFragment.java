/*
 * Loads one student's moral-evaluation form from the server, shows it as a fully expanded
 * two-level score list, and posts the edited scores back. getInstance packs the student id, type,
 * task id and title into the arguments, and onCreate uses them to choose the fetch URL and the
 * action role. onActivityCreated starts the fetch: initData parses the reply into mModels, and the
 * handler then runs setUI. lazyLoad turns the host activity's top-right view into the submit
 * button. onClick checks every item score before commitData2Net serialises them with
 * parseData2String and posts them, and calSums keeps each group's total in step with its item
 * scores.
 */
package cn.alvarel.android.fragment;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.alvarel.android.R;
import cn.alvarel.android.activity.V2_SiXiangPingDeActivity;
import cn.alvarel.android.adapter.V2_Normal_EvaluateAdapter;
import cn.alvarel.android.http.K12Net;
import cn.alvarel.android.http.NetBean;
import cn.alvarel.android.http.NetTask;
import cn.alvarel.android.http.WS_RET;
import cn.alvarel.android.model.V2_EvaluateModel_Normal;
import cn.alvarel.android.model.V2_EvaluateScroeModel_Normal;
import cn.alvarel.android.model.V2_EvaluateSmallScore_Normal;
import cn.alvarel.android.utils.Utils;
import cn.alvarel.android.widget.MultiStateView;
import cn.alvarel.android.widget.ScrollExpandListView;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class V2_SiXiangPingDeNormalFragment extends LazyFragment implements View.OnClickListener {

    TextView fullScoreTv, myScoreTv;
    /**
     * type is 0 for the parent view and 1 for the student's own view; onCreate maps it to the
     * action and the URL.
     */
    private int studentId, type;

    ScrollExpandListView expandListView;

    private EditText mComment;

    private View view;

    private V2_EvaluateModel_Normal mModels;

    private V2_Normal_EvaluateAdapter adapter;

    private TextView mRightTextView;

    private String url;

    private String postUrl;

    /**
     * Teacher or evaluator remark returned by the fetch, held here until setUI copies it into the
     * EditText.
     */
    private String comment = "";

    TextView titleTv;

    private String task_id = null;
    private String task_title = null;
    private TextView taskTitle;

    private ProgressDialog dialog;

    private boolean isNetsuccess = true;

    /**
     * Role string sent as the "action" field on submit: "parent" for type 0, "myself" for type 1,
     * and null for any other type.
     */
    private String action = null;

    private MultiStateView mStateView;

    /**
     * Receives the empty message sent after initData succeeds; it switches the state view to
     * content and builds the UI, logging any exception from setUI instead of letting it propagate.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mStateView.setViewState(MultiStateView.ViewState.CONTENT);

            try {
                setUI();
            }catch (Exception ex) {
                ex.printStackTrace();
            }
        };
    };

    /**
     * Factory that stores all four values in the arguments Bundle, so getExtra can read them again
     * in onCreate, including when the fragment is re-created from saved state.
     */
    public static V2_SiXiangPingDeNormalFragment getInstance(int studentId, int type, String task_id, String task_title){
        V2_SiXiangPingDeNormalFragment fragment = new V2_SiXiangPingDeNormalFragment();
        Bundle b = new Bundle();
        b.putInt("cn.alvarel.android.activity.V2_SiXiangPingDeActivity.stu_id", studentId);
        b.putInt("cn.alvarel.android.activity.V2_SiXiangPingDeActivity.type", type);
        b.putString("task_id", task_id);
        b.putString("task_title", task_title);
        fragment.setArguments(b);
        return fragment;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getExtra();
        // The submit endpoint is the same for both types; only the fetch URL and the action
        // differ.
        postUrl = NetTask.Host + "/api/api_morality_evaluate/commit_mutual_score.json";
        // Any type other than 0 or 1 leaves url and action null.
        switch (type) {
            case 0:
                action = "parent";
                url = NetTask.Host + "/api/api_morality_evaluate/parent_mutual.json?id=" + task_id + "&student_id=" + studentId;
                Utils.log("jiaping " + NetTask.Host + " " + task_id + " " + studentId);
                break;
            case 1:
                action = "myself";
                url = NetTask.Host + "/api/api_morality_evaluate/self_mutual.json?id=" + task_id + "&student_id=" + studentId;
                break;
        }

    }

    /**
     * Requires arguments set by getInstance; a missing int key reads as 0, which selects the
     * parent branch in onCreate.
     */
    private void getExtra() {
        studentId = getArguments().getInt("cn.alvarel.android.activity.V2_SiXiangPingDeActivity.stu_id");
        type = getArguments().getInt("cn.alvarel.android.activity.V2_SiXiangPingDeActivity.type");
        task_id = getArguments().getString("task_id");
        task_title = getArguments().getString("task_title");
    }

    /**
     * The inflated view is cached, so the view lookups and the listener run only once per fragment
     * instance.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.v2_fragment_sixiangpingde_normal, container, false);
            titleTv = (TextView) view.findViewById(R.id.v2_sixiangpingde_normal_title);
            mComment = (EditText) view.findViewById(R.id.v2_sixiangpingde_normal_et);
            expandListView = (ScrollExpandListView) view.findViewById(R.id.v2_sixiangpingde_normal_evaluate_list);
            fullScoreTv = (TextView) view.findViewById(R.id.v2_sixiangpingde_normal_full_score);
            myScoreTv = (TextView) view.findViewById(R.id.v2_sixiangpingde_normal_my_score);
            mStateView = (MultiStateView) view.findViewById(R.id.fragment_sixiangpingde_multiStateView);
            taskTitle = (TextView) view.findViewById(R.id.task_title);

            expandListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                @Override
                public boolean onGroupClick(ExpandableListView parent, View v,
                                            int groupPosition, long id) {

                    // Returning true consumes the group click, so groups cannot be collapsed and
                    // stay expanded after setUI.
                    return true;
                }
            });

        }

        // A cached view may still be attached to its previous container, and Android throws if a
        // view that already has a parent is added again, so it is detached first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null)
            parent.removeView(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fetch starts here rather than in onCreate because it sets mStateView, which exists
        // only after onCreateView.
        getNetData();
    }

    private void getNetData() {
        mStateView.setViewState(MultiStateView.ViewState.LOADING);
        // Request mode 2 with no parameters, unlike the submit request, which uses mode 1 with
        // form pairs.
        NetBean bean = new NetBean(url, 2, null);
        K12Net net = new K12Net(getActivity(), bean);
        try {
            net.execuse(new NetTask(getActivity(), 2) {

                @Override
                public void onSuccess(WS_RET pRet) {
                    isNetsuccess = true;
                    JSONObject obj = pRet.getData();
                    try {
                        mModels = initData(obj);
                        // mModels is assigned before the message is sent, so setUI always reads
                        // the freshly parsed model.
                        handler.sendEmptyMessage(1);
                    } catch (JSONException e) {
                        // Malformed or incomplete JSON shows the empty state, not the error state.
                        mStateView.setViewState(MultiStateView.ViewState.EMPTY);
                    }

                }

                @Override
                public void onErrory(WS_RET pRet) {
                    isNetsuccess = false;
                    mStateView.setViewState(MultiStateView.ViewState.ERROR);
                }

                @Override
                public void onNoNet(WS_RET pRet) {
                    isNetsuccess = false;
                    mStateView.setViewState(MultiStateView.ViewState.ERROR);
                    toast("请先联网");

                }

                @Override
                public void onNoData(WS_RET pRet) {
                    isNetsuccess = false;
                    mStateView.setViewState(MultiStateView.ViewState.EMPTY);

                }

            });
        } catch (Exception e) {

        }
    }

    /**
     * 解析评价数据
     *
     * @throws JSONException
     */
    private V2_EvaluateModel_Normal initData(JSONObject data) throws JSONException {
        // Expected shape: top-level "zonghedeifen", "fullresult", "comment" and "list"; each list
        // entry has "title", "allresult" and "lists"; each inner entry has "result", "desc",
        // "hint", "id" and "notes". getString and getJSONArray throw JSONException when a key is
        // absent.
        JSONObject rootObj = data;
        V2_EvaluateModel_Normal RootModel = new V2_EvaluateModel_Normal();
        RootModel.setMy_score(rootObj.getString("zonghedeifen"));
        RootModel.setEvaluate_title("");
        RootModel.setFull_score(rootObj.getString("fullresult"));
        // Stored in the field, not in the model, because setUI reads it separately.
        comment = rootObj.getString("comment");
        ArrayList<V2_EvaluateScroeModel_Normal> ChildModel = new ArrayList<V2_EvaluateScroeModel_Normal>();
        JSONArray childArray = rootObj.getJSONArray("list");
        if (childArray == null || childArray.length() == 0)
            ;
        else {

            for (int i = 0; i < childArray.length(); i++) {
                JSONObject childObj = childArray.getJSONObject(i);
                V2_EvaluateScroeModel_Normal ss = new V2_EvaluateScroeModel_Normal();
                ss.setTitle(childObj.getString("title"));
                ss.setTotal(childObj.getString("allresult"));
                JSONArray LastArray = childObj.getJSONArray("lists");
                if (LastArray == null || LastArray.length() == 0) {
                    // A group with no items still gets an empty list, so code that loops over
                    // items sees size 0, not null.
                    ss.setList(new ArrayList<V2_EvaluateSmallScore_Normal>());
                } else {
                    ArrayList<V2_EvaluateSmallScore_Normal> lastModel = new ArrayList<V2_EvaluateSmallScore_Normal>();
                    for (int j = 0; j < LastArray.length(); j++) {
                        JSONObject lastObj = LastArray.getJSONObject(j);
                        V2_EvaluateSmallScore_Normal score = new V2_EvaluateSmallScore_Normal();
                        score.setEvent_score(lastObj.getString("result"));
                        score.setEvent_title(lastObj.getString("desc"));
                        score.setHint(lastObj.getString("hint"));
                        score.setId(lastObj.getString("id"));
                        score.setNotes(lastObj.getString("notes"));
                        lastModel.add(score);

                    }
                    ss.setList(lastModel);

                }
                ChildModel.add(ss);

            }
            // setList is reached only when the top-level list has at least one entry.
            RootModel.setList(ChildModel);

        }

        return RootModel;
    }

    void setUI() {
        taskTitle.setText(task_title);
        // evaluate_title is always set to "" by initData.
        titleTv.setText(mModels.getEvaluate_title());
        mComment.setText(comment);
        fullScoreTv.setText("满分" + mModels.getFull_score() + "分");
        myScoreTv.setText("综合得分:" + mModels.getMy_score() + "分");
        adapter = new V2_Normal_EvaluateAdapter(getActivity(), mModels.getList(), this);
        expandListView.setAdapter(adapter);
        // Expands every group, because groups are not collapsible and the items must be visible
        // for scoring.
        for (int i = 0; i < adapter.getGroupCount(); i++)
            expandListView.expandGroup(i);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // This fragment is registered as the click listener of the activity's top-right view
            // in lazyLoad.
            case R.id.topbar_right:

                // Nothing has loaded yet, so there are no scores to submit.
                if (mModels == null)
                    return;
                for (int i = 0; i < mModels.getList().size(); i++) {
                    for (int j = 0; j < mModels.getList().get(i).getList().size(); j++) {
                        String score = mModels.getList().get(i).getList().get(j).getEvent_score();
                        // A score of "0" counts as unscored. For example, scores "3", "0", "4"
                        // stop at the second item with a toast, and nothing is sent.
                        if ("0".equals(score) || TextUtils.isEmpty(score)) {
                            toast("请按提示打分");
                            return;
                        }

                    }
                }

                commitData2Net();
                break;
            default:
                break;
        }

    }


    private void commitData2Net() {
        // Indeterminate and not cancelable, so the user cannot dismiss it with back; a callback or
        // onStop closes it.
        dialog = ProgressDialog.show(getActivity(), "", "提交中...", true, false);

        String commit = parseData2String(mModels);
        // This local value shadows the comment field, so the text sent is whatever the user typed,
        // not the text the server returned.
        String comment = mComment.getText().toString().trim();

        ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("commit", commit));
        pairs.add(new BasicNameValuePair("action", String.valueOf(action)));
        pairs.add(new BasicNameValuePair("comment", comment));
        pairs.add(new BasicNameValuePair("mutual_student_id", String.valueOf(studentId)));
        // String.valueOf turns a null task_id into the text "null".
        pairs.add(new BasicNameValuePair("complete_id", String.valueOf(task_id)));
        Log.i("ddsd", commit);
        NetBean bean = new NetBean(postUrl, 1, pairs);
        Utils.log("asasas", "commit:" + commit + ";action:" + action + "; comment" + comment + ";mutual_student_id" + String.valueOf(studentId) + ";complter_id:" + task_id);
        K12Net net = new K12Net(getActivity(), bean);
        try {
            net.execuse(new NetTask(getActivity(), 2) {

                @Override
                public void onSuccess(WS_RET pRet) {
                    toast("提交成功");
                    try {
                        // Wrapped in try/catch because the dialog's window may already be gone if
                        // the activity finished during the request.
                        dialog.dismiss();
                    } catch (Exception e) {

                    }

                }

                @Override
                public void onErrory(WS_RET pRet) {

                    toast("提交失败:" + pRet.getErrorMsg());
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onNoNet(WS_RET pRet) {
                    toast("请先联网");
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {

                    }
                }

            });
        } catch (Exception e) {

        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dismissing when the fragment stops prevents the dialog from outliving its window.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

    }

    /**
     * Builds a JSON object text mapping item id to score across all groups, with both written as
     * quoted strings. For example, ids 11 and 12 with scores 4 and 5 become {"11":"4","12":"5"}.
     * Ids and scores are not escaped.
     */
    private String parseData2String(V2_EvaluateModel_Normal model) {
        final StringBuffer tempComment = new StringBuffer();
        tempComment.append("{");
        int size;
        for (int i = 0; i < model.getList().size(); i++) {
            size = model.getList().get(i).getList().size();
            for (int j = 0; j < size; j++) {
                String id = model.getList().get(i).getList().get(j).getId();
                String score = model.getList().get(i).getList().get(j).getEvent_score();
                tempComment.append("\"").append(id).append("\"").append(":").append("\"").append(score).append("\"");
                // j never equals size inside the loop, so a comma follows every entry, and the
                // substring below removes the last one.
                if (j != size)
                    tempComment.append(",");
            }
        }

        StringBuffer result = new StringBuffer();

        // 去掉最后一个逗号
        result.append(tempComment.toString().substring(0, tempComment.length() - 1));
        result.append("}");

        return result.toString();
    }


    @Override
    protected void lazyLoad() {
        // isVisible is inherited from LazyFragment; the submit button is wired only while this
        // fragment is visible.
        if (isVisible) {
            // The cast requires the host activity to be a V2_SiXiangPingDeActivity.
            mRightTextView = ((V2_SiXiangPingDeActivity) getActivity()).getRightTextView();
            if (mRightTextView != null) {
                mRightTextView.setText("提交");
                mRightTextView.setVisibility(View.VISIBLE);
                mRightTextView.setTextColor(Color.parseColor("#FFFFFF"));
                mRightTextView.setClickable(true);
                mRightTextView.setOnClickListener(this);
            } else {
                toast("获取提交按钮失败");
            }
        }
    }

    /**
     * Sums the integer scores of one group and stores the sum as that group's total string, then
     * redraws the list. For example, item scores "3", "5" and "2" set the total to "10". Every
     * score must parse as an integer, or Integer.valueOf throws NumberFormatException.
     */
    public void calSums(int groupPosition) {
        ArrayList<V2_EvaluateSmallScore_Normal> tempModels = mModels.getList().get(groupPosition).getList();
        int allScore = 0;
        for (int i = 0; i < tempModels.size(); i++) {
            allScore += Integer.valueOf(tempModels.get(i).getEvent_score());

        }
        mModels.getList().get(groupPosition).setTotal(allScore + "");
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending message so setUI cannot run after destruction.
        handler.removeCallbacksAndMessages(null);
        recycleObject();
    }

    private void recycleObject() {
        mModels=null;
        adapter=null;
    }

}
