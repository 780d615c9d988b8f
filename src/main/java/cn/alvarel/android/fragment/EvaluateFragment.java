/*
 * Shows one of four evaluation pages for a task in a web view, chosen by the action code given to
 * newInstance. onCreate builds the URL from the NetTask host, the action, the task id and the
 * current student's id. onActivityCreated enables JavaScript and loads that URL. The state view
 * switches to content when loading completes, and links in the page open in the same view.
 */
package cn.alvarel.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.alvarel.android.K12Application;
import cn.alvarel.android.R;
import cn.alvarel.android.http.NetTask;
import cn.alvarel.android.widget.MultiStateView;

/**
 * 各自评
 */
public class EvaluateFragment extends BaseRoboFragment {

	private View view;
	private WebView webView;
	private String task_id;
	private String action;
	/**
	 * Read from the application's current user when the fragment object is constructed, so a user
	 * must be available before the fragment is created or re-created.
	 */
	private int stu_id= K12Application.getInstance().getUser_2().getId();
	public static final String ZIPING = "1";
	public static final String HUPING = "2";
	public static final String JIAPING = "0";
	public static final String TEACHER = "3";
	private MultiStateView multiStateView;
	private String url;

	public static EvaluateFragment newInstance(String task_id, String action) {
		EvaluateFragment fragment = new EvaluateFragment();
		Bundle b = new Bundle();
		b.putString("task_id", task_id);
		b.putString("action", action);
		fragment.setArguments(b);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		task_id = getArguments().getString("task_id");
		action = getArguments().getString("action");
		// Any action other than the four constants matches no case and leaves url null. For
		// example, action "2" with task "7" and student 15 gives
		// .../students_info?student_id=15&task_id=7.
		switch (action) {
			case JIAPING:
				url = NetTask.Host + "/mobile/evaluate/parent_info?student_id=" + stu_id + "&task_id=" + task_id;
				break;
			case ZIPING:
				url = NetTask.Host + "/mobile/evaluate/myself_info?student_id=" + stu_id + "&task_id=" + task_id;
				break;
			case HUPING:
				url = NetTask.Host + "/mobile/evaluate/students_info?student_id=" + stu_id + "&task_id=" + task_id;
				break;
			case TEACHER:
				url = NetTask.Host + "/mobile/evaluate/teacher_info?student_id=" + stu_id + "&task_id=" + task_id;
				break;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_evaluate_jia_ping, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		multiStateView = (MultiStateView) view.findViewById(R.id.evaluate_jiaping_multiStateView);
		webView = (WebView) view.findViewById(R.id.jiaping_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(url);
		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress runs from 0 to 100, so the state view leaves its loading state only
				// once the page has fully loaded.
				if (newProgress == 100){
					multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}
	@Override
	public void onDetach() {
		super.onDetach();
	}
}
