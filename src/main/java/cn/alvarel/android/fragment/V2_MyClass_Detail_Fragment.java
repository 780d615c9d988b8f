/*
 * Shows one class feedback record for the logged-in student. It builds a query from the student
 * and class ids held by the application and the feedback id in the fragment arguments, then
 * fetches the detail JSON. The success callback parses a title and date, an image list, a
 * knowledge point, a file list and a video-name list, hides any section whose array is empty, and
 * hands each list to a configure method that attaches an adapter and a click handler. Image taps
 * open a pager, file taps start a download service, and video taps play at once on Wi-Fi or after
 * a confirmation dialog otherwise.
 */
package cn.alvarel.android.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alvarel.android.K12Application;
import cn.alvarel.android.R;
import cn.alvarel.android.activity.ImagePagerActivity;
import cn.alvarel.android.activity.VideoPlayActivity;
import cn.alvarel.android.adapter.ImageGridAdapter;
import cn.alvarel.android.adapter.TextGridAdapter;
import cn.alvarel.android.adapter.V2_MyClassDetailSllvAdapter;
import cn.alvarel.android.http.K12Net;
import cn.alvarel.android.http.NetBean;
import cn.alvarel.android.http.NetTask;
import cn.alvarel.android.http.WS_RET;
import cn.alvarel.android.model.V2_MyClassDetailItemModel;
import cn.alvarel.android.service.DownLoaderService;
import cn.alvarel.android.utils.Utils;
import cn.alvarel.android.widget.MultiStateView;
import cn.alvarel.android.widget.ScrollLessGridView;
import cn.alvarel.android.widget.ScrollLessListView;
import cn.alvarel.android.widget.TextGridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The multi-state view is switched to content, empty or error depending on which network callback
 * runs and whether parsing succeeds.
 */
public class V2_MyClass_Detail_Fragment extends BaseRoboFragment {

