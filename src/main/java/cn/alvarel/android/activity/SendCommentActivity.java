/*
 * Shows a text box for writing a comment on a notice, whose id arrives in the launching intent,
 * and posts it to the school's announcement feedback endpoint. Pressing send with non-empty text
 * opens a progress dialog and starts PostCommentTask. The task sends the text, the current user's
 * student and class ids and the notice id. It closes the screen with a success result only when
 * the reply's status is 200; every other outcome leaves the screen open with a failure toast.
 */
package cn.alvarel.android.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.alvarel.android.K12Application;
import cn.alvarel.android.R;
import cn.alvarel.android.api.utils.Caller;
import cn.alvarel.android.base.BaseRoboActivity;
import cn.alvarel.android.model.School;
import cn.alvarel.android.model.User;
import cn.alvarel.android.utils.Utils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import roboguice.inject.InjectView;

public class SendCommentActivity extends BaseRoboActivity {

    @InjectView(R.id.send_comment_edit)
    EditText editText;

    @InjectView(R.id.title_text)
    TextView titleText;

    @InjectView(R.id.finish_button)
    TextView sendTv;

    private ProgressDialog progressDialog;
    private PostCommentTask postCommentTask;
    /**
     * Both are read when the activity object is constructed, so the application must already hold
     * a user and a school.
     */
    private User user = K12Application.getInstance().getUser_2();
    private School school = K12Application.getInstance().getSchool();
    private String postCommentUrl;
    private String noticeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_comment_layout);

        sendTv.setText(R.string.send);
        sendTv.setVisibility(View.VISIBLE);
        sendTv.setClickable(true);
        noticeId = getIntent().getStringExtra("noticeId");
        // The query marker is part of the address, but the form fields are sent in the POST body
        // built by the task.
        postCommentUrl = Utils.prepUrl(school.getStudentDomain())+"/api/api_announcement_index/feedback?";

        titleText.setText(R.string.send_comment);
        sendTv.setText(R.string.send);
        sendTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only zero length is rejected; text made of spaces is still sent.
                if ((editText.getText().toString()).length()!=0){
                    // 发送评论
                    progressDialog= new ProgressDialog(SendCommentActivity.this);
                    progressDialog.setTitle("正在提交评论......");
                    progressDialog.setMessage("请稍等");
                    progressDialog.show();
                    // Cancelling the dialog cancels the running task with interruption. The
                    // listener only runs after this click handler has returned, by which time the
                    // task field below has been assigned.
                    progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            Toast.makeText(SendCommentActivity.this, "取消发表评论", Toast.LENGTH_SHORT).show();
                            postCommentTask.cancel(true);
                        }
                    });
                    postCommentTask = new PostCommentTask();
                    postCommentTask.execute();
                }else{
                    Toast.makeText(SendCommentActivity.this,"请输入评论内容！", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    private class PostCommentTask extends AsyncTask<Void, String, String>{

        @Override
        protected String doInBackground(Void... voids) {
            String result_post = null;
            ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
            // The text box is read on the background thread at send time, so edits made after
            // pressing send can still be included.
            nvps.add(new BasicNameValuePair("content",editText.getText().toString()));
            nvps.add(new BasicNameValuePair("student_id", String.valueOf(user.getId())));
            nvps.add(new BasicNameValuePair("class_id", String.valueOf(user.getClassId())));
            nvps.add(new BasicNameValuePair("notice_id", noticeId));
            Utils.log("SendComment", "url = "+ postCommentUrl);
            result_post = Caller.doPost(postCommentUrl, nvps);
            return result_post;
        }

        @Override
        protected void onPostExecute(String result_post) {
            super.onPostExecute(result_post);
            progressDialog.dismiss();
            // A null or empty reply, a status other than 200 and a reply that fails to parse all
            // show the same failure message.
            if( null!=result_post && !"".equals(result_post) ){
                try {
                    JSONObject jObject = new JSONObject(result_post);
                    // optString returns an empty string when the key is missing, which counts as
                    // failure. It also turns a numeric 200 into "200", so both a numeric and a
                    // string status of 200 succeed.
                    String status = jObject.optString("status");
                    if("200".equals(status)){
                        Intent intent = new Intent();
                        intent.putExtra("status", "success");
                        // Result code 1 together with the status extra "success" tells the caller
                        // that the comment was accepted.
                        setResult(1, intent);
                        SendCommentActivity.this.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
                        finish();
                    }else{
                        Toast.makeText(SendCommentActivity.this, "发表评论失败，请重新发送！", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(SendCommentActivity.this, "发表评论失败，请重新发送！", Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(SendCommentActivity.this, "发表评论失败，请重新发送！", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
