/*
 * Lets a parent give feedback on a heart-development task: a text review and up to six pictures,
 * each shown only when the task asks for it. On creation it loads any saved feedback to fill the
 * text box and the drag-sortable picture grid. On submit, pictures that are already hosted are
 * sent as storage keys, and local pictures are first compressed and uploaded to Qiniu with a
 * freshly fetched token. The collected keys and the text are then posted to the server. After a
 * successful post the container switches to a read-only feedback fragment, whose title-bar button
 * brings this editor back.
 */
package cn.alvarel.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.alvarel.android.K12Application;
import cn.alvarel.android.R;
import cn.alvarel.android.activity.AlbumActivity;
import cn.alvarel.android.activity.PhotoPickerActivity;
import cn.alvarel.android.activity.V2_HeartDevelopActivity;
import cn.alvarel.android.adapter.DynamicGridAdapter;
import cn.alvarel.android.eventbus.EventCenter;
import cn.alvarel.android.http.K12Net;
import cn.alvarel.android.http.NetBean;
import cn.alvarel.android.http.NetTask;
import cn.alvarel.android.http.WS_RET;
import cn.alvarel.android.model.Bimp;
import cn.alvarel.android.model.School;
import cn.alvarel.android.model.TaskDetailModel;
import cn.alvarel.android.model.User;
import cn.alvarel.android.utils.Utils;
import cn.alvarel.android.widget.MultiStateView;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.askerov.dynamicgrid.DynamicGridView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * 家长反馈
 */
public class V2_HeaartDeveloperFeedbackFragment extends LazyFragment implements View.OnClickListener {
    /**
     * Created on the first call to changeFragment and reused afterwards, so later switches show
     * the same read-only instance again.
     */
    private  V2_HeartDevelopActivityFeedbackFragment2  fragmentTwo ;
    /**
     * A new editor instance, built each time the title-bar "修改" button is pressed.
     */
    private  V2_HeaartDeveloperFeedbackFragment fragmentTwoo;

    @InjectView(R.id.mind_jiazhang_feedback_edit_rl)
    RelativeLayout mFeedBackEditTextRl;

    @InjectView(R.id.mind_jiazhang_feedback_edit)
    EditText mFeedBackJiangZhangContent;

    @InjectView(R.id.feedback_image_grid)
    DynamicGridView imageGridview;

    @InjectView(R.id.space_constraints)
    TextView tvMaxNum;

    @InjectView(R.id.v2_feedback_edit_multiStateView)
    MultiStateView mStateView;

    @InjectView(R.id.v2_heartdeveloper_details_edit_middle) //以此为父容器显示下一个fragment
    private FrameLayout mRootView;

    @InjectView(R.id.v2_feedback_qx)
    TextView mCancel;

    @InjectView(R.id.v2_feedback_tj)
    TextView mCommit;

    private TextView tv_right;

    private TextView tvmiddle;


    private TextView tvright;

    private TaskDetailModel model;



    /**
     * Built in onCreate from the student and task ids, because those come from the arguments
     * bundle.
     */
    private String getUrl = "";

    private String tokenUrl = "";

    private String postPicUrl;

    public ArrayList<String> getFiles() {
        return files;
    }

    public void setFiles(ArrayList<String> files) {
        this.files = files;
    }

    /**
     * Holds the grid's pictures in order, as local paths or hosted URLs. Once data has loaded it
     * ends with the "add_pic" sentinel, which draws the add tile. The same list object is handed
     * to the adapter, so changes here and in the adapter affect each other.
     */
    private ArrayList<String> files = new ArrayList<String>();




    private int task_id;
    private String stu_id;
    private int mImgPathCount;

    private int status;

    private int is_pic;
    private int is_review;

    /**
     * Caps the number of real pictures. With two pictures plus the sentinel, the picker gets
     * MAX_COUNT = 6 - (3 - 1) = 4.
     */
    private static final int MAXNUM = 6;
    /**
     * Has to match the request code passed to startActivityForResult in the add listener, which is
     * 0, or onActivityResult ignores the picker's result.
     */
    private  static  final int REQUEST_CODE =0x0000;

    private DynamicGridAdapter adapter;
    public static final String ISEDITENTERED = "ISEDITENTERED";
    /**
     * True when the editor is opened from the read-only view. Only then does the cancel button
     * react and go back to it.
     */
    private boolean isEditEnter ;

