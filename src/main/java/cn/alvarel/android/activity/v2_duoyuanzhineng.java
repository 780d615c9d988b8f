/*
 * Opens the current student's multiple-intelligence test page from the app's server in a
 * ProgressWebView. The URL is built once in onCreate from NetTask.Host and the logged-in user's
 * id. Both the top bar's back button and the device back key go back a page while the web view has
 * history, and close the screen only when it has none.
 */
package cn.alvarel.android.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alvarel.android.K12Application;
import cn.alvarel.android.R;
import cn.alvarel.android.base.BaseRoboActivity;
import cn.alvarel.android.http.NetTask;
import cn.alvarel.android.utils.Utils;
import cn.alvarel.android.widget.ProgressWebView;

import roboguice.inject.InjectView;

/**
 * The multiple-intelligence test: the school's test page for the current student, shown in a web
 * view. Back steps through the page history before leaving.
 */
public class v2_duoyuanzhineng extends BaseRoboActivity {

    @InjectView(R.id.topbar_left)
    ImageView mBack;
    @InjectView(R.id.topbar_title)
    TextView mTitle;
    @InjectView(R.id.duoyuan_webview)
    ProgressWebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_duoyuanzhineng_layout);
        mTitle.setText("多元智能测试");
        mBack.setVisibility(View.VISIBLE);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        });

        // For a user id of 42, the URL is NetTask.Host followed by
        // /mobile/intelligence/index?student_id=42.
        String url = NetTask.Host + "/mobile/intelligence/index?student_id="
                + K12Application.getInstance().getUser_2().getId();
        Utils.log(TAG, "url = " + url);
        WebSettings webSettings = mWebView.getSettings();
        // The test pages get JavaScript, and pages that declare no encoding are read as UTF-8.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        // The test's own pages open inside this view rather than in a browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key so the activity stays open; when there is no history,
        // the default handling closes the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
