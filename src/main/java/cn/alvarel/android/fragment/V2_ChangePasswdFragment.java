/*
 * Lets the signed-in user change their password from a form with three fields. The confirm button
 * checks the input locally, then sends the account id and the old and new passwords to the
 * password endpoint. A progress dialog is shown before the request. Each network callback and
 * onStop dismiss it. On success, stored preferences are cleared and the user is sent to the login
 * screen, and the host activity is finished.
 */
package cn.alvarel.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.alvarel.android.K12Application;
import cn.alvarel.android.R;
import cn.alvarel.android.activity.LoginActivity;
import cn.alvarel.android.http.K12Net;
import cn.alvarel.android.http.NetBean;
import cn.alvarel.android.http.NetTask;
import cn.alvarel.android.http.WS_RET;
import cn.alvarel.android.model.User;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import roboguice.inject.InjectView;

public class V2_ChangePasswdFragment extends BaseRoboFragment implements View.OnClickListener{

    @InjectView(R.id.topbar_title)
    TextView titleText;
    @InjectView(R.id.topbar_left)
    ImageView mBaclImage;
    @InjectView(R.id.new_passwd_again_text)
    TextView newAgainPasswdTv;
    @InjectView(R.id.new_passwd_text)
    TextView newPasswdTv;
    @InjectView(R.id.old_passwd_text)
    TextView oldPasswdTv;

    @InjectView(R.id.changepasswd_confirm)
    Button confirmBtn;

    /**
     * Read once, when the fragment object is constructed. If the application's user changes later,
     * this fragment does not see it.
     */
    private User user = K12Application.getInstance().getUser_2();
    private String uid,id,pid;
    private String oldPasswd, newPasswd, confirmPasswd;


    /**
     * Takes no arguments, because every account value comes from the application's user object.
     */
    public static V2_ChangePasswdFragment getInstance() {
        V2_ChangePasswdFragment f = new V2_ChangePasswdFragment();
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = View.inflate(getActivity(), R.layout.v2_setting_changepasswd_layout, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Injected views are set by this point, so initView can use them.
        initView();
    }



    void initView(){
        titleText.setText(R.string.change_passwd);
        mBaclImage.setVisibility(View.VISIBLE);
        mBaclImage.setOnClickListener(this);

        // The ids are captured once here. Every later submit reuses them.
        uid = String.valueOf(user.getUserId());
        pid = String.valueOf(user.getPid());
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                oldPasswd = oldPasswdTv.getText().toString();
                newPasswd = newPasswdTv.getText().toString();
                confirmPasswd = newAgainPasswdTv.getText().toString();

                // Only a zero length counts as missing, so a field holding only spaces passes this
                // check.
                if ((oldPasswd.length() == 0) || (newPasswd.length() == 0)
                        || (confirmPasswd.length() == 0)) {
                    toast("请填写完整信息！");
                } else {

                    if(oldPasswd.equals(newPasswd)) {
                        toast("新密码与旧密码相同，请重新输入");
                    } else if (!newPasswd.equals(confirmPasswd)) {
                        toast("两次输入的密码不一致，请重新输入");
                    } else if (newPasswd.length() < 6 || newPasswd.length() > 20 || !newPasswd.matches("^[A-Za-z0-9]+")) {
                        toast("新密码应为6~20位数字、大小写字母");
                    } else {
                        // The old password is checked against the copy stored in the User object
                        // before any request. A mismatch never reaches the server.
                        if (!oldPasswd.equals(user.getPassword())) {
                            toast("初始密码错误，请重新输入");
                        } else {

                            showProgress("正在提交...",true);

                            NetBean bean = new NetBean();
                            bean.setType(1);
                            bean.setUrl(NetTask.Host + "/api/api_home_user/password.json");
                            // The parent id wins when it is present and not "0". For example, pid
                            // "0" and uid "15" send id "15", while pid "8" sends "8".
                            if(!TextUtils.isEmpty(pid) && !pid.equals("0")) {
                                id = pid;
                            } else {
                                id = uid;
                            }
                            ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
                            BasicNameValuePair pair = new BasicNameValuePair("id", String.valueOf(id));
                            BasicNameValuePair pair1 = new BasicNameValuePair("oldpassword", String.valueOf(oldPasswd));
                            BasicNameValuePair pair2 = new BasicNameValuePair("newpassword", String.valueOf(newPasswd));
                            pairs.add(pair);
                            pairs.add(pair1);
                            pairs.add(pair2);
                            bean.setPostData(pairs);

                            K12Net k12Net = new K12Net(getActivity(), bean);
                            try {
                                k12Net.execuse(new NetTask(getActivity(), 2) {
                                    @Override
                                    public void onSuccess(WS_RET pRet) {
                                        // Runs before the detached check, so preferences are
                                        // cleared even if the fragment has already left its
                                        // activity.
                                        K12Application.getInstance().clearPreferences();
                                        // The response can arrive after the fragment is detached.
                                        // getActivity() is then null, and the UI steps below would
                                        // fail.
                                        if (getActivity() == null) {
                                            return;
                                        }
                                        dismissProgress();
                                        Toast.makeText(getActivity(), "修改密码成功，请重新登录！", Toast.LENGTH_SHORT).show();
                                        Intent intent = new Intent();
                                        intent.setClass(getActivity(), LoginActivity.class);
                                        // The login screen is started first, then the host is
                                        // finished, so Back cannot return to this form.
                                        startActivity(intent);
                                        getActivity().finish();
                                    }

                                    @Override
                                    public void onErrory(WS_RET pRet) {
                                        if (getActivity() == null) {
                                            return;
                                        }
                                        Toast.makeText(getActivity(), "修改密码失败，请稍后修改！", Toast.LENGTH_SHORT).show();
                                        dismissProgress();
                                    }

                                    @Override
                                    public void onNoNet(WS_RET pRet) {
                                        Toast.makeText(getActivity(), "未发现可用网络，请先联网！", Toast.LENGTH_SHORT).show();
                                        dismissProgress();
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                                dismissProgress();
                            }
                        }
                    }
                }
            }
        });

    }

    @Override
    public void onStop() {
        super.onStop();
        // Dismisses the dialog when the screen stops, even if a request is still in flight. Any
        // exception from the dismissal is swallowed.
        try {
            dismissProgress();
        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is handled. It closes the whole host activity.
        switch (v.getId()) {
            case R.id.topbar_left:
                getActivity().finish();
        }
    }
}