    private String completeId;

    private ImageView iv;

    // 七牛token
    private String tokenStr = "";
    private String key = null;//表示图片的最终存储位置，由学校代码、时间和随机数组成文件名
    private String JiaZhangValue;
    private School school = K12Application.getInstance().getSchool();
    private User user = K12Application.getInstance().getUser_2();
    private  String niuDomin =   "http://images.cdn.example/";
    /**
     * Maps picture index to storage key. A hosted picture i is stored under "as"+i, and an
     * uploaded picture under the bare index that comes back in x:which_pic. map2Jsonarray reads it
     * back with the same two key forms.
     */
    private  HashMap<String,String> qiniuUrls = new HashMap<>();
    /**
     * Supplies the date part of the upload key, which gives it a year/month/day path under the
     * school code.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
    private Calendar cal = Calendar.getInstance();

    private static final int PREFIX_COUNT = 8;

    /**
     * Every argument goes into the bundle under the keys that getExtra reads back. onCreate
     * depends on this, because it calls getArguments() without a null check.
     */
    public static V2_HeaartDeveloperFeedbackFragment getInstance(int id, String stuId, int pic,int review,boolean isEditMode ,int state){
        V2_HeaartDeveloperFeedbackFragment fragment = new V2_HeaartDeveloperFeedbackFragment();
        Bundle b = new Bundle();
        b.putInt("cn.alvarel.android.activity.v2_heartdevelopactivity.extra_id",id);
        b.putString("cn.alvarel.android.activity.v2_heartdevelopactivity.stu_id",stuId);
        b.putInt("cn.alvarel.android.activity.v2_heartdevelopactivity.is_pics", pic);
        b.putInt("cn.alvarel.android.activity.v2_heartdevelopactivity.is_reviews", review);
        b.putInt("cn.alvarel.android.activity.v2_heartdevelopactivity.extra_state", state);
        b.putBoolean(ISEDITENTERED,isEditMode);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getExtra();
        // The GET url for saved feedback. It needs stu_id and task_id, so it is built after
        // getExtra.
        getUrl = NetTask.Host+"/api_v2/api_morality_soul/feedback?student_id="+stu_id+"&task_id="+task_id+".json";
        tokenUrl = NetTask.Host + "/api/api_qiniu/upToken?type=image";
        // Starts with an empty list. The grid only fills after doGetData succeeds, and at that
        // point the sentinel is appended.
        files.clear();
    }

    private void addPic(){

            // Both arms of the index expression equal files.size(), since an empty list gives 0,
            // so the sentinel always goes at the end.
            files.add( files!=null && files.size()!=0 ? files.size() : 0, "add_pic");

    }

