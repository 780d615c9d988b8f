/*
 * Lets the user write a comment on a task for a student and sends it as a POST to the comment
 * endpoint. onCreate reads the student and task ids from extras, builds the URL from NetTask.Host
 * and wires the two clickable views. onClick either closes the screen or sends the student_id,
 * task_id and comment fields. Each network callback dismisses the blocking progress dialog; on
 * success an EventBus event is posted before the screen closes.
 */
package cn.alvarel.android.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.alvarel.android.R;
import cn.alvarel.android.base.BaseRoboActivity;
import cn.alvarel.android.eventbus.EventCenter;
import cn.alvarel.android.http.K12Net;
import cn.alvarel.android.http.NetBean;
import cn.alvarel.android.http.NetTask;
import cn.alvarel.android.http.WS_RET;
import cn.alvarel.android.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class V2_HeartDevelopPlActivity extends BaseRoboActivity implements View.OnClickListener {
    private String url;
    private EditText content;
    private ImageView clear_iv;
    private TextView pinglun_content;
    private ProgressDialog progressDialog;
    private String stu_id, task_id;
    public static final String EXTRA_STU_ID=
            "cn.alvarel.android.activity.V2_HeartDevelopPlActivity" +
                    ".EXTRA_STU_ID";
    public static final String EXTRA_TASK_ID=
            "cn.alvarel.android.activity.V2_HeartDevelopPlActivity" +
                    ".TASK_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_heart_pinglun);
        getExtra();
        url = NetTask.Host + "/api/api_morality_soul/comment.json";
        initView();
    }

    /**
     * Both ids are read as strings. On failure only a toast is shown, so the activity stays open
     * with the ids still null, and a later submit sends them as they are.
     */
    private void getExtra() {
        try{
            stu_id = getIntent().getExtras().getString(EXTRA_STU_ID);
            task_id = getIntent().getExtras().getString(EXTRA_TASK_ID);
        }catch (Exception e){
            toast("获取id失败,请退出重新进入");
        }
    }

    public void initView() {
        clear_iv = (ImageView) findViewById(R.id.clear_content);
        pinglun_content = (TextView) findViewById(R.id.pinglun_content);
        content = (EditText) findViewById(R.id.edit_content);
        setListener();
    }

    public void setListener() {
        clear_iv.setOnClickListener(this);
        pinglun_content.setClickable(true);
        pinglun_content.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The text is read before the switch for both views, though only the submit branch uses
        // it.
        String contents = content.getText().toString();
        switch (v.getId()) {
            // The clear view closes the screen without sending anything, acting as cancel.
            case R.id.clear_content:
                finish();
                break;
            case R.id.pinglun_content:
                // The dialog is indeterminate and not cancelable, so the user cannot dismiss it;
                // each callback below has to call dismiss.
                progressDialog = ProgressDialog.show(this, "", "提交中...", true, false);
                NetBean bean = new NetBean();
                bean.setType(1);
                bean.setUrl(url);
                ArrayList<NameValuePair> pairs = new ArrayList<>();
                BasicNameValuePair pair = new BasicNameValuePair("student_id", stu_id);
                BasicNameValuePair pair1 = new BasicNameValuePair("task_id", task_id);
                // contents is already a String, so an empty edit box sends an empty comment.
                BasicNameValuePair pair2 = new BasicNameValuePair("comment", contents + "");
                pairs.add(pair);
                pairs.add(pair1);
                pairs.add(pair2);
                bean.setPostData(pairs);
                K12Net k12Net = new K12Net(this, bean);
                try {
                    k12Net.execuse(new NetTask(this, 2) {
                        @Override
                        public void onSuccess(WS_RET pRet) {
                            // Posted before finish so any EventBus subscriber to this event code
                            // can react to the new comment.
                            EventBus.getDefault().post(new EventCenter<Object>(22));
                            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "评论成功,请等待审核",
                                    Toast.LENGTH_SHORT).show();
                            finish();
                        }

                        @Override
                        public void onErrory(WS_RET pRet) {
                            Utils.log("pret2", pRet.getData() + "");
                            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                            Toast.makeText(getApplicationContext(), "评论失败", Toast
                                    .LENGTH_SHORT).show();
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onNoNet(WS_RET pRet) {
                            Utils.log("pret3", pRet.getData() + "");
                            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                            Toast.makeText(getApplicationContext(), "未发现可用网络，请先联网！",
                                    Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
