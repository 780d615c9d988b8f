/*
 * Shows a student's report for one exam as a web page. onCreate builds the report address from the
 * school's student domain, the current user's id and entrance time, and the "examInfoId" intent
 * extra, then loads it in a web view with JavaScript enabled. The title-bar back button and the
 * hardware back key both step back through the web view's history first, and only leave the screen
 * once there is no page left to go back to.
 */
package cn.alvarel.android.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.alvarel.android.K12Application;
import cn.alvarel.android.R;
import cn.alvarel.android.base.BaseRoboActivity;
import cn.alvarel.android.model.School;
import cn.alvarel.android.model.User;
import cn.alvarel.android.utils.Utils;
import cn.alvarel.android.widget.ProgressWebView;

import roboguice.inject.InjectView;

public class StudyReportActivity extends BaseRoboActivity {

    private final static String TAG = "StudyReportActivity";

    @InjectView(R.id.title_text)
    TextView titleText;
    @InjectView(R.id.back_btn)
    ImageButton backBtn;
    @InjectView(R.id.report_webview)
    ProgressWebView mWebview;

    private School school;
    private User user;
    private String reportUrl;
    private String entranceTime;
    private String id;
    private String examInfoId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.study_report_layout);

        titleText.setText(R.string.study_report);
        user = K12Application.getInstance().getUser_2();
        school = K12Application.getInstance().getSchool();
        entranceTime = String.valueOf(user.getEntranceTime());
        id = String.valueOf(user.getId());
        examInfoId = getIntent().getStringExtra("examInfoId");
        // The numbered placeholders are filled by position on the next line: %1$s is the exam info
        // id, %2$s the member id and %3$s the entrance time.
        reportUrl = Utils.prepUrl(school.getStudentDomain()) + "/intellect/learning_phone/report?exam_info_id=%1$s" +
                "&member_id=%2$s&entrance_time=%3$s";
        // Utils.prepUrl is applied twice: once to the domain alone and once to the whole formatted
        // address.
        reportUrl = Utils.prepUrl(String.format(reportUrl, examInfoId, id, entranceTime));
        Utils.log(TAG,"reportUrl = "+reportUrl);
        WebSettings webSettings = mWebview.getSettings();
        webSettings.setJavaScriptEnabled(true); //启用JavaScript
        webSettings.setDefaultTextEncodingName("UTF-8");
        mWebview.loadUrl(reportUrl);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Going back in the web history takes priority, so a report page reached by a link
                // returns to the previous page instead of closing.
                if (mWebview.canGoBack()) {
                    mWebview.goBack();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is consumed only when there is web history to go back to; otherwise it falls
        // through to the default back handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebview.canGoBack()) {
            mWebview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