     private void getExtra() {
        task_id = getArguments().getInt("cn.alvarel.android.activity.v2_heartdevelopactivity.extra_id");
        stu_id = getArguments().getString("cn.alvarel.android.activity.v2_heartdevelopactivity.stu_id");
        is_pic = getArguments().getInt("cn.alvarel.android.activity.v2_heartdevelopactivity.is_pics");
        is_review = getArguments().getInt("cn.alvarel.android.activity.v2_heartdevelopactivity.is_reviews");
        status = getArguments().getInt("cn.alvarel.android.activity.v2_heartdevelopactivity.extra_state");
        isEditEnter = getArguments().getBoolean(ISEDITENTERED);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
           View view= LayoutInflater.from(getActivity()).inflate(R.layout.task_feedback_fragment,container,false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Refreshes the remaining-character counter on every edit, including the setText that
        // restores saved content.
        mFeedBackJiangZhangContent.addTextChangedListener(textWatcher);

        // The cancel button is wired only in edit mode. Otherwise it is just greyed out, and
        // onClick's own check keeps it inert.
        if(isEditEnter) {
            mCancel.setOnClickListener(this);
        }else{
            mCancel.setTextColor(getActivity().getResources().getColor(R.color.gray));
        }
        mCommit.setOnClickListener(this);
        // The review text area appears only when the task has is_review == 1. The same flag makes
        // the text required on submit.
        if (is_review == 1) {
            mFeedBackEditTextRl.setVisibility(View.VISIBLE);
        } else {
            mFeedBackEditTextRl.setVisibility(View.GONE);
        }
        // Shows the loading state until doGetData moves the view to content, empty or error.
        mStateView.setViewState(MultiStateView.ViewState.LOADING);
        doGetData();
    }

    private void initImageGridView() {
        // With is_pic != 1 the grid is hidden and no adapter is created. commitData relies on that
        // branch never reaching adapter.
        if(is_pic == 1){
        imageGridview.setVisibility(View.VISIBLE);
        adapter = new DynamicGridAdapter(getActivity(),files,3,true,this);

        adapter.setOnAddListener(new DynamicGridAdapter.OnAddCLickListener() {

            @Override
            public void onAddClick(View v) {


                Intent intent = new Intent(getActivity(), PhotoPickerActivity.class);
                // files.size() - 1 leaves out the trailing sentinel, so the picker can offer only
                // the slots that are still free.
                intent.putExtra("MAX_COUNT",MAXNUM - (files.size() - 1));//允许选几张

                // Request code 0 is REQUEST_CODE, so the selection comes back through the matching
                // case in onActivityResult.
                startActivityForResult(intent,0);
            }
        });
        adapter.setOnDeleteListener(new DynamicGridAdapter.OnDeleteListener() {
            @Override
            public void onDeleteClick(View v, int pos) {
            }
        });
        imageGridview.setAdapter(adapter);
        adapter.set(files);
        // Edit mode stays on so the pictures can be dragged into a new order. The order of files
        // is the order the keys are later posted in.
        imageGridview.startEditMode();
        imageGridview.setOnDragListener(new DynamicGridView.OnDragListener() {
            @Override
            public void onDragStarted(int position) {
                Utils.log("drag started at position " + position);
            }

            @Override
            public void onDragPositionsChanged(int oldPosition, int newPosition) {
                Utils.log(String.format("drag item position changed from %d to %d", oldPosition, newPosition));
            }
        });
        }else{
            imageGridview.setVisibility(View.GONE);

        }
    }

    /**
     * Counts the real pictures by leaving out one "add_pic" entry if present. For example, [a, b,
     * add_pic] gives 2 and [a, b] gives 2. The loops below use this so they never read the
     * sentinel.
     */
    public int getFileSize(){
        int fileSize;
        if (files.contains("add_pic")){
            fileSize = files.size()-1;
        }else {
            fileSize = files.size();
        }
        return fileSize;
    }

    public  void commitData(){

        // The dialog opened here is closed by whichever path ends the submit: the empty-grid
        // toast, a token or upload failure, or the post callbacks.
        showProgress("正在提交...",false);

        if(is_pic == 1) {
            int startWithHttp = 0;
            for (int j = 0; j < getFileSize(); j++) {
                if (files.get(j).startsWith("http")) {
                    startWithHttp++;
                }
            }
            // This branch is taken when every real image already starts with "http", meaning
            // nothing needs uploading. The entries are rewritten in place to their storage keys,
            // posted directly, and then restored to their URLs.
            if (startWithHttp >= getFileSize()) {
                // A snapshot of the hosted URLs, so the grid can get them back after the in-place
                // key rewrite.
                ArrayList<String> hostedUrls = new ArrayList<String>(files);
                for (int i = 0; i < getFileSize(); i++) {

                    String url = files.get(i);
                    if (url.startsWith("http")) {
                        files.remove(i);
                        // Drops the image-domain prefix so only the storage key remains, as in
                        // domain + "abc.jpg" becoming "abc.jpg". This needs every hosted URL to
                        // start with that domain.
                        files.add(i, url.substring(K12Application.getInstance().getUser_2().getQINIU_DOMAIN_IMAGE().length()));
                    }
                }
                // doPostData builds its form synchronously, so the key list has been captured
                // before the restore below runs, even though the post itself finishes later.
                doPostData(true);
                files.clear();
                files.addAll(hostedUrls);

            }else if(adapter.getItems().size()-1 <=0){
                Toast.makeText(getActivity(), String.format("请先操作，再提交", AlbumActivity.LIMIT), Toast.LENGTH_LONG).show();
                dismissProgress();
            }else{
                    // Uploads can only start once a token is in tokenStr. That is why all the
                    // per-picture work runs inside the token callback.
                    getToken(new CallBack() {
                        @Override
                        public void callBack() {
                            for (int i = 0; i < getFileSize(); i++) {
                                try {
                                    if (files.get(i).startsWith("http")) {
                                        // An already-hosted picture needs no upload. Its key is
                                        // recorded under "as"+i, which is the slot map2Jsonarray
                                        // looks up for entries that start with "http".
                                        qiniuUrls.put("as" + i,files.get(i).substring(K12Application.getInstance().getUser_2().getQINIU_DOMAIN_IMAGE().length()));
                                    } else {
                                        //压缩大小
                                        Bitmap bitmap = Bimp.revitionImageSize(del8Bits(files.get(i)));
                                        // Shrinks the JPEG until it is at most about 200 KB before
                                        // upload.
                                        byte[] bis = compressBitmap(bitmap, 200);
                                        Utils.log("bis", "bis =  " + bis.length);

                                        UploadManager uploadManager = new UploadManager();

                                        //设置上传参数
                                        Map<String, String> params = new HashMap<>();
                                        // A custom x: variable that carries the picture index to
                                        // the completion handler. The handler reads it back from
                                        // the response body to know which slot the returned key
                                        // belongs to.
                                        params.put("x:which_pic", String.valueOf(i));

                                        UploadOptions opt = new UploadOptions(params, null,
                                                false, null, null);

                                        //保证唯一性, 学校代码 + 日期 + 时分秒 + 4位随机数
                                        key = school.getSchoolCode() + "/" + sdf.format(new Date()) + cal.get(Calendar.HOUR_OF_DAY) + cal.get(Calendar.MINUTE) + cal.get(Calendar.SECOND) + "-" + getRandomNum();

                                        if (!TextUtils.isEmpty(tokenStr)) {

                                            // Each put runs asynchronously, so several uploads can
                                            // be in flight together. The loop does not wait, and
                                            // the handler decides when all of them are done.
                                            uploadManager.put(bis, key, tokenStr, new UpCompletionHandler() {
                                                @Override
                                                public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
                                                    try {
                                                        String picKey = jsonObject.optString("key");
                                                        String whichPic = jsonObject.optString("x:which_pic");
                                                        qiniuUrls.put(whichPic, picKey);

                                                        // files.size() - 1 leaves out the sentinel. The post
                                                        // fires once every real picture has a key. For
                                                        // example, with [http…/k1, /local/p, add_pic] the
                                                        // map fills to {"as0": k1, "1": key} and size 2 == 3
                                                        // - 1 triggers the post.
                                                        if (qiniuUrls.size() == files.size()-1) {//和此文件的大小相等 ，上传完毕
                                                            doPostData(false);
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        dismissProgress();
                                                        toast("上传失败，请重新上传！");
                                                    }

                                                }
                                            }, opt);

                                        } else {

                                            dismissProgress();
                                            toast("token获取失败,请页面重新进入");
                                            // With no token, the loop stops at the first picture
                                            // that needs uploading and nothing is posted.
                                            return;

                                        }

                                    }

                                } catch (Exception e) {
                                    // Any error while preparing a picture stops the loop and the
                                    // submit. Uploads already started keep running.
                                    dismissProgress();
                                    e.printStackTrace();
                                    toast("上传失败，请重新上传！");
                                    return;
                                }
                            }
                        }
                    });

            }
        }else{

            doPostData(false);

        }


    }




    private String getStringFromData(String[] data) {
        StringBuffer d = new StringBuffer();
        for (int i = 1; i < data.length; i++) {
            d.append(data[i]);
        }
        return d.toString();
    }

    /**
     * Encodes at quality 100, then lowers the quality by 4 each pass (96, 92, …) while the output
     * is larger than maxSize kilobytes. It returns the last encoding.
     */
    public static byte[] compressBitmap(Bitmap bitmap, float maxSize) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        if (bitmap.getByteCount() < maxSize) {
            return baos.toByteArray();
        } else {
            int quality = 100;
            while (baos.toByteArray().length / 1024f > maxSize) {
                quality -= 4;
                baos.reset();
                if (quality <= 0)
                    break;
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            }
            return baos.toByteArray();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v2_feedback_qx:
                //返回到编辑前的界面
                if(isEditEnter) {
                    // Going back shows the read-only fragment in the same container.
                    changeFragment();
                }
                break;
            case R.id.v2_feedback_tj:

                // Kept in a field because doPostData reads it later, after any uploads have
                // finished asynchronously.
                JiaZhangValue = mFeedBackJiangZhangContent.getText().toString().trim();
                // Checked in this order: review text first when reviews are required, then at
                // least one picture when pictures are required. Only when both pass does
                // commitData run.
                if (is_review == 1 && TextUtils.isEmpty(JiaZhangValue)) {
                    toast("请编辑感想");
                }else if(is_pic ==1 && getFileSize()==0){
                    toast("请上传图片");
                }
                else{
                    commitData();
                }
                break;
        }
    }

