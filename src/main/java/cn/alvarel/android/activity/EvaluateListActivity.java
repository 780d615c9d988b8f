/*
 * Shows a student's evaluation tasks as a web page and opens EvaluateActivity when the page calls
 * back through a JavaScript bridge. The page reloads on every resume, the loading view switches to
 * content once progress reaches 100, and links to other hosts open outside the WebView.
 */
package cn.alvarel.android.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.alvarel.android.K12Application;
import cn.alvarel.android.R;
import cn.alvarel.android.http.NetTask;
import cn.alvarel.android.widget.MultiStateView;

public class EvaluateListActivity extends Activity{
	MultiStateView multiStateView;
	private String url;
	private int stu_id;
	private WebView webView;
	ImageView topLeft;
	TextView topTitle;
	 @Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_evalute_list);
			// The student id is read once, in onCreate, from the application's current user and
			// reused in the query string of every reload.
			stu_id=K12Application.getInstance().getUser_2().getId();
			multiStateView=(MultiStateView)findViewById(R.id.evaluate_list_multiStateView);
			webView=(WebView)findViewById(R.id.evaluate_list);
			topLeft=(ImageView)findViewById(R.id.topbar_left);
			topTitle=(TextView)findViewById(R.id.topbar_title);
			topTitle.setText("评价任务");
			topLeft.setVisibility(View.VISIBLE);
			topLeft.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			
	 }
	 
	 @Override
		protected void onResume() {
			super.onResume();
			loadWebView();
	 }
	 private void loadWebView() {
			// JavaScript is enabled so the page can call the object registered under the name
			// "android"; the bridge and both clients are set again on each resume.
			webView.getSettings().setJavaScriptEnabled(true);
			url=NetTask.Host+"/mobile/evaluate/index?student_id="+stu_id;
			webView.loadUrl(url);
			webView.addJavascriptInterface(new JsObject(EvaluateListActivity.this), "android");
			webView.setWebChromeClient(new WebChromeClient(){
				  public void onProgressChanged(WebView view, int newProgress) {
					  if (newProgress == 100) {
						  multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
					  }
					super.onProgressChanged(view, newProgress);
				  }
			  });
			webView.setWebViewClient(new WebViewClient() {
				 @Override
		            public boolean shouldOverrideUrlLoading(WebView view, String url) {
					 	// Pages on the same host as NetTask.Host load in the WebView; other URLs
					 	// go to an ACTION_VIEW intent, and if no app handles one the error is only
					 	// printed.
					 	if (isHostPage(url)) {
					 		return false;
					 	}
					 	try {
					 		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					 	} catch (ActivityNotFoundException e) {
					 		e.printStackTrace();
					 	}
					 	return true;
		            }
			});
	 }

	 private boolean isHostPage(String pageUrl) {
			String host = Uri.parse(NetTask.Host).getHost();
			// The host comparison ignores case, and a URL whose host cannot be parsed counts as
			// another host.
			return host != null && pageUrl != null && host.equalsIgnoreCase(Uri.parse(pageUrl).getHost());
	 }
	 
	 class JsObject {
			private Context mContext;
	        public JsObject(Context context) {
	            mContext = context;
	        }
			@JavascriptInterface
	        public void get_task_id(String task_id,String type) {
				if (TextUtils.isEmpty(task_id)) {
					Toast.makeText(mContext, "获取任务失败", Toast.LENGTH_LONG).show();
				}else {
					 Intent mIntent=new Intent(EvaluateListActivity.this,EvaluateActivity.class);
					 mIntent.putExtra("task_id", task_id);
					 mIntent.putExtra("type", type);
					 mContext.startActivity(mIntent);
				}
			}
		}
}
