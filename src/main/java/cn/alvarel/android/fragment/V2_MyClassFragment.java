/*
 * Shows a course's class feedback entries in a pull-to-refresh list under a header with the
 * teacher name, loading them page by page from the feedback API. getInstance puts the course id
 * and name into the arguments. onCreate reads them together with the current user's student and
 * class ids, and onActivityCreated builds the list and then sends the first REFRESH request. Each
 * request sends last_date as a paging cursor, and parseJsonData replaces it with the value from
 * the response. The handler then shows the CONTENT state and notifies the adapter. Pull-down
 * resets the cursor and replaces the list, while pull-up appends pages until the cursor is -1.
 */
package cn.alvarel.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.alvarel.android.K12Application;
import cn.alvarel.android.R;
import cn.alvarel.android.activity.V2_MyclassDetailActivity;
import cn.alvarel.android.activity.WeiKeListActivity;
import cn.alvarel.android.adapter.MyClassAdapter;
import cn.alvarel.android.http.K12Net;
import cn.alvarel.android.http.NetBean;
import cn.alvarel.android.http.NetTask;
import cn.alvarel.android.http.WS_RET;
import cn.alvarel.android.model.MyClassModel;
import cn.alvarel.android.utils.Utils;
import cn.alvarel.android.widget.MultiStateView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * Listens for pulls in both directions (down to refresh, up for more) and for row taps on the same
 * list.
 */
public class V2_MyClassFragment extends BaseRoboFragment implements PullToRefreshBase.OnRefreshListener2,AdapterView.OnItemClickListener{
    private static final String COURSE_ID="cn.alvarel.android.fragment.V2_MyClassFragment.course_id";
    private static final String COURSE_TEACHER_NAME="cn.alvarel.android.fragment.V2_MyClassFragment.course_teacher_name";
    /**
     * The request type decides whether the fetched page replaces the list (REFRESH) or is appended
     * to it (LOAD).
     */
    private static final int REFRESH=0;
    private static final int LOAD=1;
    private boolean isNetsuccess=true;
    @InjectView(R.id.lvMyClass)
    PullToRefreshListView lvMyClass;
    @InjectView(R.id.msvMyClass)
    MultiStateView multiStateView;
    private View headView;
    private View view;
    private TextView tvTeacherName;
    private String teacher_name;
    private int course_id;
    private int student_id;
    private int class_id;
    private MyClassAdapter adapter;
    private ArrayList<MyClassModel> models;
    /**
     * Paging cursor sent with each request: 0 asks for the first page, parseJsonData overwrites it
     * from each response, and -1 makes pull-up stop without a request.
     */
    private int last_date=0;
    private String url;
    /**
     * The course_name argument is stored under the teacher-name key and later shown as the header
     * text.
     */
    public static V2_MyClassFragment getInstance(int course_id,String course_name) {
        V2_MyClassFragment f = new V2_MyClassFragment();
        Bundle b = new Bundle();
        b.putInt(COURSE_ID, course_id);
        b.putString(COURSE_TEACHER_NAME, course_name);
        f.setArguments(b);
        return f;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        teacher_name=getArguments().getString(COURSE_TEACHER_NAME);
        course_id=getArguments().getInt(COURSE_ID);
        // Expects getUser_2() to return the logged-in user here, since both ids are read from it
        // without a null check.
        student_id= K12Application.getInstance().getUser_2().getId();
        class_id=K12Application.getInstance().getUser_2().getClassId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.v2_myclass_layout, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initView must run first because the network callbacks use models, adapter and lvMyClass,
        // which it sets up.
        initView();
        getNetData(REFRESH);
    }
    public void getNetData(final int type){
         // With student 5, course 7, class 3 and cursor 0, this gives
         // "...feedback.json?student_id=5&course_id=7&class_id=3&last_date=0".
         url=NetTask.Host+"/api/api_class_manage/feedback.json?student_id="+student_id+"&course_id="+course_id+"&class_id="+class_id+"&last_date="+last_date;
        Utils.log("-------------------" + url);
        NetBean bean = new NetBean(url, 2,null);
        K12Net net=new K12Net(getActivity(),bean);
        try {net.execuse(new NetTask(getActivity(),3) {
            @Override
            public void onSuccess(WS_RET pRet) {
                isNetsuccess=true;    //网路是否成功
                try {
                    // Clearing only on REFRESH makes a pull-down replace the rows; LOAD keeps them
                    // and appends the new page.
                    if(type==REFRESH){
                        models.clear();
                    }
                    //解析数据
                    models.addAll(parseJsonData(pRet.getData()));
                    // The list is redrawn through the handler rather than directly; any message
                    // reaches handleMessage, which ignores the what value.
                    handler.sendEmptyMessage(1);
                } catch (JSONException e) {
                   toast("数据解析失败");
                }finally {
                    // Runs whether parsing succeeded or threw, so the pull spinner never stays
                    // open after a response.
                    lvMyClass.onRefreshComplete();
                }
            }

            @Override
            public void onErrory(WS_RET pRet) {
                isNetsuccess=false;
                // A server error and an empty result both show the EMPTY state; only the
                // no-network case shows ERROR and a toast.
                multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                lvMyClass.onRefreshComplete();
            }
            @Override
            public void onNoNet(WS_RET pRet) {
                isNetsuccess=false; //网路是否成功
                multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                toast("请检查网络");
                lvMyClass.onRefreshComplete();
            }
            @Override
            public void onNoData(WS_RET pRet) {
                isNetsuccess=false;
                multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                lvMyClass.onRefreshComplete();
            }
        });}catch (Exception e1){
        // If execuse throws, none of the callbacks runs, so the spinner is closed here instead.
        lvMyClass.onRefreshComplete();}
    }
    private ArrayList<MyClassModel> parseJsonData(JSONObject jsonObject) throws JSONException{
        ArrayList<MyClassModel> models=new ArrayList<>();
        JSONArray jsonArry=jsonObject.optJSONArray("list");
        // The cursor is updated as a side effect of parsing, so the next getNetData call sends the
        // value returned by this response.
        last_date=jsonObject.optInt("last_date");
        for(int i=0;i<jsonArry.length();i++){
            MyClassModel model=new MyClassModel();
            JSONObject obj=jsonArry.optJSONObject(i);
            model.setId(obj.optInt("id"));
            model.setFeedback_id(obj.optInt("class_feedback_id"));
            model.setChapter(obj.optString("chapter"));
            model.setSection(obj.optString("section"));
            model.setDate(obj.optString("class_date"));
            model.setClass_time(obj.optString("class_time"));
            model.setStudent_status(obj.optInt("class_performance"));
            model.setSection_desctiption(obj.optString("section_description"));
            model.setStudent_accuracy(obj.optString("student_accuracy"));
            model.setClass_accuracy(obj.optString("class_accuracy"));
            model.setIs_show(obj.optInt("is_show"));
            // Each screen filename is joined to this base with a slash; for example, "p" and
            // "a.mp4" give "p/a.mp4".
            String androidURL=obj.optString("android_path");
            model.setKnowledge_point(obj.optString("knowledge_point"));
            ArrayList<String> videos=new ArrayList<String>();
            JSONArray videoArray= obj.optJSONArray("screen");
            for(int k=0;k<videoArray.length();k++){
                JSONObject videoObj=videoArray.optJSONObject(k);
                String url=androidURL+"/"+videoObj.optString("screen_filename");
                videos.add(url);
            }
            model.setVideos(videos);
            models.add(model);
        }
        return models;
    }

