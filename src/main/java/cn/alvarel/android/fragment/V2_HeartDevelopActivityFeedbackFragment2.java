/*
 * Shows one student's submitted feedback for a task. The arguments supply the task id, student id,
 * edit flag and status, and onCreate turns the ids into a feedback.json request URL.
 * onActivityCreated fetches that URL and fills the avatar, name, time, reflection text and image
 * grid held by ViewHolder. The lazyLoad hook separately sets the host V2_HeartDevelopActivity's
 * title and right-hand button, which either swaps this fragment for an editing
 * V2_HeaartDeveloperFeedbackFragment or, when editing is off, reacts to status 3 or 4 with a
 * toast. onCreateView must run before the network reply arrives, because the reply writes into
 * holder.
 */
package cn.alvarel.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alvarel.android.K12Application;
import cn.alvarel.android.R;
import cn.alvarel.android.activity.ImagePagerActivity;
import cn.alvarel.android.activity.V2_HeartDevelopActivity;
import cn.alvarel.android.adapter.ImageGridAdapter;
import cn.alvarel.android.http.K12Net;
import cn.alvarel.android.http.NetBean;
import cn.alvarel.android.http.NetTask;
import cn.alvarel.android.http.WS_RET;
import cn.alvarel.android.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 反馈2
 */
public class V2_HeartDevelopActivityFeedbackFragment2 extends LazyFragment {

    /**
     * Built once in onCreate from NetTask.Host plus the student_id and task_id query parameters;
     * it stays empty until then.
     */
    private String strUrl = "";
    /**
     * Raw image paths from the last reply's "img" array; recreated on every successful reply and
     * read again by the grid click handler.
     */
    private ArrayList<String> imglist;
    private int task_id = 0;
    private String stu_id = "";
    private ViewHolder holder;
    private FrameLayout RootView;
    private TextView tv_right;
    private TextView tvmiddle;
    private V2_HeaartDeveloperFeedbackFragment fragmentTwo ;
    /**
     * Argument key for the edit flag; the other argument keys are spelled out inline in
     * getInstance and getExtra and must match exactly in both places.
     */
    public static final String ISEDITABLE = "ISEDITABLE";

    private boolean isEditAble;
    private int is_pic;
    private int is_review;

    /**
     * Status code passed on to the edit fragment; in lazyLoad only the values 3 and 4 change
     * behavior, and only when editing is off.
     */
    private int status ;

    private ImageView iv ;

    public V2_HeartDevelopActivityFeedbackFragment2() {
    }

    /**
     * Factory that packs all six values into the arguments Bundle so they survive fragment
     * recreation; getExtra reads them back by the same keys.
     */
    public static V2_HeartDevelopActivityFeedbackFragment2 getInstance(int task_id, String stu_id,
                                                                       boolean isEdit, int is_pic, int is_review, int status) {

        V2_HeartDevelopActivityFeedbackFragment2 fragment = new V2_HeartDevelopActivityFeedbackFragment2();
        Bundle b = new Bundle();
        b.putInt("cn.alvarel.android.activity.v2_heartdevelopactivity.extra_id", task_id);
        b.putString("cn.alvarel.android.activity.v2_heartdevelopactivity.stu_id", stu_id);
        b.putBoolean(ISEDITABLE, isEdit);
        b.putInt("cn.alvarel.android.activity.v2_heartdevelopactivity.is_pics", is_pic);
        b.putInt("cn.alvarel.android.activity.v2_heartdevelopactivity.is_reviews", is_review);
        b.putInt("cn.alvarel.android.activity.v2_heartdevelopactivity.extra_state", status);

        fragment.setArguments(b);

        return fragment;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be read first, since the URL below embeds stu_id and task_id; with
        // task_id 12 and stu_id "7" the query ends "student_id=7&task_id=12".
        getExtra();
        strUrl = NetTask.Host + "/api/api_morality_soul/feedback.json?student_id="
                + stu_id + "&task_id=" + task_id;
    }