    private void changeFragment(){
        if(fragmentTwo == null){
            fragmentTwo = V2_HeartDevelopActivityFeedbackFragment2.getInstance(task_id,stu_id,true,is_pic,is_review,status);
        }

        // Replaces the content of the container this editor sits in. The "修改" handler below uses a
        // different container id for the new editor.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.v2_heartdeveloper_details_edit_middle,fragmentTwo).commit();

        tv_right = ((V2_HeartDevelopActivity)getActivity()).getRightTextView();
        //设置title的按钮
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("修改");
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_right.setVisibility(View.GONE);

                // The new instance gets isEditMode true, so its cancel button can return to the
                // read-only view.
                fragmentTwoo = getInstance(task_id,stu_id, is_pic, is_review,true,status);
                //切换时会重新执行 oncreate 等方法
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.v2_heartdeveloper_details_middle,fragmentTwoo).commit();
            }
        });
    }

    /*
    显示时设置标题栏
     */
    @Override
    protected void lazyLoad() {
        // isVisible comes from LazyFragment. The title is changed only while this fragment is
        // showing, and the right button is hidden so "修改" does not stay visible in the editor.
        if (isVisible) {
            ((V2_HeartDevelopActivity)getActivity()).getMiddleTextView().setText("写反馈");
            ((V2_HeartDevelopActivity)getActivity()).getRightTextView().setVisibility(View.GONE);

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case REQUEST_CODE:
                if(resultCode == Activity.RESULT_OK){

                    // The same extra is read twice. The first read gives the count that bounds the
                    // loop below.
                    int checkPicNum =data.getStringArrayListExtra("SELECTED_PHOTOS").size();

                    ArrayList<String> picFiles =  data.getStringArrayListExtra("SELECTED_PHOTOS");


                    mImgPathCount = picFiles.size() ;
                    // Removes the trailing sentinel so the new paths are appended after the
                    // existing pictures. The sentinel is put back at the end below.
                    files.remove(files.size()-1);
                    for (int i= 0 ; i < checkPicNum ; i ++){
                        files.add(picFiles.get(i));
                        Utils.log("TaskFeedbackFragment","files  = " + files.get(i));

                    }
                    if (files.size()<=6){
                        // Called with files.size() - 1, computed before the sentinel is appended
                        // again.
                        adapter.setNoReorderPos(files.size()-1);

                    }
                    Utils.log("TaskFeedbackFragment","files size = " +files.size());

                    files.add("add_pic");

                    adapter.set(files);
                }else{
                    // On cancel nothing is removed. The sentinel is only re-added if it is
                    // missing, so a second add tile never appears.
                    if (!files.contains("add_pic")) {
                        files.add("add_pic");
                    }

                    adapter.set(files);

                }
                break;
        }
    }





    private  String del8Bits(String s){
        // Returns the path without its first 8 characters, which needs a string of at least 8
        // characters.
        return s.substring(8,s.length());

    }
     /**
      * A no-argument hook that getToken calls after storing the token.
      */
     interface CallBack{
          void callBack();
    }

      /**
       * The callback runs only after "uptoken" is parsed into tokenStr. On JSON, server or network
       * errors the progress dialog is dismissed, a message is shown, and the callback is not invoked.
       */
      public void getToken(final CallBack callback){

        // The NetBean type 2 request fetches the upload token for images from tokenUrl.
        NetBean bean = new NetBean(tokenUrl,2,null);

        try {
            K12Net net = new K12Net(getActivity(),bean);
            net.execuse(new NetTask(getActivity()) {
                @Override
                public void onSuccess(WS_RET pRet){

                    JSONObject obj = pRet.getData();
                    try {
                        // Stored in a field because the upload loop reads tokenStr once the
                        // callback runs.
                        tokenStr = obj.getString("uptoken");
                        callback.callBack();
                    } catch (JSONException e) {
                        dismissProgress();
                        toast("token获取失败,请页面重新进入");
                        Log.i("error", e.getMessage());
                    }
                }

                @Override
                public void onErrory(WS_RET pRet){
                    dismissProgress();
                    toast("token获取失败,请页面重新进入");
                    Log.i("error",pRet.getErrorMsg());
                }

                @Override
                public void onNoNet(WS_RET pRet) {
                    // Unlike the other failures, a lost network connection closes the dialog after
                    // the toast.
                    toast("网络断开");
                    dismissProgress();
                }
            });
        }catch (Exception e1){
            Log.i("error",e1.getMessage());
        }

    }

    public void doGetData() {
        NetBean bean = new NetBean(getUrl, 2, null);
        K12Net mNet = new K12Net(getActivity(), bean);
        try {
            mNet.execuse(new NetTask(getActivity(), 2){

                @Override
                public void onSuccess(WS_RET pRet) {
                    // Replaces any earlier list, so a reload never doubles the pictures.
                    files.clear();
                    JSONObject obj = pRet.getData();

                    // A null payload returns before the sentinel and grid are set up, so neither
                    // the grid nor the add tile appears.
                    if (obj == null) return;
                    try {

                         String content_teacher = obj.getString("content_teacher");
                         // content_student must be present, or the JSONException below moves the
                         // view to EMPTY, but its value is not used.
                         obj.getString("content_student");

                          //还原之前输入的内容
                         mFeedBackJiangZhangContent.setText(content_teacher);



                         JSONArray array = obj.getJSONArray("img");

                        if(array!=null && array.length()>0){
                            files.clear();
                            for (int i = 0; i < array.length(); i++) {
                                String f =  array.getString(i);
                                if(!TextUtils.isEmpty(f)){
                                    // Empty strings are skipped. Each URL goes through
                                    // Utils.judgeImageUrlWithOutimageMogr2 before it is stored.
                                    files.add(Utils.judgeImageUrlWithOutimageMogr2(f));

                                }
                            }
                        }
                        mStateView.setViewState(MultiStateView.ViewState.CONTENT);
                    } catch (JSONException e) {
                        // A missing key shows the empty state. The code after this still adds the
                        // sentinel and builds the grid, so new feedback can be entered.
                        mStateView.setViewState(MultiStateView.ViewState.EMPTY);
                    }
                    // The sentinel has to be in place before initImageGridView hands the list to
                    // the adapter.
                    addPic();
                    initImageGridView();
                }

                @Override
                public void onErrory(WS_RET pRet) {
                    mStateView.setViewState(MultiStateView.ViewState.ERROR);
                }

                @Override
                public void onNoNet(WS_RET pRet) {
                    mStateView.setViewState(MultiStateView.ViewState.ERROR);
                }

                @Override
                public void onNoData(WS_RET pRet) {
                    mStateView.setViewState(MultiStateView.ViewState.EMPTY);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            mStateView.setViewState(MultiStateView.ViewState.ERROR);
        }
    }

    public void doPostData(boolean uploaded){
        ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
        // student_id comes from the logged-in user, not from the stu_id argument used by the GET.
        list.add(new BasicNameValuePair("student_id", String.valueOf(user.getId())));

        list.add(new BasicNameValuePair("task_id", String.valueOf(task_id)));

        // When no review is required, the form still sends content, filled with spaces.
        if (is_review== 1 ){
            list.add(new BasicNameValuePair("content", JiaZhangValue));
            list.add(new BasicNameValuePair("stu_content", " "));

         }else{
            list.add(new BasicNameValuePair("content", "  "));
            list.add(new BasicNameValuePair("stu_content", " "));

        }

        if (is_pic == 1){

            // When AlbumActivity.LIMIT is 0, an empty feedback_file is sent even if pictures were
            // collected.
            if (AlbumActivity.LIMIT==0){
                list.add(new BasicNameValuePair("feedback_file", ""));
            }else {

                // true means files already holds bare storage keys from the all-hosted branch of
                // commitData. false means the keys are in qiniuUrls.
                if (uploaded){
                    list.add(new BasicNameValuePair("feedback_file", string2Jsonarray(files)));
                }else {
                list.add(new BasicNameValuePair("feedback_file", map2Jsonarray(qiniuUrls)));
                }
            }

        }else{
            list.add(new BasicNameValuePair("feedback_file", ""));

        }

           NetBean bean = new NetBean();
           bean.setUrl(NetTask.Host + "/api/api_morality_soul/feedback.json");
           // NetBean type 1 sends list as the post body to the feedback endpoint.
           bean.setType(1);
           bean.setPostData(list);
            K12Net mNet = new K12Net(getActivity(),bean);
            try {
            mNet.execuse(new NetTask(getActivity(), 2){
                    @Override
                    public void onSuccess(WS_RET pRet) {
                        pRet.getData();
                        toast("提交成功");
                        // Posts event code 22 on the default EventBus so subscribers can react to
                        // the new feedback.
                        EventBus.getDefault().post(new EventCenter<>(22));
                        dismissProgress();

                        // Switches to the read-only view. The title-button setup below repeats
                        // what changeFragment already does.
                        changeFragment();

                        tv_right = ((V2_HeartDevelopActivity)getActivity()).getRightTextView();
                        //设置title的按钮
                        tv_right.setVisibility(View.VISIBLE);
                        tv_right.setText("修改");
                        tv_right.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tv_right.setVisibility(View.GONE);

                                fragmentTwoo = getInstance(task_id,stu_id, is_pic, is_review,true,status);
                                //切换时会重新执行 oncreate 等方法
                                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.v2_heartdeveloper_details_middle,fragmentTwoo).commit();
                            }
                        });
                    }

                    @Override
                    public void onErrory(WS_RET pRet) {
                        String msg = pRet.getErrorMsg();
                        // Falls back to a generic failure text when the server gives no message.
                        if (TextUtils.isEmpty(msg)){
                            msg = "提交失败";
                        }
                        toast(msg);
                        dismissProgress();
                    }
                    @Override
                    public void onNoNet(WS_RET pRet) {
                        toast("网络断开");
                        dismissProgress();
                    }
                });
            } catch (Exception ignored) {
            }
        }

    /**
     * Only the values are emitted, as a JSON string array, in grid order by picture index. The last
     * character is assumed to be the trailing comma, so at least one entry is expected.
     */
    private String  map2Jsonarray(HashMap<String,String> map ){


        StringBuilder datas = new StringBuilder("[");

        for (int i = 0; i < getFileSize(); i++){
            // Entries with "http" were recorded under "as"+i, and uploaded entries under the index
            // sent as x:which_pic. The output keeps the grid order.
            String value = files.get(i).startsWith("http") ? map.get("as" + i) : map.get(String.valueOf(i));
            datas.append("\"");
            datas.append(value);
            datas.append("\"");
            datas.append(",");

        }


        datas.deleteCharAt(datas.length() - 1);

        datas.append("]");

        return  datas.toString();
    }
    /**
     * Quotes the first getFileSize() entries and joins them with commas, as in [k1, k2, add_pic]
     * giving ["k1","k2"]. Its only caller is the all-hosted branch, which is reached after onClick
     * has required at least one picture.
     */
    private String  string2Jsonarray(ArrayList<String> list ){


        StringBuilder datas = new StringBuilder("[");

        for (int i= 0 ;i < getFileSize();i++ ){
            datas.append("\"");
            datas.append(list.get(i));
            datas.append("\"");
            datas.append(",");

        }


        // Removes the comma after the last entry.
        datas.deleteCharAt(datas.length() - 1);

        datas.append("]");

        return  datas.toString();
    }

    private String getRandomNum(){
        // Math.random()*9000 + 1000 lies between 1000 and 10000, and %.0f rounds it to a whole
        // number with no decimals.
        String result= String.format("%.0f",Math.random()*9000 + 1000);
        return result;
    }


    private TextWatcher textWatcher = new TextWatcher() {
        CharSequence temp;
        // The counter shows 255 minus the text length. For example, 20 characters gives
        // "还可以输入235个字".
        int maxNums = 255;

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

            // Keeps the latest text so afterTextChanged can compute the remaining count.
            temp = s;
        }

        public void afterTextChanged(Editable s) {
            tvMaxNum.setText("还可以输入" + (maxNums - temp.length())
                    + "个字");

        }
    };
}
