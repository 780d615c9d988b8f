/*
 * Fetches one HTML document from a fixed endpoint with no query parameters and shows it in a
 * WebView, with a MultiStateView covering content, empty and error states. onViewCreated
 * configures the WebView, wires the error view's retry button and starts the request. On success
 * parseJson2Bean copies "id" and "product" into a V2_ZhongKaoBean, and its product text is loaded
 * as HTML with the host as base URL. onStop cancels the most recent request.
 */
package cn.alvarel.android.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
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
import cn.alvarel.android.model.V2_ZhongKaoBean;
import cn.alvarel.android.widget.MultiStateView;
import cn.alvarel.android.widget.ProgressWebView;

import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.InjectView;

public class V2_ZhongKaoLevelFragment extends BaseRoboFragment {
    private static final String TAG = "V2_ZhongKaoLevelFragment";

    @InjectView(R.id.health_zhongkaolevel_webview)
    private ProgressWebView mWebview;
    private School school = K12Application.getInstance().getSchool();

    @InjectView(R.id.v2_zhongkaolevel_multiStateView)
    private MultiStateView mStateView;
    private K12Net mNet;
    private String url;
    /**
     * Holds the bean from the most recent successful parse; it is only read right after being set.
     */
    private V2_ZhongKaoBean mBean;
    private View retry;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = NetTask.Host + "/api/api_sports_senior/detail.json";
    }

    private View convertView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.v2_zhongkaolevel_fragment_webview, null);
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
         // The ERROR state layout must contain a view with id retry; tapping it repeats the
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
                    // CONTENT is shown first; a parse failure then switches to EMPTY.
                    mStateView.setViewState(MultiStateView.ViewState.CONTENT);
                    try {

                        mBean = parseJson2Bean(pRet.getData());

                        // Host is NetTask's; as base URL it lets relative links in the product
                        // HTML resolve against the server.
                        mWebview.loadDataWithBaseURL(Host, mBean.getContent(), "text/html", "utf-8", null);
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
            // A failure to start the request shows EMPTY, not ERROR.
            this.mStateView.setViewState(MultiStateView.ViewState.EMPTY);
        }
    }

    /**
     * Example: {"id":3,"product":"<p>x</p>"} yields a bean with id 3 and content "<p>x</p>". A
     * null object sets EMPTY and throws, and the caller sets EMPTY again. An object with no keys
     * passes this check and throws at getInt("id"), reaching the same state.
     */
    private V2_ZhongKaoBean parseJson2Bean(JSONObject data) throws JSONException {
        V2_ZhongKaoBean bean = new V2_ZhongKaoBean();
        JSONObject obj = data;
        if(obj == null || TextUtils.isEmpty(obj.toString())) {
            mStateView.setViewState(MultiStateView.ViewState.EMPTY);
            throw new JSONException("empty data");
        }
        bean.setId(obj.getInt("id"));
        bean.setContent(obj.getString("product"));
        return bean;
    }

    /**
     * mNet is null if no request was ever started; that exception, like any cancel failure, is
     * swallowed.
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
     * Enables JavaScript, sets UTF-8 as default encoding, turns off zoom controls and the wide
     * viewport, and hides the vertical scrollbar. Both cache calls set LOAD_CACHE_ELSE_NETWORK.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        WebSettings webSettings = mWebview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");

        mWebview.getSettings().setBuiltInZoomControls(false);
        mWebview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebview.setVerticalScrollBarEnabled(false);
        mWebview.setVerticalScrollbarOverlay(false);

        mWebview.getSettings().setUseWideViewPort(false);
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);// 设置缓存模式
        webSettings.setLoadWithOverviewMode(true);
        mWebview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        mWebview.getSettings().setJavaScriptEnabled(true);


    }
}