    /**
     * Reads the arguments set by getInstance; a fragment built only with the no-argument
     * constructor has no arguments Bundle, and these calls would then throw.
     */
    private void getExtra() {
        task_id = getArguments().getInt("cn.alvarel.android.activity.v2_heartdevelopactivity.extra_id");
        stu_id = getArguments().getString("cn.alvarel.android.activity.v2_heartdevelopactivity.stu_id");
        isEditAble = getArguments().getBoolean(ISEDITABLE);
        is_pic = getArguments().getInt("cn.alvarel.android.activity.v2_heartdevelopactivity.is_pics");
        is_review = getArguments().getInt("cn.alvarel.android.activity.v2_heartdevelopactivity.is_reviews");
        status = getArguments().getInt("cn.alvarel.android.activity.v2_heartdevelopactivity.extra_state");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertview = LayoutInflater.from(getActivity()).inflate(R.layout.v2_heart_develop_activity_feedback2, container, false);
        holder = new ViewHolder(convertview);
        // Same container id that the edit button's transaction later replaces into through the
        // activity's fragment manager.
        RootView = (FrameLayout) convertview.findViewById(R.id.v2_heartdeveloper_details_middle);
        return convertview;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Any exception from starting the request is only printed, leaving the views in their
        // freshly inflated state.
        try {
            getNetData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void lazyLoad() {
        // Casts the host to V2_HeartDevelopActivity, so this fragment works only inside that
        // activity.
        tvmiddle = ((V2_HeartDevelopActivity) getActivity()).getMiddleTextView();
        if (tvmiddle != null) {
            tvmiddle.setText("写反馈");
        }
        tv_right = ((V2_HeartDevelopActivity)getActivity()).getRightTextView();
        tv_right.setText("修改");
        // When editable, tapping "修改" hides the button and replaces the middle container's content
        // with an edit fragment built from the same ids and flags, with its edit argument set to
        // true.
        if (isEditAble){
            tv_right.setVisibility(View.VISIBLE);
            tv_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tv_right.setVisibility(View.GONE);
                    fragmentTwo = V2_HeaartDeveloperFeedbackFragment.getInstance(task_id, stu_id, is_pic, is_review,true,status);
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.v2_heartdeveloper_details_middle, fragmentTwo).commit();
                }
            });
        } else {
            // 不可修改
            if (status==3){
                // Status 3 hides the button and toasts "活动已过期" each time lazyLoad runs; status 4
                // keeps the button visible, but each tap only toasts that the feedback was chosen
                // as featured; other statuses leave the button as it was.
                tv_right.setVisibility(View.GONE);
                toast("活动已过期");
            }else if(status==4){
                tv_right.setVisibility(View.VISIBLE);
                tv_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        toast("已被选为精品，不能再修改");
                    }
                });
            }
        }
    }

    /**
     * Looks up the feedback views once from the inflated layout so the reply callback can fill
     * them without further lookups.
     */
    public class ViewHolder {
        private ImageView feedback_imgload;
        private TextView feedback_name;
        private TextView feedback_time;
        private TextView feedback_parent_word;
        private TextView feedback_student_word;
        private GridView feedback_gv;

        public ViewHolder(View view) {
            feedback_imgload = (ImageView) view.findViewById(R.id.activity_feedback_iv);
            feedback_name = (TextView) view.findViewById(R.id.activity_feedback_name);
            feedback_time = (TextView) view.findViewById(R.id.activity_feedback_time);
            feedback_parent_word = (TextView) view.findViewById(R.id.activity_feedback_parent_word);
            feedback_gv = (GridView) view.findViewById(R.id.activity_feedback_gv);
        }
    }

    /**
     * Sends a type 2 request for strUrl through K12Net, and the anonymous NetTask receives the
     * outcome; only onSuccess touches the views, while the error, no-network and no-data callbacks
     * do nothing.
     */
    public void getNetData() throws Exception {
        NetBean bean = new NetBean();
        bean.setUrl(strUrl);
        bean.setType(2);
        K12Net net = new K12Net(getActivity(), bean);
        net.execuse(new NetTask(getActivity(), 2) {
            public void onSuccess(WS_RET pRet) {
                try {
                    JSONObject dataObj = pRet.getData();
                    imglist = new ArrayList<>();
                    String userIcon = dataObj.optString("usericon");
                    String qiniu_domain = K12Application.getInstance().getUser_2().getQINIU_DOMAIN_IMAGE();
                    String name = dataObj.optString("username");
                    // Without an icon URL, the avatar is drawn by Utils.headPortrait from sex and
                    // name; getString throws when "sex" is absent, and the catch below then skips
                    // every later field.
                    if (TextUtils.isEmpty(userIcon)) {
                        String sex = dataObj.getString("sex");
                        if (!TextUtils.isEmpty(sex)) {
                            holder.feedback_imgload.setImageDrawable(Utils.headPortrait(getActivity(),sex, name));
                        }
                    } else {
                        // An icon path is passed through Utils.judgeImageUrl before loading, with
                        // defaultAvatar as the placeholder.
                        String suserIcon = Utils.judgeImageUrl(userIcon);
                        mImageLoader.displayImage(suserIcon, holder.feedback_imgload, defaultAvatar);
                    }
                    holder.feedback_name.setText(dataObj.optString("username"));
                    holder.feedback_time.setText(dataObj.optString("time"));
                    // The "content_teacher" text is shown after a bold "学生心得:" prefix through
                    // Html.fromHtml; when it is empty, the view is hidden rather than left blank.
                    if (!TextUtils.isEmpty(dataObj.optString("content_teacher"))) {
                        holder.feedback_parent_word.setText(Html.fromHtml("<b>学生心得:</b>" + dataObj.optString("content_teacher")));
                    } else {
                        holder.feedback_parent_word.setVisibility(View.GONE);
                    }


                    JSONArray imgary = dataObj.optJSONArray("img");
                    // A missing "img" array makes the condition false at once, giving an empty
                    // list and an empty grid.
                    for (int i = 0; imgary != null && i < imgary.length(); i++) {
                        imglist.add(imgary.get(i).toString());
                    }
                    // The grid receives the raw paths; the click handler converts them to full
                    // URLs separately.
                    ImageGridAdapter adapter = new ImageGridAdapter(imglist, getActivity(), false);
                    holder.feedback_gv.setAdapter(adapter);
                    holder.feedback_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Each tap rebuilds full URLs for all images so the pager can page
                            // through every one, starting at the tapped position; for example,
                            // tapping the third of five images opens index 2 of five URLs.
                            ArrayList<String> mImglist = new ArrayList<String>();
                            for (int i = 0; i < imglist.size(); i++) {
                                mImglist.add(Utils.judgeImageUrl(imglist.get(i)));
                            }
                            imageBrower(position, mImglist);
                        }
                    });
                } catch (Exception e) {

                }
            }

            // Opens ImagePagerActivity with the start index, the URL list and "internet" as
            // image_way.
            protected void imageBrower(int position, ArrayList<String> urls) {
                Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
                intent.putExtra("image_index", position);
                intent.putStringArrayListExtra("image_urls", urls);
                intent.putExtra("image_way", "internet");
                startActivity(intent);
            }

            @Override
            public void onErrory(WS_RET pRet) {
            }

            @Override
            public void onNoNet(WS_RET pRet) {
            }

            @Override
            public void onNoData(WS_RET pRet) {
            }
        });
    }
}
