/*
 * Loads the per-question results of one class feedback for the logged-in student and lists them.
 * The ids come from the application user and the fragment arguments; onActivityCreated builds the
 * adapter over the shared models list and then sends the request. On success the parsed questions
 * are swapped into that list, and a message to the handler switches the state view to content and
 * refreshes the list; failures set the state view to empty or error.
 */
package cn.alvarel.android.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.alvarel.android.K12Application;
import cn.alvarel.android.R;
import cn.alvarel.android.adapter.V2_MyclassDetailTwoAdapter;
import cn.alvarel.android.http.K12Net;
import cn.alvarel.android.http.NetBean;
import cn.alvarel.android.http.NetTask;
import cn.alvarel.android.http.WS_RET;
import cn.alvarel.android.model.AnswerModel;
import cn.alvarel.android.widget.MultiStateView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.InjectView;

public class V2_MyclassDetailFragmentTwo extends BaseRoboFragment {

    private View view;
    private String url;
    private V2_MyclassDetailTwoAdapter adapter;
    private int student_id;
    private int class_id;
    private int feedback_id;
    @InjectView(R.id.lv_question)
    ListView lvQuestion;
    @InjectView(R.id.answer_multiStateView)
    MultiStateView stateView;
    private boolean isNetSuccess = true;//网络请求接口是否成功
    private ArrayList<AnswerModel> models = new ArrayList<>();

    /**
     * The no-argument Handler is bound to the Looper of the thread that constructs the fragment;
     * handleMessage ignores msg.what, and it needs adapter to be set already.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            stateView.setViewState(MultiStateView.ViewState.CONTENT);
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * The id is stored under "feedback_id", the key onCreate reads back.
     */
    public static V2_MyclassDetailFragmentTwo getInstance(int feedback_id) {
        V2_MyclassDetailFragmentTwo fragment = new V2_MyclassDetailFragmentTwo();
        Bundle bundle = new Bundle();
        bundle.putInt("feedback_id", feedback_id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        student_id = K12Application.getInstance().getUser_2().getId();
        class_id = K12Application.getInstance().getUser_2().getClassId();
        feedback_id = getArguments().getInt("feedback_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.v2_myclass_detail_fragmenttwo, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is created before the request because the handler calls notifyDataSetChanged
        // on it; lvQuestion and stateView are filled by the @InjectView annotations.
        adapter = new V2_MyclassDetailTwoAdapter(getActivity(), models);
        lvQuestion.setAdapter(adapter);
        getNetData();
    }

    public void getNetData() {
        // With student 5, class 7 and feedback 9 the query ends in
        // "feedback_question_detail.json?student_id=5&class_id=7&class_feedback_id=9".
        url = NetTask.Host+ "/api/api_class_manage/feedback_question_detail.json?student_id=" + student_id + "&class_id=" + class_id + "&class_feedback_id=" + feedback_id;
        NetBean bean = new NetBean(url, 2, null);
        K12Net net = new K12Net(getActivity(), bean);
        try {
            // Any exception thrown while sending the request is caught below and dropped without a
            // log or a state change.
            net.execuse(new NetTask(getActivity(), 2) {
                @Override
                public void onSuccess(WS_RET pRet) {
                    isNetSuccess = true;
                    try {
                        // Results replace the contents of the list the adapter was built with.
                        // Calling getNetData again does not add any question a second time.
                        ArrayList<AnswerModel> parsed = parseJsonData(pRet.getData());
                        models.clear();
                        models.addAll(parsed);
                        // The message value is not read; any message refreshes the list, and an
                        // empty result still shows CONTENT with an empty list.
                        handler.sendEmptyMessage(1);
                    } catch (JSONException e) {
                        isNetSuccess = false;
                        stateView.setViewState(MultiStateView.ViewState.EMPTY);
                    }
                }

                @Override
                public void onErrory(WS_RET pRet) {
                    isNetSuccess = false;
                    stateView.setViewState(MultiStateView.ViewState.EMPTY);
                }

                @Override
                public void onNoNet(WS_RET pRet) {
                    isNetSuccess = false;
                    stateView.setViewState(MultiStateView.ViewState.ERROR);
                }

                @Override
                public void onNoData(WS_RET pRet) {
                    isNetSuccess = false;
                    stateView.setViewState(MultiStateView.ViewState.EMPTY);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * The local list hides the field of the same name, so parsing never touches the list on
     * screen; missing keys become 0 from optInt and "" from optString.
     */
    private ArrayList<AnswerModel> parseJsonData(JSONObject jsonObject) throws JSONException {
        ArrayList<AnswerModel> models = new ArrayList<>();
        JSONArray jsonArray = jsonObject.optJSONArray("list");
        for (int i = 0; i < jsonArray.length(); i++) {
            AnswerModel model = new AnswerModel();
            JSONObject obj = jsonArray.optJSONObject(i);
            model.setId(obj.optInt("question_id"));
            model.setIs_right(obj.optInt("is_right"));
            model.setAccuracy(obj.optString("class_question_avg_accuracy"));
            models.add(model);
        }
        return models;
    }

}