    private int student_id;
    private int class_id;
    private int feedback_id;
    private View view;
    private String strUrl = "";
    private ImageView topbar_left;
    private TextView topbar_middle;
    private TextView title;
    private TextView time;
    private ScrollLessListView sllv;
    private V2_MyClassDetailSllvAdapter sllvadapter;
    private ArrayList<V2_MyClassDetailItemModel> filesAry;
    private ScrollLessGridView gv_iv;
    private ImageGridAdapter gvadapter;
    private TextView knowledge;
    private TextGridView gv_text;
    private TextGridAdapter text_adapter;
    private TextView record;
    private TextView files_tv;
    private TextView screen_text;
    private ImageView iv;
    private MultiStateView multiStateView;
    /**
     * Filled in the success callback and read at video tap time as the base that each screen file
     * name is appended to.
     */
    private String android_path;//android视频中间字段
    private boolean isNetSuccess=true;//网络请求接口是否成功
    /**
     * The id is stored under "class_feedback_id", the same key onCreate reads; creating the
     * fragment with the plain constructor leaves no arguments, so getArguments() returns null and
     * onCreate throws.
     */
    public static V2_MyClass_Detail_Fragment getInstance(int id) {
        V2_MyClass_Detail_Fragment v2_myClass_detail_fragment = new V2_MyClass_Detail_Fragment();
        Bundle bundle = new Bundle();
        bundle.putInt("class_feedback_id", id);
        v2_myClass_detail_fragment.setArguments(bundle);
        return v2_myClass_detail_fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ids are read once, when the fragment is created, so a later change of the
        // application user does not reach this fragment.
        student_id = K12Application.getInstance().getUser_2().getId();
        class_id = K12Application.getInstance().getUser_2().getClassId();
        feedback_id = getArguments().getInt("class_feedback_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.v2_myclass_detail, container, false);
        // bindView looks views up through the view field, so the field must be assigned before
        // this call.
        bindView();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Any exception thrown while building or sending the request is printed and dropped, so
        // setTopbar below still runs.
        try {
            getNet();
        } catch (Exception e) {
            e.printStackTrace();
        }
        setTopbar();
    }

    /**
     * 控件绑定
     */
    public void bindView() {
        // The two top bar views are looked up in the host activity's layout, not in this
        // fragment's, so the activity must already contain them.
        topbar_left = (ImageView) getActivity().findViewById(R.id.topbar_left);
        topbar_middle = (TextView) getActivity().findViewById(R.id.topbar_title);
        title = (TextView) view.findViewById(R.id.title);
        time = (TextView) view.findViewById(R.id.time);
        sllv = (ScrollLessListView) view.findViewById(R.id.sllv);
        gv_iv = (ScrollLessGridView) view.findViewById(R.id.gv_iv);
        knowledge = (TextView) view.findViewById(R.id.knowledge);
        gv_text = (TextGridView) view.findViewById(R.id.gv_text);
        record = (TextView) view.findViewById(R.id.tv_record);
        files_tv = (TextView) view.findViewById(R.id.files);
        screen_text = (TextView) view.findViewById(R.id.screen);
        iv = (ImageView) view.findViewById(R.id.iv);

        multiStateView= (MultiStateView) view.findViewById(R.id.stateView);
    }

    /**
     * The back arrow finishes the whole host activity rather than popping only this fragment.
     */
    public void setTopbar() {
        topbar_left.setVisibility(View.VISIBLE);
        topbar_middle.setText("我的课堂");
        topbar_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
    }

    /**
     * 请求网络，分发数据
     *
     * @throws Exception
     */
    public void getNet() throws Exception {
        // With student 5, class 7 and feedback 9 the query ends in
        // "feedback_detail.json?student_id=5&class_id=7&class_feedback_id=9"; all three are ints,
        // so no URL encoding is needed.
        strUrl = NetTask.Host+ "/api/api_class_manage/feedback_detail.json?student_id=" + student_id + "&class_id=" + class_id + "&class_feedback_id=" + feedback_id;
        NetBean bean = new NetBean();
        bean.setUrl(strUrl);
        bean.setType(2);
        K12Net net = new K12Net(getActivity(), bean);
        net.execuse(new NetTask(getActivity(), 3) {
            @Override
            public void onSuccess(WS_RET pRet) {
                isNetSuccess=true;
                try {
                    JSONObject data = pRet.getData();
                    // The state is set before any field is parsed; if parsing later throws, the
                    // catch block switches it back to EMPTY.
                    if (TextUtils.isEmpty(data.toString())){
                        multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                    }else{
                        multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                    }
                    String titleOne = data.optString("section");
                    String titleTwo = data.optString("section_description");
                    String time = data.optString("class_date");
                    String timestr = timestampConvertToDate(time);//屏幕显示的日期（格式MM-dd）
                    android_path = data.optString("android_path");
                    JSONArray imgs = data.optJSONArray("images");
                    ArrayList<String> imgsAry = new ArrayList<>();
                    // If the "images" key is missing, optJSONArray returns null and length()
                    // throws, which lands in the catch block and shows EMPTY for the whole page;
                    // an empty array only hides the label and grid, and configuregv_iv still
                    // receives the empty list.
                    if (imgs.length() == 0) {
                        record.setVisibility(View.GONE);
                        gv_iv.setVisibility(View.GONE);
                    } else {
                        for (int i = 0; i < imgs.length(); i++) {
                            imgsAry.add(imgs.optString(i));
                        }
                    }
                    String knowledge = data.optString("knowledge_point");
                    JSONArray files = data.optJSONArray("files");
                    // A new list replaces the field on each success; it is the same list
                    // configuresllv gives the adapter, so adapterOnItemClick can index it by row
                    // position.
                    filesAry = new ArrayList<>();
                    if (files.length() == 0) {
                        files_tv.setVisibility(View.GONE);
                        sllv.setVisibility(View.GONE);
                    } else {
                        for (int i = 0; i < files.length(); i++) {
                            V2_MyClassDetailItemModel filesmodel = new V2_MyClassDetailItemModel();
                            JSONObject object = files.optJSONObject(i);
                            filesmodel.setFile_id(object.optInt("file_id"));
                            filesmodel.setFile_url(Utils.judgeFileUrl(object.optString("file_url")));//判断文件url是否合法
                            filesmodel.setFile_name(object.optString("file_name"));
                            filesmodel.setFile_type(object.optString("file_type"));
                            filesAry.add(filesmodel);
                        }
                    }
                    /**
                     * 视频返回的是数组
                     */
                    JSONArray screen = data.optJSONArray("screen");
                    ArrayList<String> screenAry = new ArrayList<>();
                   /**
                     * 数组为空的判断
                     */
                    if (screen.length() == 0) {
                        iv.setVisibility(View.GONE);
                        screen_text.setVisibility(View.GONE);
                        gv_text.setVisibility(View.GONE);
                    }else {
                        for (int i = 0; i < screen.length(); i++) {
                            // An element that is not a JSON object makes this cast throw, sending
                            // control to the catch block; only the file name is kept, and the full
                            // URL is built at tap time.
                            JSONObject object = (JSONObject) screen.opt(i);
                            screenAry.add(object.optString("screen_filename"));
                        }
                    }

                    // The views are filled only after every section has parsed, so a failure
                    // anywhere above leaves all of them unfilled.
                    setData(titleOne, titleTwo, timestr);
                    configuregv_iv(imgsAry);
                    setKnowledge(knowledge);
                    configuresllv(filesAry);
                    configuregv_text(screenAry);

                } catch (Exception e) {
                    isNetSuccess=false;
                    multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                }
            }

            @Override
            public void onErrory(WS_RET pRet) {
                isNetSuccess=false;
                multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
            }

            @Override
            public void onNoNet(WS_RET pRet) {
                isNetSuccess=false;
                multiStateView.setViewState(MultiStateView.ViewState.ERROR);
            }

            @Override
            public void onNoData(WS_RET pRet) {
                isNetSuccess=false;
                multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
            }
        });
    }

    /**
     * 标题和日期
     */
    public void setData(String sectionTitle, String sectionDescription, String date) {
        // Missing keys give "" from optString, so "Unit 3" and "" yield "Unit 3  " with the
        // two-space separator still present.
        title.setText(sectionTitle + "  " + sectionDescription);
        time.setText(date);
    }

    /**
     * 配置图片，点击查看大图
     */
    public void configuregv_iv(final ArrayList<String> gv_ivary) {
        gvadapter = new ImageGridAdapter(gv_ivary, getActivity(), true);
        gv_iv.setAdapter(gvadapter);
        gv_iv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The URL list is rebuilt from the same list the adapter shows, so the tapped
                // position points at the same image in the pager.
                ArrayList<String> urls = new ArrayList<>();
                for (int j = 0; j < gv_ivary.size(); j++) {
                    urls.add(Utils.judgeImageUrl(gv_ivary.get(j)));//判断照片url是否合法
                }
                imageBrower(position, urls);
            }
        });

    }

    /**
     * 图片查看
     */
    protected void imageBrower(int position, ArrayList<String> urls) {
        // The pager reads the start index, the URL list and the "image_way" value from these
        // extras.
        Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
        intent.putExtra("image_index", position);
        intent.putStringArrayListExtra("image_urls", urls);
        intent.putExtra("image_way", "internet");
        startActivity(intent);
    }

    /**
     * 知识点设置
     */
    public void setKnowledge(String knowledgePoint) {
        knowledge.setText(knowledgePoint);
    }

    /**
     * 配置视频
     */
    public void configuregv_text(final ArrayList<String> ary) {
        text_adapter = new TextGridAdapter(ary, getActivity());
        gv_text.setAdapter(text_adapter);
        gv_text.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Wi-Fi is checked at tap time; with android_path "p" and file name "a.mp4" the
                // URL passed is "p/a.mp4".
                if (isWifiConnected()) {
                    Intent intent = new Intent(getActivity(), VideoPlayActivity.class);
                    intent.putExtra("video_url", android_path + "/" + ary.get(i));
                    startActivity(intent);
                } else {
                    showDialog(android_path + "/" + ary.get(i));
                }
            }
        });
    }

    private void showDialog(final String videoUrl) {
        // The negative button has no listener, so pressing it only dismisses the dialog and
        // nothing plays.
        new AlertDialog.Builder(getActivity()).setMessage("当前非wifi环境,是否继续播放").setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                videoPlay(videoUrl);
            }
        }).setNegativeButton("否", null).create().show();
    }

    /**
     * video播放
     *
     * @param videoUrl
     */
    private void videoPlay(String videoUrl) {
        // Builds the same intent as the Wi-Fi branch, but logs the URL first and starts it through
        // the activity.
        Intent mIntent = new Intent(getActivity(), VideoPlayActivity.class);
        mIntent.putExtra("video_url", videoUrl);
        Utils.log("videoUrl" + videoUrl);
        getActivity().startActivity(mIntent);
    }

    /**
     * 获取当前连接状态
     *
     * @return 是否连接
     */
    public boolean isWifiConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // getNetworkInfo can return null on a device with no Wi-Fi network, and the null check
        // then reports false, so the confirmation dialog is shown.
        NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        return wifiNetworkInfo != null && wifiNetworkInfo.isConnected();
    }

    /**
     * 时间戳转换成日期
     *
     * @param timestamp
     * @return
     */
    private String timestampConvertToDate(String timestamp) {
        String dateStr = "";
        // The value is taken as seconds and multiplied by 1000 for milliseconds, so "60" becomes
        // 60000; an empty or non-numeric string throws outside the try block, and the exception
        // reaches the success callback's catch block.
        Long time = new Long(timestamp) * 1000;
        // The pattern drops the year and formats in the device's default time zone, so the same
        // timestamp can show a different day on devices set to different zones.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd");
        try {
            dateStr = format.format(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateStr;

    }

    /**
     * 配置文件下载
     */
    public void configuresllv(final ArrayList<V2_MyClassDetailItemModel> ary) {
        // The adapter is built over the list held in filesAry, so row positions match that list's
        // indexes.
        sllvadapter = new V2_MyClassDetailSllvAdapter(getActivity(), ary);
        sllv.setAdapter(sllvadapter);
        sllv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                adapterOnItemClick(position);
            }
        });
    }

    /**
     * Reads name and URL from filesAry by position, which matches the row because the adapter
     * shows the same list.
     */
    private void adapterOnItemClick(int position) {
        Intent intent = new Intent(getActivity(), DownLoaderService.class);
        intent.putExtra("DOWN_NAME", filesAry.get(position).getFile_name());
        intent.putExtra("DOWN_URL", filesAry.get(position).getFile_url());
        // Files are saved to a alvarel folder at the root of external storage.
        intent.putExtra("DOWN_PATH", Environment.getExternalStorageDirectory().getPath() + "/alvarel");
        intent.putExtra("DOWN_FILE_NAME", "学科练习");
        // A millisecond timestamp, so separate taps normally give each download request a
        // different key.
        intent.putExtra("only_key", System.currentTimeMillis());
        getActivity().startService(intent);
    }

}
