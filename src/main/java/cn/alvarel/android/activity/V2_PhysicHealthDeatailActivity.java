/*
 * Shows one detail page for a grade item and a score item as server-provided HTML in a web view.
 * getExtra reads the ids and page title from the intent and the student id from the logged-in
 * user, and the URL is built once from them. initData fetches that URL and loads the reply's
 * content string into the web view, or switches the state view to EMPTY or ERROR. The retry button
 * on the error view calls initData again with the same URL.
 */
package cn.alvarel.android.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alvarel.android.K12Application;
import cn.alvarel.android.R;
import cn.alvarel.android.adapter.V2_PhysicalHealthDetailsAdapter;
import cn.alvarel.android.base.BaseRoboActivity;
import cn.alvarel.android.http.K12Net;
import cn.alvarel.android.http.NetBean;
import cn.alvarel.android.http.NetTask;
import cn.alvarel.android.http.WS_RET;
import cn.alvarel.android.widget.MultiStateView;
import cn.alvarel.android.widget.ProgressWebView;

import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.InjectView;

public class V2_PhysicHealthDeatailActivity extends BaseRoboActivity implements
		View.OnClickListener {
	private boolean isNetSuccess = true;
	/**
	 * Intent extra keys; callers must put both ids and the title as strings, since getExtra reads
	 * them with getString.
	 */
	public static final String EXTRA_GRADLE_ID = "extra_grade_id";
	public static final String EXTRA_TYPE_ID = "extra_type_id";
	public static final String TITLE_PAGE = "title_page";
	@InjectView(R.id.topbar_title)
	private TextView mTitle;
	@InjectView(R.id.topbar_left)
	private ImageView mBack;
	@InjectView(R.id.physic_health_deatai_multiStateView)
	MultiStateView multiStateView;
	private View mNoData;
	private View mLoading;
	private ProgressWebView mWebView;
	private String grade_id;
	private String score_id;
	private String url;
	private K12Net mNet;
	private String mtitle;
	/**
	 * Overwritten in getExtra from the logged-in user before the URL is built, so this initial
	 * value never reaches the request.
	 */
	private int stu_id = 3646;
	private V2_PhysicalHealthDetailsAdapter mAdapter;
	private View retry;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_v2__physic_health_deatail);
		// Must come before the URL is built, since the URL embeds grade_id, score_id and stu_id; a
		// missing extra is concatenated as the text null.
		getExtra();
		url = NetTask.Host
				+ "/api/api_sports_exam_detail/detail_html.json?item_grade_id="
				+ grade_id + "&item_score_id=" + score_id + "&student_id="
				+ stu_id;
		initView();
		// The retry control belongs to the ERROR layout, which every failure callback below
		// switches to, so it stays reachable after a failed load.
		retry = multiStateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.retry);
		retry.setClickable(true);
		retry.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				initData();
			}
		});
		initData();
	}

	private void getExtra() {
		grade_id = getIntent().getExtras().getString(V2_PhysicHealthDeatailActivity.EXTRA_GRADLE_ID);
		score_id = getIntent().getExtras().getString(
				V2_PhysicHealthDeatailActivity.EXTRA_TYPE_ID);
		mtitle = getIntent().getExtras().getString(
				V2_PhysicHealthDeatailActivity.TITLE_PAGE);
		stu_id = K12Application.getInstance().getUser_2().getId();
	}

	private void initView() {
		mTitle.setText(mtitle);
		mBack.setVisibility(View.VISIBLE);
		mBack.setOnClickListener(this);
		mWebView = (ProgressWebView) findViewById(R.id.v2_physicalhealth_detail_webview);
		WebSettings webSettings = mWebView.getSettings();
		// JavaScript and the UTF-8 default apply to the HTML fragment loaded later through
		// loadDataWithBaseURL.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("UTF-8");
		mWebView.getSettings().setBuiltInZoomControls(false);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setVerticalScrollbarOverlay(false);
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webSettings.setLoadWithOverviewMode(true);
		// This later call replaces the LOAD_CACHE_ELSE_NETWORK mode set above, so the web view's
		// resource loads skip its cache.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.getSettings().setJavaScriptEnabled(true);
	}

	private void initData() {
		NetBean bean = new NetBean(url, 2, null);
		mNet = new K12Net(V2_PhysicHealthDeatailActivity.this, bean);
		try {
			mNet.execuse(new NetTask(V2_PhysicHealthDeatailActivity.this, 2) {
				@Override
				public void onSuccess(WS_RET pRet) {
					isNetSuccess = true;
					JSONObject data = pRet.getData();
					// A reply without a data object or without a content key shows EMPTY instead
					// of loading a blank page.
					if (data != null && data.has("content")) {
						try {
							String dataString = data.getString("content");
							// Passing NetTask.Host as the base URL lets relative links and images
							// in the HTML resolve against the server the request went to.
							mWebView.loadDataWithBaseURL(NetTask.Host,
									dataString, "text/html", "utf-8", null);
						} catch (JSONException e) {
							multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
						}
						multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
					} else {
						multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
					}
				}
				@Override
				public void onErrory(WS_RET pRet) {
					isNetSuccess = false;
					multiStateView.setViewState(MultiStateView.ViewState.ERROR);
				}

				@Override
				public void onNoData(WS_RET pRet) {
					// An empty reply is shown as ERROR rather than EMPTY, so the user is offered
					// the retry button.
					isNetSuccess = false;
					multiStateView.setViewState(MultiStateView.ViewState.ERROR);
				}

				@Override
				public void onNoNet(WS_RET pRet) {
					isNetSuccess = false;
					multiStateView.setViewState(MultiStateView.ViewState.ERROR);
				}
			});
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_left:
			finish();
			break;

		default:
			break;
		}
	}
}
