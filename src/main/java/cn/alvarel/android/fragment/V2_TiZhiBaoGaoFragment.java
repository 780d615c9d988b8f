/*
 * Fetches an HTML health report for one student id and shows it in a WebView, with a
 * MultiStateView covering the content, empty and error states. The views are injected by
 * RoboGuice, so work begins in onViewCreated: it configures the WebView, wires the error view's
 * retry button, and starts the request. A successful response that has a "content" field is loaded
 * as HTML with the host as base URL; any other outcome switches the state view. onStop cancels the
 * most recent request.
 */
package cn.alvarel.android.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;

import cn.alvarel.android.K12Application;
import cn.alvarel.android.R;
import cn.alvarel.android.http.K12Net;
import cn.alvarel.android.http.NetBean;
import cn.alvarel.android.http.NetTask;
import cn.alvarel.android.http.WS_RET;
import cn.alvarel.android.model.School;
import cn.alvarel.android.utils.Utils;
import cn.alvarel.android.widget.MultiStateView;
import cn.alvarel.android.widget.ProgressWebView;

import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.InjectView;

public class V2_TiZhiBaoGaoFragment extends BaseRoboFragment {
    private static final String TAG = "V2_ZhongKaoLevelFragment";
    public static final String EXTRA_STU_ID = "cn.alvarel.android.fragment.EXTRA_STU_ID";

    @InjectView(R.id.health_zhongkaolevel_webview)
    private ProgressWebView mWebview;
    private School school = K12Application.getInstance().getSchool();

    @InjectView(R.id.v2_tizhibaogao_multiStateView)
    private MultiStateView mStateView;
    private K12Net mNet;
    private String url;
    private int stu_id;
    private View retry;

    /**
     * Puts the id into the arguments bundle under EXTRA_STU_ID so onCreate can read it back.
     */
    public static V2_TiZhiBaoGaoFragment getInstance(int stu_id) {
        V2_TiZhiBaoGaoFragment f = new V2_TiZhiBaoGaoFragment();
        Bundle b = new Bundle();
        b.putInt(EXTRA_STU_ID, stu_id);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stu_id = getArguments().getInt(EXTRA_STU_ID);
        // Example: stu_id 15 gives .../api/api_sports_examination/detail_html.json?student_id=15
        // after NetTask.Host.
        url = NetTask.Host + "/api/api_sports_examination/detail_html.json?student_id=" + stu_id;
    }

    private View convertView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached and reused; if a previous container still holds it, it is
        // detached first so it can be returned again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.v2_tizhibaogao_fragment_webview, null);
        }
        ViewGroup parent = (ViewGroup) convertView.getParent();
        if(parent != null) {
            parent.removeView(convertView);
        }
        return convertView;
    }
 @SuppressLint("SetJavaScriptEnabled")
@Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initWebView();

         // The ERROR state layout must contain a view with id retry. Tapping it repeats the whole
         // request with a new K12Net.
         retry = mStateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.retry);
        retry.setClickable(true);
        retry.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getDataFromNet();
            }
        });



        getDataFromNet();

    }

    // 网络获取数据
    private void getDataFromNet() {
        // Each call replaces mNet, so onStop cancels only the latest request.
        NetBean bean = new NetBean(this.url, 2, null);
        this.mNet = new K12Net(getActivity(), bean);
        try {
            this.mNet.execuse(new NetTask(getActivity(), 2) {

                @Override
                public void onSuccess(WS_RET pRet) {
                    // CONTENT is set before the payload is checked; the EMPTY branches below
                    // override it when "content" is missing or unreadable.
                    mStateView.setViewState(MultiStateView.ViewState.CONTENT);
                    try {
                        JSONObject obj = pRet.getData();
                        Utils.log("html_obj="+obj);
                        if (obj != null && obj.has("content")) {
                            String content = obj.getString("content");
                            Utils.log("html_content="+content);
                            // Host is NetTask's, reached from inside the anonymous subclass; using
                            // it as base URL makes relative links in the HTML resolve against the
                            // server.
                            mWebview.loadDataWithBaseURL(Host, content,
                                    "text/html", "utf-8", null);
                        } else {

                            mStateView.setViewState(MultiStateView.ViewState.EMPTY);
                        }
                    } catch (JSONException e) {
                        mStateView.setViewState(MultiStateView.ViewState.EMPTY);
                    }

                }

                @Override
                public void onErrory(WS_RET pRet) {
                    mStateView.setViewState(MultiStateView.ViewState.ERROR);
                }

                @Override
                public void onNoData(WS_RET pRet) {
                    mStateView.setViewState(MultiStateView.ViewState.EMPTY);
                }

                @Override
                public void onNoNet(WS_RET pRet) {
                    toast("请先联网");
                    mStateView.setViewState(MultiStateView.ViewState.ERROR);
                }
            });
        } catch (Exception e) {
            // A failure to start the request shows EMPTY here, not ERROR.
            this.mStateView.setViewState(MultiStateView.ViewState.EMPTY);
        }
    }

    /**
     * mNet is still null if onViewCreated never ran; the resulting exception, like any cancel
     * failure, is swallowed.
     */
    @Override
    public void onStop() {
        super.onStop();
        try {
            this.mNet.cancel(true);
        } catch (Exception localException) {
        }
    }

    /**
     * Enables JavaScript, sets UTF-8 as default encoding and hides the vertical scrollbar.
     * setCacheMode is called twice, and the later LOAD_NO_CACHE call is the setting in effect.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        WebSettings webSettings = mWebview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");

        mWebview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebview.setVerticalScrollBarEnabled(false);
        mWebview.setVerticalScrollbarOverlay(false);
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);// 设置缓存模式
        webSettings.setLoadWithOverviewMode(true);
        mWebview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebview.getSettings().setJavaScriptEnabled(true);


    }
}
