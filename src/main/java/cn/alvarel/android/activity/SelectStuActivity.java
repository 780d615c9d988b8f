/*
 * Lets the user pick one child from a list handed over in the launching intent, then binds that
 * child to the session on the server and opens the home screen. Tapping a row's radio button
 * records the chosen id and name in activity fields and marks that row in the adapter's state map.
 * The confirm button checks that map and starts PostChildTask, which reads those fields and the
 * token on a background thread. On success it stores the returned user, starts BindUserTask with
 * it, and replaces this screen with HomeIndexActivity.
 */
package cn.alvarel.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;

import cn.jpush.android.api.JPushInterface;
import cn.alvarel.android.K12Application;
import cn.alvarel.android.R;
import cn.alvarel.android.adapter.ArrayListAdapter;
import cn.alvarel.android.api.utils.Caller;
import cn.alvarel.android.base.BaseRoboActivity;
import cn.alvarel.android.model.ChildrenModel;
import cn.alvarel.android.model.LoginUser;
import cn.alvarel.android.model.School;
import cn.alvarel.android.model.User;
import cn.alvarel.android.model.UserJson;
import cn.alvarel.android.utils.SharePrefUtil;
import cn.alvarel.android.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.InjectView;

public class SelectStuActivity extends BaseRoboActivity {
    @InjectView(R.id.select_stu_listview)
    ListView mListview;

    @InjectView(R.id.select_stu_confirm_btn)
    Button conformBtn;

    private SelectStuAdapter adapter;
    private ArrayList<ChildrenModel> childList = new ArrayList<ChildrenModel>();

    private String selectStuId, selectStuName;
    private String token;
    private User user;
    private String url;
    private LoginUser loginUser;
    /**
     * Read when the activity object is constructed, before onCreate, so the school must already be
     * set on the application.
     */
    private School school = K12Application.getInstance().getSchool();

