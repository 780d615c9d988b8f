/*
 * Signs a user in against the chosen school's student domain and decides where they go next.
 * onCreate fills in the stored credentials and wires the school picker, login and agreement
 * buttons. onResume reloads the school from the application object, and checkLogin needs that
 * school. A login click checks the fields and the network, then runs UserLoginTask, which posts
 * the form off the main thread and keeps its results in the task's own fields. A null result opens
 * HomeIndexActivity and starts BindUserTask; "select child" passes the token and children to
 * SelectStuActivity; any other string is shown as a toast.
 */
package cn.alvarel.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.alvarel.android.AppManager;
import cn.alvarel.android.K12Application;
import cn.alvarel.android.R;
import cn.alvarel.android.api.utils.Caller;
import cn.alvarel.android.base.BaseRoboActivity;
import cn.alvarel.android.http.NetTask;
import cn.alvarel.android.model.ChildrenModel;
import cn.alvarel.android.model.CourseExam;
import cn.alvarel.android.model.LoginUser;
import cn.alvarel.android.model.School;
import cn.alvarel.android.model.User;
import cn.alvarel.android.model.UserJson;
import cn.alvarel.android.utils.NetworkHelper;
import cn.alvarel.android.utils.SharePrefUtil;
import cn.alvarel.android.utils.Utils;
import cn.alvarel.android.xmpp.data.XMPPConfiguration;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * The activity registers itself as focus listener on both inputs; its handler has an empty body.
 */
