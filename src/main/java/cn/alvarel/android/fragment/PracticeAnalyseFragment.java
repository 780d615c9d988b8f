/*
 * Shows a student's practice analysis per course: a horizontal bar of courses and a vertical list
 * of knowledge points with error counts for the selected course. onCreate takes the student, class
 * and initial course ids from the application, onCreateView binds the views, and onActivityCreated
 * builds the course bar and makes the first request. Selecting a course updates course_id and
 * calls getNet again. Its callback rebuilds the middle list and switches the MultiStateView
 * between content, empty and error.
 */
package cn.alvarel.android.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.alvarel.android.K12Application;
import cn.alvarel.android.R;
import cn.alvarel.android.adapter.AnalyseFootAdapter;
import cn.alvarel.android.adapter.AnalyseMiddleAdapter;
import cn.alvarel.android.http.K12Net;
import cn.alvarel.android.http.NetBean;
import cn.alvarel.android.http.NetTask;
import cn.alvarel.android.http.WS_RET;
import cn.alvarel.android.model.Course;
import cn.alvarel.android.model.MiddleModel;
import cn.alvarel.android.widget.MultiStateView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PracticeAnalyseFragment extends BaseRoboFragment {

    private View view;
    private RecyclerView foot_recycleView;
    private LinearLayoutManager linearLayoutManager;
    private AnalyseFootAdapter footadapter;
    /**
     * Course list from the application. footrecyclerConfigure removes one entry from it, and bar
     * positions index into it after that removal.
     */
    private List<Course> TITLE;
    private int student_id;
    private int class_id;
    private int course_id;
    private String strUrl = null;
    private RecyclerView middle_recyclerview;
    private AnalyseMiddleAdapter middleadapter;
    private ArrayList<MiddleModel> mMiddleDatas;
    private MultiStateView mStateView;

    /**
     * Requires at least one course, since get(0) throws on an empty list. course_id starts as the
     * first course's id, taken before any entry is removed from TITLE.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        student_id = K12Application.getInstance().getUser_2().getId();
        class_id = K12Application.getInstance().getUser_2().getClassId();
        TITLE = K12Application.getInstance().getCourseList();
        course_id = TITLE.get(0).getCourseId();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // bindView reads the view field, so it must run after this assignment.
        view = inflater.inflate(R.layout.practice_analyse_layout,container,false);
        bindView();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try{
            footrecyclerConfigure();
            getNet();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public void bindView(){
        foot_recycleView = (RecyclerView) view.findViewById(R.id.footrecyclerview);
        middle_recyclerview = (RecyclerView) view.findViewById(R.id.middlerecyclerView);
        mStateView = (MultiStateView) view.findViewById(R.id.praticeAna_multiStateView);
    }


    /**
     * Called after every successful response. A new layout manager and adapter are built over the
     * freshly filled mMiddleDatas, replacing the previous ones rather than updating them. The
     * shared linearLayoutManager field is overwritten, while the bottom bar keeps the manager it
     * was given.
     */
    public void middlerecyclerConfigure() {

        // 竖一行
        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        middle_recyclerview.setLayoutManager(linearLayoutManager);
        middleadapter = new AnalyseMiddleAdapter(getActivity(),mMiddleDatas);
        middle_recyclerview.setAdapter(middleadapter);
    }


    public void footrecyclerConfigure(){

        linearLayoutManager = new LinearLayoutManager(getActivity());
        //横排
        linearLayoutManager.setOrientation(OrientationHelper.HORIZONTAL);
        foot_recycleView.setLayoutManager(linearLayoutManager);

        // Drops only the first course named 全科, so the adapter and TITLE share one list and a bar
        // position maps straight to a TITLE index. With 全科 at index 0, for example, bar position 0
        // becomes the course formerly at index 1.
        for(int i=0;i<TITLE.size();i++){
            if(TITLE.get(i).getCourseName().equals("全科")){
                TITLE.remove(i);
                break;
            }
        }

        footadapter = new AnalyseFootAdapter(getActivity(),TITLE);
        footadapter.setOnItemClickLitener(new AnalyseFootAdapter.OnItemClickLitener() {


            @Override
            public void onItemClick(View view, int position) {
                // course_id must be updated before getNet, which reads it when building the URL.
                // Failures to start the request are only logged, and the bar is redrawn afterwards
                // to show the new selection.
                footadapter.setSelectedPosition(position);
                //根据传回去的position获取course_id
                course_id = TITLE.get(position).getCourseId();
                mStateView.setViewState(MultiStateView.ViewState.LOADING);
                try{
                    getNet();
                }catch (Exception e){
                    e.printStackTrace();
                }
                footadapter.notifyDataSetChanged();
            }
        });
        foot_recycleView.setAdapter(footadapter);

    }

    /**
     * The URL is rebuilt from the current student_id, course_id and class_id on every call, so
     * each result belongs to the course selected last.
     */
    public void getNet() throws Exception{
        strUrl = NetTask.Host + "/api/api_exercise/exercise_analyse?student_id="+
                student_id+"&course_id="+course_id+"&class_id="+class_id;

        NetBean bean = new NetBean(strUrl, 2, null);
        K12Net net = new K12Net(getActivity(), bean);
        net.execuse(new NetTask(getActivity(), 2) {
            @Override
            public void onSuccess(WS_RET pRet) {
                try {
//                 解析jsonobject获取error_list
                JSONObject dataobj = pRet.getData();
                mMiddleDatas = new ArrayList<>();
                JSONArray error_knowlegge_list = dataobj.optJSONArray("error_knowlegge_list");
                // The state is switched before parsing, so an empty array shows the empty state
                // and the list below is still rebuilt, with no rows.
                if(error_knowlegge_list.length() == 0){
                    mStateView.setViewState(MultiStateView.ViewState.EMPTY);
                }else{
                    mStateView.setViewState(MultiStateView.ViewState.CONTENT);
                }
                for(int i=0;i<error_knowlegge_list.length();i++){

                    MiddleModel middleModel = new MiddleModel();
                    JSONObject mObject = error_knowlegge_list.optJSONObject(i);
                    // id is the 1-based row number, so the third entry gets 3 rather than a server
                    // value.
                    middleModel.setId(i+1);
                    middleModel.setKnowledge_id(mObject.optInt("knowledge_id"));
                    middleModel.setDescription(mObject.optString("description"));
                    middleModel.setTotal(mObject.optInt("total"));
                    middleModel.setError(mObject.optInt("error"));
                    middleModel.setRate(mObject.optInt("rate"));
                    mMiddleDatas.add(middleModel);

                }
                middlerecyclerConfigure();

            } catch (Exception e) {
                 // A null payload, a missing error_knowlegge_list array or a null element throws
                 // and lands here. The empty state is shown, and mMiddleDatas is left partly
                 // filled but not bound to the list.
                 mStateView.setViewState(MultiStateView.ViewState.EMPTY);
            }
        }

            @Override
            public void onErrory(WS_RET pRet) {
                mStateView.setViewState(MultiStateView.ViewState.EMPTY);
            }

            // Only a missing network shows the error state; server errors and no-data responses
            // show the empty state.
            @Override
            public void onNoNet(WS_RET pRet) {
                mStateView.setViewState(MultiStateView.ViewState.ERROR);

            }

            @Override
            public void onNoData(WS_RET pRet) {
                mStateView.setViewState(MultiStateView.ViewState.EMPTY);
            }
        });
    }

}