    private void initView() {

        headView= LayoutInflater.from(getActivity()).inflate(R.layout.myclass_headview_layout,null);
        tvTeacherName=(TextView)headView.findViewById(R.id.teacher_name);
        tvTeacherName.setText(teacher_name);
        lvMyClass.getRefreshableView().addHeaderView(headView);
        lvMyClass.setMode(PullToRefreshBase.Mode.BOTH);
        lvMyClass.setOnRefreshListener(this);
        lvMyClass.setOnItemClickListener(this);
        // The adapter keeps this same list object, which is why later code changes it in place
        // with clear and addAll instead of assigning a new list.
        models=new ArrayList<MyClassModel>();
        adapter=new MyClassAdapter(getActivity(),models);
        adapter.setCkwkt(new MyClassAdapter.ckwkt() {
            @Override
            public void ckwkt(int position) {
                Intent mIntent=new Intent(getActivity(), WeiKeListActivity.class);
                // The adapter's position is used as the models index with no header offset; a
                // feedback id of 42 gives the topicId "13-42".
                mIntent.putExtra("topicId","13-"+String.valueOf(models.get(position).getFeedback_id()));
                startActivity(mIntent);
            }
        });
        lvMyClass.setAdapter(adapter);


    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
    /**
     * Parses a yyyy-MM-dd date to epoch milliseconds and drops the last three digits, giving
     * seconds; 86400000 ms becomes "86400".
     */
    private String dateConvertToTimestamp(String date){
        String dateStr="";
        SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");    //输入的格式
        try {
            Date d=format.parse(date);
            dateStr=String.valueOf(d.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A parse failure leaves dateStr empty, and the empty string is returned unchanged instead
        // of being cut.
        if(dateStr.length()<3){
            return dateStr;
        }
        return dateStr.substring(0,dateStr.length()-3);
    }
    /**
     * 需要去刷新ListView中的数据时通过UI线程来替换数据*/
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Switching to CONTENT undoes an EMPTY or ERROR state left by an earlier failed
            // request.
            multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
            try{adapter.notifyDataSetChanged();}catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Resetting the cursor makes the server return the first page, which REFRESH then puts in
        // place of the current rows.
        last_date=0;
        getNetData(REFRESH);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // With no more pages, no request is sent, but the spinner must still be closed; the 500 ms
        // delay lets the pull animation finish first.
        if(last_date==-1) {
            toast("没有更多数据");
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lvMyClass.onRefreshComplete();
                    }
                },500);

        }else
        getNetData(LOAD);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // positions 0 and 1 are the list's header views
        if(i==0||i==1){

        }else{
            Intent mIntent=new Intent(getActivity(), V2_MyclassDetailActivity.class);
            // Subtracting the two header rows maps the list position to the models index; a tap at
            // position 2 opens models.get(0).
            mIntent.putExtra("feedback_id",models.get(i-2).getFeedback_id());
            startActivity(mIntent);
        }
    }
}
