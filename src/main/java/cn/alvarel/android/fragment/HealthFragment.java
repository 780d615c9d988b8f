/*
 * Shows the current student's physical health page in a progress web view under a title. onCreate
 * builds the URL. onActivityCreated configures the view, handles the back key and loads the page.
 */
package cn.alvarel.android.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.TextView;

import cn.alvarel.android.K12Application;
import cn.alvarel.android.R;
import cn.alvarel.android.model.School;
import cn.alvarel.android.model.User;
import cn.alvarel.android.utils.Utils;
import cn.alvarel.android.widget.ProgressWebView;

import roboguice.inject.InjectView;

/**
 * 体质健康Fragment
 */

public class HealthFragment extends BaseRoboFragment {

	@InjectView(R.id.title_text)
	TextView titleText;
	@InjectView(R.id.health_webview)
	ProgressWebView mWebview;

	/**
	 * Both are read from the application when the fragment is constructed, so school and user must
	 * already be set.
	 */
	private School school = K12Application.getInstance().getSchool();
	private User user = K12Application.getInstance().getUser_2();
	private String url;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// %1$s and %2$s are positional slots filled next with the user's id and sex; id 42 and sex
		// 1 give member_id=42&sex=1. prepUrl runs both before and after formatting.
		url = Utils.prepUrl(school.getStudentDomain() + "/sports/physical_phone?member_id=%1$s&sex=%2$s");
		url = Utils.prepUrl(String.format(url, String.valueOf(user.getId()), String.valueOf(user.getSex())));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return LayoutInflater.from(getActivity()).inflate(R.layout.health_index_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		titleText.setText(R.string.body_health);
		Utils.log("HealthFragment","health url = "+url);
		WebSettings webSettings = mWebview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("UTF-8");
		mWebview.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				Utils.log("healthfragment","keyevent = " + event.getAction());
				// Back steps through page history only on key-down and only when history exists.
				// Otherwise the listener returns false so the event continues to normal handling.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK && mWebview.canGoBack()) {
						mWebview.goBack();
						return true;
					}
				}
				return false;
			}
		});
		// Loading comes last so the JavaScript and encoding settings apply to the first page.
		mWebview.loadUrl(url);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
