/*
 * Shows the current student's profile header: name and grade/class from the cached user, plus exam
 * number and avatar fetched from the info endpoint. getInstance stores the student id in the
 * arguments, onCreate turns it into the request URL, and onActivityCreated fills in the cached
 * fields and starts getNetData, whose NetTask callbacks update the views. Taps on the avatar area
 * are passed to the host activity through OnActionSheetListener, and resetView repeats the fetch.
 */
package cn.alvarel.android.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alvarel.android.K12Application;
import cn.alvarel.android.R;
import cn.alvarel.android.http.K12Net;
import cn.alvarel.android.http.NetBean;
import cn.alvarel.android.http.NetTask;
import cn.alvarel.android.http.WS_RET;
import cn.alvarel.android.model.User;
import cn.alvarel.android.utils.Utils;
import cn.alvarel.android.widget.RoundedImageView;

import org.json.JSONObject;

import roboguice.inject.InjectView;

public class PersonalSettingFragment extends BaseRoboFragment implements View.OnClickListener {
    private View mContentView;
    /**
     * Student id from the arguments. It stays 0 if they are missing, and the URL is then built
     * with student_id=0.
     */
    private int stu_id;

    @InjectView(R.id.topbar_title)
    TextView title;
    @InjectView(R.id.topbar_left)
    ImageView mBaclView;
    @InjectView(R.id.personal_info_username)
    TextView studentUsername;
    @InjectView(R.id.personnel_info_class)
    TextView studentClass;
    @InjectView(R.id.personnel_info_number)
    TextView studentNumber;
    @InjectView(R.id.student_home_photo)
    RoundedImageView headImage;
    @InjectView(R.id.head_image_layout)
    RelativeLayout headImageLayout;
    String url = null;
    private User user;
    private String exam_no;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_left:
                getActivity().finish();
                break;
        }

    }

    /**
     * Puts stu_id in the argument bundle so onCreate can read it back, including after the
     * fragment is recreated by the system.
     */
    public static PersonalSettingFragment getInstance(int stu_id) {
        PersonalSettingFragment f = new PersonalSettingFragment();
        Bundle b = new Bundle();
        b.putInt("stu_id", stu_id);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when the fragment was not made through getInstance; the failure
        // is reported to the user, and the URL below is still built with the default id.
        try {
            stu_id = getArguments().getInt("stu_id");
        } catch (Exception e) {
            toast("获取ID失败， 请关闭页面重试");
        }
        url = NetTask.Host + "/api/api_home_user/info.json?student_id=" + stu_id;
        Utils.log("stu_id", stu_id + "");
        user = K12Application.getInstance().getUser_2();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public interface OnActionSheetListener {
        public void setOnActionSheetClick(View view);
    }

    public OnActionSheetListener callback;

    /**
     * The host activity must implement OnActionSheetListener, otherwise attaching throws
     * ClassCastException; the avatar click handler calls callback without a check.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            callback = (OnActionSheetListener) activity;
        } catch (Exception e) {
            throw new ClassCastException(activity.getClass().getName() + " must implemetns OnAnnoFragmentListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Utils.log("wxs", "oncreateview");
        // Inflated without a parent, so the layout parameters of the XML root are not resolved
        // against a container.
        mContentView = inflater.inflate(R.layout.v2_headimg_personal_layout,
                null);

        return mContentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        title.setText(getActivity().getResources().getString(
                R.string.setting_personnel_label));
        // Avatar taps hand the tapped view to the activity, while the back arrow finishes the
        // activity through onClick.
        headImageLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callback.setOnActionSheetClick(v);
            }
        });
        mBaclView.setVisibility(View.VISIBLE);
        mBaclView.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Name and grade plus class come from the cached user straight away; only the exam number
        // and avatar wait for the network.
        studentUsername.setText(user.getName());
        studentClass.setText(user.getGradeName() + user.getClassName());
        getNetData();

    }

    /**
     * Each call builds a new type-2 request for url. The callbacks write to the injected views, so
     * it has to run while the view exists.
     */
    private void getNetData() {
        NetBean bean = new NetBean();
        bean.setType(2);
        bean.setUrl(url);
        K12Net mNet = new K12Net(getActivity(), bean);

        try {
            mNet.execuse(new NetTask(getActivity(), 2) {

                @Override
                public void onSuccess(WS_RET pRet) {

                    Utils.log("fhsihgfodashg" + pRet.getData());
                    JSONObject personal = pRet.getData();
                    // No payload falls back to the male placeholder colour and leaves the exam
                    // number field untouched.
                    if (personal == null) {
                        headImage.setBackgroundColor(getResources().getColor(R.color.no_avatar_man));
                        return;
                    } else {
                        String headurl = personal.optString("avatar");
                        String sex = personal.optString("sex");
                        exam_no = personal.optString("exam_no");

                        // An empty exam number leaves whatever the field already shows.
                        if(!TextUtils.isEmpty(exam_no)){
                            studentNumber.setText(exam_no);
                        }

                        // With no avatar URL the background colour is chosen by sex: "1" gives the
                        // male colour, and any other value, including an empty one, gives the
                        // female colour. The image load below runs in every case, with this colour
                        // as the background behind it.
                        if (headurl == null || "".equals(headurl)) {
                            if (sex.equals("1")) {
                                headImage.setBackgroundColor(getResources().getColor(R.color.no_avatar_man));
                            } else {
                                headImage.setBackgroundColor(getResources().getColor(R.color.no_avatar_women));
                            }
                        }
                        mImageLoader.displayImage(Utils.judgeImageUrl(headurl), headImage);
                    }
                }

                // Error, no-network and no-data outcomes all fall back to the male placeholder
                // colour, the same as a null payload.
                @Override
                public void onErrory(WS_RET pRet) {
                    headImage.setBackgroundResource(R.color.no_avatar_man);
                }

                @Override
                public void onNoNet(WS_RET pRet) {
                    headImage.setBackgroundResource(R.color.no_avatar_man);
                }

                @Override
                public void onNoData(WS_RET pRet) {
                    headImage.setBackgroundResource(R.color.no_avatar_man);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs getNetData again so the exam number and avatar are re-fetched and redrawn; name and
     * class are not refreshed.
     */
    public void resetView() {
        getNetData();
    }

    @Override
    public void onResume() {
        super.onResume();
        Utils.log("PersonalSetting OnResume");
    }


}