public class LoginActivity extends BaseRoboActivity implements
        View.OnFocusChangeListener {
    @InjectView(R.id.school_selector)
    Button schoolSelectorButton;
    @InjectView(R.id.login_button)
    TextView loginButton;
    @InjectView(R.id.login_root_view)
    RelativeLayout mLoginRootView;
    @InjectView(R.id.login_username)
    EditText usernameEditText;  //输入的用户名
    @InjectView(R.id.login_pwd)
    EditText pwdEditText;   //输入的密码框
    @InjectView(R.id.no_school_msg)
    TextView msgText;
    @InjectView(R.id.agree)
    TextView agreetextView;
    @InjectView(R.id.login_bg)
    ImageView loginIV;

    /**
     * Login endpoint, built inside the background task from the school's student domain.
     */
    private String url;
    /**
     * Set by onResume from the application and by onActivityResult. checkLogin blocks login while
     * it is null or has an empty student domain, and the background task reads it without a null
     * check.
     */
    private School school;
    /**
     * Raw text copied from the inputs on each login click. It is not trimmed, so a single space
     * passes the empty checks.
     */
    String schoolRoll;
    String pwd;
    /**
     * Set by the task when the server's start picture differs from the stored one. It is sent to
     * HomeIndexActivity as Need2LOADIMAGE.
     */
    private boolean isNeedReLoad;
    static int frequency = 0;
    private CourseExam courseExam = null;
    private SharedPreferences sp;
    private int assisFragmentSelector = -1;
    /**
     * Sent to HomeIndexActivity as IsMultiChild after a successful login.
     */
    private boolean isMultiChild = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);

        usernameEditText.setOnFocusChangeListener(this);
        pwdEditText.setOnFocusChangeListener(this);

        // Fills the fields from the user kept by the application, so a returning user only needs a
        // school and a tap.
        User user = K12Application.getInstance().getUser_2();
        if (user != null) {
            usernameEditText.setText(user.getLoginName());
            pwdEditText.setText(user.getPassword());
        }

        schoolSelectorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                loginIV.setVisibility(View.VISIBLE);
                Intent intent = new Intent(LoginActivity.this,
                        DistrictSelecterActivity.class);
                startActivity(intent);
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginIV.setVisibility(View.VISIBLE);
                // Read at click time, so checkLogin and the task both see the current field
                // contents.
                schoolRoll = usernameEditText.getText().toString();
                pwd = pwdEditText.getText().toString();
                if (checkLogin()) {
                    //check net
                    NetworkHelper helper = new NetworkHelper(LoginActivity.this);
                    // Checked before the task is created, so an offline tap shows a toast instead
                    // of sending a request.
                    if (!helper.isNetworkActive()) {
                        toast("当前网络不可用");
                    } else {
                        LoginUser lu = new LoginUser(schoolRoll, pwd);
                        // A new task is made on each click, because an AsyncTask instance can be
                        // executed only once.
                        UserLoginTask userLoginTask = new UserLoginTask(LoginActivity.this);
                        userLoginTask.execute(lu);
                    }

                }
            }
        });
        agreetextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent agreeIntent = new Intent(LoginActivity.this, Agree.class);
                startActivity(agreeIntent);
                overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
            }
        });

        Intent mIntent = getIntent();
        // The exam extra takes priority. which_fragment is read only when no exam is passed, and
        // -1 means it is absent. For example, an intent with only which_fragment=2 leaves
        // courseExam null and sets the selector to 2.
        if (mIntent.getParcelableExtra(getResources().getString(R.string.home_exam_extra_key)) != null) {
            this.courseExam = mIntent.getParcelableExtra(getResources().getString(R.string.home_exam_extra_key));
        } else if (mIntent.getIntExtra("which_fragment", -1) != -1) {
            assisFragmentSelector = mIntent.getIntExtra("which_fragment", -1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 together with result code 1 means a school was picked; any other pair is
        // ignored. data is read without a null check, so that result has to carry the school
        // extra.
        if (requestCode == 1) {
            if (resultCode == 1) {
                school = (School) data.getParcelableExtra(getResources()
                        .getString(R.string.extra_school_key));
                schoolSelectorButton.setText(school.getSchoolName());
                Utils.log("school domain = " + school.getDomain() + "school studentDomain = " + school.getStudentDomain());
            }
        }
    }

    /**
     * check username, password and school before login
     */
    private boolean checkLogin() {
        // Checks in a fixed order and stops at the first failure with a single toast: user name,
        // password, school chosen, then the school's student domain. For example, an empty user
        // name with no school shows only the user-name message.
        if ("".equals(schoolRoll)) {//判断用户名是否为空，如果为空，弹出Toast提示用户名不能为空
            toast(R.string.login_error_empty_schoolroll);
            return false;
        } else if ("".equals(pwd)) {//判断密码是否为空，如果为空，弹出Toast提示密码不能为空
            toast(R.string.login_error_empty_pwd);
            return false;
        } else if (school == null) { // 判断是否选择了学校
            toast(R.string.login_error_empty_school);
            return false;
        } else if ("".equals(school.getStudentDomain())) {
            toast(R.string.login_error_empty_school_domain);
            return false;
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {    //当点击事件发生时关闭键盘
        // Any touch that no child view consumes hides the soft keyboard. The event counts as
        // handled only when a keyboard was actually hidden.
        InputMethodManager imm = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean isHide = imm.hideSoftInputFromWindow(mLoginRootView
                        .getWindowToken(), 0
        );
        return isHide;

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        school = K12Application.getInstance().getSchool();
        if (school != null && !"".equals(school.getSchoolName())) {
            schoolSelectorButton.setText(school.getSchoolName());
        }
    }

    /**
     * userlogintask 登入用task
     *
     */
    class UserLoginTask extends AsyncTask<LoginUser, Integer, String> {

        /**
         * doInBackground writes these fields and onPostExecute reads them after the task
         * completes. The result string encodes the outcome: null means success, "select child"
         * means a child must be chosen, and anything else is an error message.
         */
        LoginUser loginUser;
        User user = null;
        ArrayList<ChildrenModel> childrenList = null;
        String token = "";
        /**
         * The activity that started the task, used for resources and for starting the next screen.
         */
        private Context mContext;

        public UserLoginTask(Context con) {
            mContext = con;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress("正在登陆请稍后...", true);
        }

        @Override
        protected String doInBackground(LoginUser... lu) {

            String errorMsg = null;
            loginUser = lu[0];
            // Four form fields are posted: username, password, the push registration id and
            // platform "1".
            ArrayList<NameValuePair> nvp = new ArrayList<NameValuePair>();
            NameValuePair username = new BasicNameValuePair("username", loginUser.getSchoolRoll());
            NameValuePair psd = new BasicNameValuePair("password", loginUser.getPwd());
            String pushID = JPushInterface.getRegistrationID(LoginActivity.this);
            NameValuePair jPushID = new BasicNameValuePair("register_id", pushID);
            NameValuePair platform = new BasicNameValuePair("platform", "1");
            nvp.add(username);
            nvp.add(psd);
            nvp.add(jPushID);
            nvp.add(platform);

            url = Utils.prepUrl(school.getStudentDomain()) + "/api/api_login/login";
            // The same prepared base is also stored in the static NetTask.Host, so it outlives
            // this task.
            NetTask.Host = Utils.prepUrl(school.getStudentDomain());
            Utils.log("logintask", "login post = " + url);
            Utils.log("jpushID", "jpush = " + pushID);

            String data = Caller.doPost(url, nvp, 1);
            // the response carries the session token, so only its size is logged
            Utils.log("LoginActivity", "data length = " + (data == null ? 0 : data.length()));
            if (data != null && !"".equals(data)) {
                try {
                    UserJson userJson = new UserJson(data);
                    // Status 200 is parsed further, 400 returns the server's own msg, and any
                    // other code gives the generic failure string.
                    if (userJson.getStatusCode() == 200) {
                        JSONObject orgData = new JSONObject(data);
                        JSONObject dataObj = orgData.getJSONObject("data");
                        String loginStatus = dataObj.getString("login_status");
                        // login_status "doing" means the account must pick a child first. The
                        // token and children are kept for SelectStuActivity and login is not
                        // completed here. For example, two entries give a two-element
                        // childrenList, while an empty array leaves it null.
                        if ("doing".equals(loginStatus)) { //需要选择学生,存储token
                            errorMsg = "select child";
                            token = dataObj.getString("token");
                            JSONArray stuArray = dataObj.getJSONArray("children");
                            if (stuArray.length() > 0) {
                                childrenList = new ArrayList<ChildrenModel>();
                                for (int i = 0; i < stuArray.length(); i++) {
                                    ChildrenModel child = new ChildrenModel();
                                    JSONObject childObj = stuArray.optJSONObject(i);
                                    // A missing id or name throws JSONException, which fails the
                                    // whole login with the generic message.
                                    child.setId(childObj.getString("id"));
                                    child.setName(childObj.getString("name"));
                                    childrenList.add(child);
                                }
                            }
                        } else { //doing --》 success 登陆成功
                            // The start-picture block has its own catch for any exception, so a
                            // missing system_data or app_start_pic does not stop the login.
                            try {
                                JSONObject system_data = dataObj.getJSONObject("system_data");
                                String img = system_data.getString("app_start_pic");
                                if (!TextUtils.isEmpty(img)) {
                                    // The new picture URL is compared with the stored one, using a
                                    // fixed fallback when none is stored. A difference sets
                                    // isNeedReLoad for the home screen.
                                    String temp_value = SharePrefUtil.getString(LoginActivity.this, getResources().getString(R.string.splash_bg_sp), "http:www.baidu.com");
                                    if (!temp_value.equals(img)) {
                                        SharePrefUtil.saveString(LoginActivity.this, getResources().getString(R.string.splash_bg_sp), img);
                                        isNeedReLoad = true;

                                    }
                                    SharePrefUtil.saveString(LoginActivity.this, getResources().getString(R.string.splash_bg_sp), img);
                                }
                            } catch (Exception ex) {

                            }
                            // build() turns the response into the User. Its user name is used in
                            // the chat id below.
                            user = userJson.build();
                            Utils.log("LoginActivity", "username = " + user.getUserName());

                            XMPPConfiguration mConfig = K12Application.getXMPPConfig(LoginActivity.this);
                            // Re-reads the school from the application and replaces the field, so
                            // setTags later uses that object. The chat id is the school code, "_",
                            // the user name and a fixed host; for example, code 1001 and user s01
                            // give 1001_s01 followed by the host.
                            school = K12Application.getInstance().getSchool();
                            String jabberUserName = school.getSchoolCode() + "_" + user.getUserName();
                            mConfig.jabberID = jabberUserName + "@im.example";
                            SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this);
                            SharedPreferences.Editor editor = shared.edit();
                            editor.putString("account_jabberID", mConfig.jabberID);
                            editor.putString("xmpploginName", user.getName());
                            // apply() writes in the background without blocking this thread.
                            editor.apply();

                            // Saves the user, the parsed response and the typed credentials
                            // through the application before onPostExecute opens the home screen.
                            K12Application.getInstance().writePreferenceInfo(user, userJson, loginUser);
                        }
                    } else if (userJson.getStatusCode() == 400) {
                        errorMsg = userJson.getMsg();
                    } else {
                        errorMsg = mContext.getResources().getString(R.string.login_task_failed);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    errorMsg = mContext.getResources().getString(R.string.login_task_failed);
                }

            } else {
                errorMsg = "服务器错误";
            }

            return errorMsg;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            dismissProgress();
            toast(R.string.login_task_cancel);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Runs on the main thread and closes the progress dialog first in every branch.
            dismissProgress();
            Utils.log("LoginActivity", "login task result = " + result);
            if (result != null) { //登陆错误
                //如果多个孩子
                if (result.equals("select child")) {
                    Intent stuIntent = new Intent(LoginActivity.this, SelectStuActivity.class);
                    stuIntent.putParcelableArrayListExtra("stu_list", childrenList);
                    stuIntent.putExtra("token", token);
                    // The typed credentials go along with the token so the next screen can finish
                    // the login.
                    stuIntent.putExtra("loginUser", loginUser);
                    mContext.startActivity(stuIntent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else {
                    toast(result);
                }

            } else {
                // On success, the user id is bound to the push registration in a separate task.
                // The home screen then opens and this activity finishes, so Back does not return
                // to login.
                setTags(user);
                BindUserTask buTask = new BindUserTask();
                buTask.execute(user);

                Intent intent = new Intent(LoginActivity.this, HomeIndexActivity.class);
                // CLEAR_TOP removes any activities above an existing HomeIndexActivity in the
                // task.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("Need2LOADIMAGE", isNeedReLoad);
                intent.putExtra("IsMultiChild", isMultiChild);
                mContext.startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                finish();
            }
        }
    }

    /**
     * Calls the application's binding method off the main thread. It defines no onPostExecute, so
     * nothing on screen follows it.
     */
    class BindUserTask extends AsyncTask<User, Void, Void> {
        @Override
        protected Void doInBackground(User... arg0) {
            User user = arg0[0];
            K12Application.getInstance().bindUserWithRegistrationId(user.getId());

            return null;
        }
    }

    /**
     * Tags:	orgCode/orgCodeclass_idclazzId
     * ***/
    private void setTags(User user) {
        // Builds two tags: the school code followed by "class_id" and the class id, and the bare
        // school code. For example, code 1001 and class 7 give "1001class_id7" and "1001".
        Set<String> sets = new HashSet<String>();
        sets.add(school.getSchoolCode() + "class_id" + user.getClassId());
        sets.add(school.getSchoolCode());
    }

    @Override
    public void onBackPressed() {
        // Back calls AppManager's exit instead of the default back handling.
        AppManager.getAppManager().exit(LoginActivity.this);
    }
}