    /**
     * Never changed here, so the home screen always receives true for IsMultiChild.
     */
    private boolean isMultiChild = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_stu_layout);
        Intent mIntent = getIntent();
        token = mIntent.getStringExtra("token");
        // Replaces the empty list made at field initialisation with the list from the intent,
        // which the adapter then displays.
        childList = mIntent.getParcelableArrayListExtra("stu_list");
        loginUser = mIntent.getParcelableExtra("loginUser");

        adapter = new SelectStuAdapter(this, childList);
        mListview.setAdapter(adapter);

        conformBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The map stays empty until a row is tapped; the first tap fills an entry for
                // every row, so a non-empty map means a child has been chosen.
                if (adapter.getStates().size() == 0) {
                    toast("请选择要查看的孩子");
                } else {
                    Utils.log("stuId = " + selectStuId + " stuName = " + selectStuName);
                    // The login user from the intent is passed through to the task so it can be
                    // saved with the server's response.
                    new PostChildTask(SelectStuActivity.this).execute(loginUser);
                }
            }
        });
    }

    private class SelectStuAdapter extends ArrayListAdapter<ChildrenModel> {

        private Context mContext;
        private ArrayList<ChildrenModel> stuList;
        /**
         * Keyed by row position as a decimal string, e.g. position 2 is stored under "2"; a
         * missing key means not checked.
         */
        HashMap<String, Boolean> states = new HashMap<String, Boolean>();

        public SelectStuAdapter(Context context, ArrayList<ChildrenModel> list) {
            super(context, list);
            mContext = context;
            stuList = list;
        }

        public HashMap<String, Boolean> getStates() {
            return states;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView != null) {
                holder = (Holder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.select_stu_item, null);
                holder = new Holder();
                holder.stuRadioBtn = (RadioButton)convertView.findViewById(R.id.select_stu_radiobtn);
                convertView.setTag(holder);
            }
            // Recycled rows keep their old text, listener and checked state, so all three are set
            // again on every bind.
            holder.stuRadioBtn.setText(stuList.get(position).getName());

            // A new listener is attached on each bind so it captures this row's current position
            // rather than the one it was first built for.
            holder.stuRadioBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The radio buttons sit in separate rows with no shared group, so single
                    // choice is enforced by hand: every index is set false, then the tapped one
                    // true. With three children and row 1 tapped the map becomes {"0": false, "1":
                    // true, "2": false}.
                    for (int i = 0; i < lists.size(); i++) {
                        states.put(String.valueOf(i), false);
                    }
                    states.put(String.valueOf(position), true);
                    selectStuId = stuList.get(position).getId();
                    selectStuName = stuList.get(position).getName();
                    // Redraws the visible rows so the previously checked button is cleared.
                    SelectStuAdapter.this.notifyDataSetChanged();
                }
            });
            boolean res = false;
            // A missing entry (no tap yet) and an explicit false both leave the button unchecked.
            if (states.get(String.valueOf(position)) == null || states.get(String.valueOf(position)) == false)
                res = false;
            else
                res = true;
            holder.stuRadioBtn.setChecked(res);

            return convertView;
        }

        class Holder {
            RadioButton stuRadioBtn;
        }
    }

    private class PostChildTask extends AsyncTask<LoginUser, String , String> {
        private Context mContext;
        private LoginUser loginUser;
        public PostChildTask(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress("正在登陆请稍后...",false);
        }

        @Override
        protected String doInBackground(LoginUser... loginUser) {
            String errorMsg = null;
            this.loginUser = loginUser[0];
            ArrayList<NameValuePair> nvpList = new ArrayList<NameValuePair>();
            // Sends the chosen student id, the session token, the push registration id of this
            // device and a fixed platform value of "1".
            NameValuePair idNV = new BasicNameValuePair("student_id", selectStuId);
            NameValuePair tokenNV = new BasicNameValuePair("token", token);
            nvpList.add(idNV);
            nvpList.add(tokenNV);

            String jPushId = JPushInterface.getRegistrationID(SelectStuActivity.this);
            NameValuePair jPushIdNV = new BasicNameValuePair("register_id", jPushId);
            NameValuePair registerNV = new BasicNameValuePair("platform", "1");
            nvpList.add(jPushIdNV);
            nvpList.add(registerNV);

            url = Utils.prepUrl(school.getStudentDomain()) + "/api/api_login/bind";
            Utils.log("SelectStuActivity", "login post = " + url);
            Utils.log("student_id = " + selectStuId);
            String result = Caller.doPost(url, nvpList);
            // A null or empty response is treated as a server error without trying to parse it.
            if (null!=result && !"".equals(result)){
                try{
                    UserJson userJson = new UserJson(result);
                    if (userJson.getStatusCode() == 200) {
                        try{
                            // Any failure in reading the start picture address is swallowed, so a
                            // response without it still counts as a successful login.
                            String splash_bg_url = new JSONObject(result).getJSONObject("data").getJSONObject("system_data").getString("app_start_pic");
                            SharePrefUtil.saveString(SelectStuActivity.this, getResources().getString(R.string.splash_bg_sp), splash_bg_url);
                        }catch (Exception e){

                        }
                        /** 登陆成功后 构造user和通选项的实例 */
                        user = userJson.build();
                        // Persists the built user, the parsed response and the login user so later
                        // screens can read them from the application.
                        K12Application.getInstance().writePreferenceInfo(user, userJson, this.loginUser);
                    }else if(userJson.getStatusCode() == 400){
                        errorMsg = userJson.getMsg();
                    }else{
                        errorMsg = mContext.getResources().getString(R.string.login_task_failed);
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                    errorMsg = mContext.getResources().getString(R.string.login_task_failed);
                }
            }else{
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
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dismissProgress();

            if (s != null) {
                toast(s);
            } else {
                // 绑定
                new BindUserTask().execute(user);

                Intent intent = new Intent(SelectStuActivity.this, HomeIndexActivity.class);
                // If HomeIndexActivity is already in the task, the activities above it are cleared
                // instead of stacking a second copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("Need2LOADIMAGE", true);
                intent.putExtra("IsMultiChild", isMultiChild);
                mContext.startActivity(intent);
                SelectStuActivity.this.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
                SelectStuActivity.this.finish();
            }
        }

    }

    /**
     * Runs the application's binding of the user id to the push registration off the main thread;
     * it uses the user set by PostChildTask.
     */
    class BindUserTask extends AsyncTask<User, Void, Void> {

        @Override
        protected Void doInBackground(User... users) {
            User user = users[0];
            K12Application.getInstance().bindUserWithRegistrationId(user.getId());
            return null;
        }
    }

}
