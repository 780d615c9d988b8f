/*
 * Shows the details of one task. The URL is built from the creation arguments. The fragment
 * fetches JSON, fills the title, type, user and time text views, and renders the HTML content in a
 * web view. A MultiStateView moves between loading, content, empty and error states, and the retry
 * button in the error state fetches again. Links tapped in the web view load in place. isWebIndex
 * records whether a page outside the server host is showing, and onKeyDown uses it so Back first
 * returns to the task content. lazyLoad sets the host activity's top bar.
 */
package cn.alvarel.android.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.alvarel.android.R;
import cn.alvarel.android.activity.V2_HeartDevelopActivity;
import cn.alvarel.android.http.K12Net;
import cn.alvarel.android.http.NetBean;
import cn.alvarel.android.http.NetTask;
import cn.alvarel.android.http.WS_RET;
import cn.alvarel.android.model.HeartDeveloperDetailsModel;
import cn.alvarel.android.utils.Utils;
import cn.alvarel.android.widget.MultiStateView;
import cn.alvarel.android.widget.ProgressWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class V2_HeartDevelopActivityDetailFragment extends LazyFragment{
	
	private ProgressWebView mWebView;
	private TextView mTitle;
	private TextView mType;
	private TextView mUser;
	private TextView mTime;
	private MultiStateView mStateView;
	private TextView tv_middle;
	private TextView tv_right;
	private View retry = null;
	private int task_id;
	private String stu_id;
	private String url = "";

	private String typeName;
	private boolean isNetsucess;
	/**
	 * True while the web view shows the task's own content. It becomes false once the view
	 * navigates to a URL outside NetTask.Host.
	 */
	private boolean isWebIndex = true;
	
	private HeartDeveloperDetailsModel mModels = new HeartDeveloperDetailsModel();
	
	/**
	 * The argument keys written here must match the keys read back in getExtra.
	 */
	public static V2_HeartDevelopActivityDetailFragment getInstance(int task_id , String stu_id,String type) {
		V2_HeartDevelopActivityDetailFragment  fragment = new V2_HeartDevelopActivityDetailFragment();
		Bundle b = new Bundle();
		b.putInt("cn.alvarel.android.activity.v2_heartdevelopactivity.extra_id", task_id);
		b.putString("cn.alvarel.android.activity.v2_heartdevelopactivity.stu_id", stu_id);
		b.putString("cn.alvarel.android.activity.v2_heartdevelopactivity.type_name", type);

		fragment.setArguments(b);

		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getExtra();
		// Built once per creation, so retries request the same URL. For example, stu_id "7" and
		// task_id 3 give ".../details.json?student_id=7&task_id=3".
		url =NetTask.Host + "/api/api_morality_soul/details.json?student_id="+stu_id+"&task_id=" + task_id;
		Utils.log("urlurl", url);
	}
	
	private void getExtra(){
		// Requires the arguments set by getInstance. A fragment created any other way has null
		// arguments here.
		task_id = getArguments().getInt("cn.alvarel.android.activity.v2_heartdevelopactivity.extra_id");
		stu_id = getArguments().getString("cn.alvarel.android.activity.v2_heartdevelopactivity.stu_id");
		typeName = getArguments().getString("cn.alvarel.android.activity.v2_heartdevelopactivity.type_name");

	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View convertview = LayoutInflater.from(getActivity()).inflate(R.layout.v2_heart_develop_activity_detail, container, false);
		return convertview;
		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		try {
			getContent();
		} catch (Exception e1) {
			// Covers failures thrown while the request is being started. Network outcomes are
			// handled inside the callbacks instead.
			mStateView.setViewState(MultiStateView.ViewState.ERROR);
		}
		// The retry control lives inside the MultiStateView's error layout. A failure when a retry
		// starts is only printed, and the view stays in its current state.
		retry = mStateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.retry);
		retry.setClickable(true);
		retry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					getContent();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
  }
	
	private void initView(){
		// Views are looked up through the activity rather than the fragment root. This works
		// because the inflated layout is attached by onActivityCreated.
		mWebView = (ProgressWebView) getActivity().findViewById(R.id.pwebview);
		mTitle = (TextView) getActivity().findViewById(R.id.heart_developer_title);
		mType = (TextView) getActivity().findViewById(R.id.heart_developer_type);
		mUser = (TextView) getActivity().findViewById(R.id.heart_developer_user);
		mTime = (TextView) getActivity().findViewById(R.id.heart_developer_time);
		mStateView = (MultiStateView)getActivity().findViewById(R.id.v2_heartdelelop_multiStateView);
		initWebView();
	}
	
	private void initWebView(){
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("UTF-8");
		mWebView.getSettings().setBuiltInZoomControls(false);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setVerticalScrollbarOverlay(false);
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webSettings.setLoadWithOverviewMode(true);
		// This later call replaces the LOAD_CACHE_ELSE_NETWORK mode set above, so LOAD_NO_CACHE is
		// the one in effect.
		mWebView.getSettings().setCacheMode(
				WebSettings.LOAD_NO_CACHE);
		// html 内的js作用
		mWebView.getSettings().setJavaScriptEnabled(true);
	}
	
	public void getContent() throws Exception {
		// Loading is shown first. Each callback then moves the view to content, empty or error.
		mStateView.setViewState(MultiStateView.ViewState.LOADING);
		NetBean bean = new NetBean(url, 2, null);
		K12Net net = new K12Net(getActivity(), bean);
		net.execuse(new NetTask(getActivity(),2) {
			@Override
			public void onSuccess(WS_RET pRet) {
				isNetsucess = true;
				mStateView.setViewState(MultiStateView.ViewState.CONTENT);
				try {
					// The state switches to CONTENT before parsing. If a key is missing, it is
					// switched again to EMPTY.
					mModels = parseJson2Data(pRet.getData());
					// 调用渲染WebView方法
					setUI();
					Utils.log("models", mModels.getTitle());
				} catch (JSONException e) {
					isNetsucess = false;
					mStateView.setViewState(MultiStateView.ViewState.EMPTY);
				}

			}

			@Override
			public void onErrory(WS_RET pRet) {
				isNetsucess = false;
				mStateView.setViewState(MultiStateView.ViewState.ERROR);
			}

			@Override
			public void onNoNet(WS_RET pRet) {
				isNetsucess = false;
				toast("请先联网");
				mStateView.setViewState(MultiStateView.ViewState.ERROR);
			}

			@Override
			public void onNoData(WS_RET pRet) {
				isNetsucess = false;
				mStateView.setViewState(MultiStateView.ViewState.EMPTY);
			}

		});

	}
	
	private HeartDeveloperDetailsModel parseJson2Data(JSONObject data)
			throws JSONException {
		HeartDeveloperDetailsModel model = new HeartDeveloperDetailsModel();
		JSONObject obj = data;
		// getString throws JSONException when a key is absent, so every one of these five keys
		// must be present.
		model.setTitle(obj.getString("title"));
		model.setType(obj.getString("type"));
		model.setUser(obj.getString("user"));
		model.setTime(obj.getString("time"));
		// The type name passed at creation replaces the server's "type" value set two lines above.
		model.setType(typeName);
		model.setContent(obj.getString("content"));
		return model;
	}
	
	/**
	 *  设置Ui,加载数据 
	 */
	public void setUI() {
		mTime.setText(mModels.getTime());
		mTitle.setText(mModels.getTitle());
		mUser.setText(mModels.getUser());
		Log.i("---"," mModels.getUser()= "+mModels.getUser());
		// Using the host as the base URL makes relative links and resources in the HTML resolve
		// against the server.
		mWebView.loadDataWithBaseURL(NetTask.Host,
				mModels.getContent(), "text/html",
				"utf-8", null); 
		mType.setText(mModels.getType().toString());
		mType.setBackgroundResource(R.drawable.v2_corners_mindlist_bg);
		
		// The client is installed after loading starts, so it governs later navigations. It loads
		// each URL in this same view and returns true. Only a non-empty URL that does not start
		// with the host clears isWebIndex.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (!url.startsWith(NetTask.Host) && !TextUtils.isEmpty(url)) {
					isWebIndex = false;
				}
				view.loadUrl(url);
				return true;
			}
		});
	}
	
	/**
	 * This is not a framework override, so the host activity must forward key events to it. On
	 * Back after leaving the content, it reloads the content and returns true. Otherwise Back
	 * finishes the activity and returns false, and any other key also returns false.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isWebIndex) {
				isWebIndex = true;
				mWebView.loadDataWithBaseURL(NetTask.Host,
						mModels.getContent(), "text/html",
						"utf-8", null);
				
				return true;
			} else
				getActivity().finish();
		}else
			return false;

		return false;

	}

	@Override
	protected void lazyLoad() {
		// The cast requires the host to be V2_HeartDevelopActivity; any other host throws
		// ClassCastException. Null top-bar views are skipped.
		tv_middle =((V2_HeartDevelopActivity)getActivity()).getMiddleTextView();
		if(tv_middle!=null){
			tv_middle.setText("心灵发展");
		}
		tv_right =((V2_HeartDevelopActivity)getActivity()).getRightTextView();
		if(tv_right!=null){
			tv_right.setVisibility(View.GONE);
		}

	}
}
