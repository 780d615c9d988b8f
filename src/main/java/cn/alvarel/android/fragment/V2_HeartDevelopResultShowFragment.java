/*
 * Shows one student's result for one task, followed by a paged comment list. onCreate reads the
 * arguments and builds the result URL. onActivityCreated builds a header view once: a title, an
 * HTML WebView that resizes itself through a JavaScript callback, and a list of user entries. The
 * result response is parsed on a background executor and handed to mHandler. Its TYPE_UP message
 * fills the header and requests the first comment page. Later pages are driven by the last_id
 * cursor until the server returns "-1". lazyLoad sets up the host activity's title bar and an
 * optional button that opens the comment-writing screen.
 */
package cn.alvarel.android.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alvarel.android.K12Application;
import cn.alvarel.android.R;
import cn.alvarel.android.activity.V2_HeartDevelopActivity;
import cn.alvarel.android.activity.V2_HeartDevelopPlActivity;
import cn.alvarel.android.adapter.V2_HeartDevelopResultDownAdapter;
import cn.alvarel.android.adapter.V2_HeartDevelopResultUpAdapter;
import cn.alvarel.android.http.K12Net;
import cn.alvarel.android.http.NetBean;
import cn.alvarel.android.http.NetTask;
import cn.alvarel.android.http.WS_RET;
import cn.alvarel.android.model.V2_HeartDevelopResultDownModel;
import cn.alvarel.android.model.V2_HeartDevelopResultUpModel;
import cn.alvarel.android.utils.Utils;
import cn.alvarel.android.widget.ScrollLessListView;
import cn.alvarel.android.widget.XListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class V2_HeartDevelopResultShowFragment extends LazyFragment {

    /**
     * Bundle key for the commit flag; getInstance writes it and getExtra reads it back.
     */
    public static final String isCOMMIT = "isCanCommit";
    /**
     * Root view inflated once and kept, so later onCreateView calls return the same hierarchy
     * instead of inflating a new one.
     */
    private View contextView;
    private TextView mTitle;
    private WebView mDesc;
    private ScrollLessListView mUserListView;
    private XListView mCommentListView;
    private V2_HeartDevelopResultUpAdapter mUserAdapter;
    private V2_HeartDevelopResultDownAdapter mCommentAdapter;
    String commentUrl = "";
    /**
     * Built in onCreate from stu_id and task_id; getUserData reads it, so it has to be set before
     * initCommentView runs.
     */
    String HeadUrl = null;

    /**
     * Handler message codes; TYPE_DOWN also serves as the request type for the comment call.
     */
    private static final int TYPE_UP = 1;
    private static final int TYPE_DOWN = 2;
    /**
     * Backing lists handed to the two adapters, so they are filled in place rather than replaced.
     */
    private ArrayList<V2_HeartDevelopResultUpModel> mUserInfoLists = new ArrayList<V2_HeartDevelopResultUpModel>();
    private ArrayList<V2_HeartDevelopResultDownModel> mCommentLists = new ArrayList<V2_HeartDevelopResultDownModel>();
    private LinearLayout mHeadView;
    private String title;
    private String desc;
    /**
     * Paging cursor for comments: "0" requests the first page, each response overwrites it, and
     * "-1" means no more pages.
     */
    private String last_id = "0";
    private boolean isFirst = true;
    private String stu_id;
    private String class_id;
    private int task_id;

    /**
     * Set true by initView and checked before the empty-page toast in onNoData.
     */
    private boolean isShow = false;
    private TextView tvmiddle;
    private TextView tvright;
    private boolean isCanCommit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (contextView == null) {
            contextView = LayoutInflater.from(getActivity())
                    .inflate(R.layout.v2_heart_develop_result_show, container, false);
        }
        // the cached view may still be attached to a previous parent
        ViewGroup parent = (ViewGroup) contextView.getParent();
        if (parent != null) {
            parent.removeView(contextView);
        }
        return contextView;
    }

    /**
     * The Bundle keys written here have to match the ones getExtra reads, or the fragment gets
     * null ids, task 0 and false.
     */
    public static V2_HeartDevelopResultShowFragment getInstance(int task_id, String stu_id, String class_id , boolean isCanCommit) {
        V2_HeartDevelopResultShowFragment fragment = new V2_HeartDevelopResultShowFragment();
        Bundle b = new Bundle();
        b.putInt("cn.alvarel.android.activity.v2_heartdevelopactivity.extra_id", task_id);
        b.putString("cn.alvarel.android.activity.v2_heartdevelopactivity.stu_id", stu_id);
        b.putString("cn.alvarel.android.activity.v2_heartdevelopactivity.class_id", class_id);
        b.putBoolean(isCOMMIT ,  isCanCommit);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtra has to run first, because the URL uses stu_id and task_id; student "s1" with
        // task 7 gives Host + "/api/api_morality_soul/result.json?student_id=s1&task_id=7".
        getExtra();
        HeadUrl = NetTask.Host + "/api/api_morality_soul/result.json?student_id=" + stu_id + "&task_id=" + task_id;
    }

    /**
     * Expects the arguments Bundle set by getInstance; a missing key yields null for the strings,
     * 0 for task_id and false for the flag.
     */
    private void getExtra() {
        stu_id = getArguments().getString("cn.alvarel.android.activity.v2_heartdevelopactivity.stu_id");
        Utils.log("stuid", stu_id);
        class_id = getArguments().getString("cn.alvarel.android.activity.v2_heartdevelopactivity.class_id");
        task_id = getArguments().getInt("cn.alvarel.android.activity.v2_heartdevelopactivity.extra_id");
        isCanCommit = getArguments().getBoolean(isCOMMIT);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The null check builds the header, adds it to the comment list and fetches the result
        // only once, even when the view is created again.
        if (mHeadView == null) {
            initCommentView();
        }
    }

    /**
     * JavaScript has to be enabled for the javascript: call in onPageFinished to reach resize.
     */
    public void setWebView() {
        mDesc.getSettings().setJavaScriptEnabled(true);


        mDesc.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links on the API host open inside the WebView and any other link goes to an
                // external app; returning true in both cases stops the WebView from loading the
                // link itself.
                if (isHostUrl(url)) {
                    view.loadUrl(url);
                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        // NEW_TASK lets startActivity work even when the view's context is not an
                        // Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        view.getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // When no installed app can handle the link, it is only logged and the tap
                        // does nothing.
                        Log.w("V2_HeartDevelopResult", "no activity for " + url);
                    }
                }
                return true;
            }

            public void onPageFinished(WebView view, String url) {
                // After each page load, injects a script that passes the body height to resize
                // through the "MyApp" bridge registered in initCommentView.
                mDesc.loadUrl("javascript:MyApp.resize(document.body.getBoundingClientRect().height)");
                super.onPageFinished(view, url);
            }
        });
    }

    /**
     * A link matches only if its scheme is http or https and its host equals the Host's host,
     * ignoring case; port and path are not compared. A "mailto:" link has no host and returns
     * false.
     */
    private boolean isHostUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri target = Uri.parse(url);
        // A null Host becomes the text "null", which parses with no host, so no URL matches.
        Uri base = Uri.parse(String.valueOf(NetTask.Host));
        String scheme = target.getScheme();
        String host = target.getHost();
        return host != null && base.getHost() != null
                && ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && host.equalsIgnoreCase(base.getHost());
    }

    /**
     * JavaScript bridge methods are called off the UI thread, so the layout change is posted to
     * it. The height arrives in CSS pixels and is scaled by density: 300 at density 2.0 gives 600
     * px. The width is the full screen width, and the margins are raw pixels.
     */
    @JavascriptInterface
    public void resize(final float height) {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, (int) (height * getResources().getDisplayMetrics().density));
                params.setMargins(15, 0, 10, 0);
                mDesc.setLayoutParams(params);
            }
        });
    }


    /**
     * The header is inflated without a parent and attached as an XListView header, so the title,
     * HTML and user list scroll together with the comments. The comment list is looked up in the
     * activity's layout, not in contextView.
     */
    private void initCommentView() {

        mHeadView = (LinearLayout) View.inflate(getActivity(), R.layout.v2_heart_developer_result_show_head, null);
        mTitle = (TextView) mHeadView.findViewById(R.id.result_show_title);
        mDesc = (WebView) mHeadView.findViewById(R.id.result_show_content);
        setWebView();
        // "MyApp" is the object name the injected script in onPageFinished calls.
        mDesc.addJavascriptInterface(this, "MyApp");
        mUserListView = (ScrollLessListView) mHeadView.findViewById(R.id.heart_developer_result_user_lv);

        mUserAdapter = new V2_HeartDevelopResultUpAdapter(getActivity(), mUserInfoLists);
        mUserListView.setAdapter(mUserAdapter);
        // Only the result is requested here; the first comment page waits for the TYPE_UP message,
        // so comments load after the header data.
        getUserData();

        mCommentListView = (XListView) getActivity().findViewById(R.id.result_down_lv);
        // Only pull-up loading is used; pull-to-refresh is switched off and onRefresh is left
        // empty.
        mCommentListView.setPullLoadEnable(true);
        mCommentListView.setPullRefreshEnable(false);
        mCommentAdapter = new V2_HeartDevelopResultDownAdapter(getActivity(), mCommentLists);
        mCommentListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                try {
                    // Once the cursor is "-1", no request is sent; after 500 ms the footer stops,
                    // further loading is disabled and a toast appears.
                    if ("-1".equals(last_id)) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mCommentListView.stopLoadMore();
                                mCommentListView.setPullLoadEnable(false);
                                toast("暂无更多数据");
                            }
                        }, 500);
                    } else {
                        // getCommentData declares Exception, and anything it throws is caught and
                        // ignored by the surrounding try.
                        getCommentData();
                    }
                } catch (Exception e) {
                }
            }
        });
        mCommentListView.addHeaderView(mHeadView);
        mCommentListView.setAdapter(mCommentAdapter);

    }

    /**
     * On success, the data is parsed on the application's executor and then handed back through
     * mHandler. Error and no-network callbacks do nothing, so the header stays empty and the
     * comment chain, which starts from TYPE_UP, never begins.
     */
    private void getUserData() {

        NetBean bean = new NetBean();
        bean.setUrl(HeadUrl);
        Log.i("-----", "  -----  " + HeadUrl);
        bean.setType(2);
        K12Net net = new K12Net(getActivity(), bean);
        try {
            net.execuse(new NetTask(getActivity(), 2) {
                @Override
                public void onSuccess(final WS_RET pRet) {
                    if (pRet != null) {
                        if (pRet.getData() != null) {
                            K12Application.getInstance().mService.submit(new Runnable() {
                                @Override
                                public void run() {
                                    // Besides returning the entries, parsing sets the title and
                                    // desc fields that the TYPE_UP case reads.
                                    final ArrayList<V2_HeartDevelopResultUpModel> parsed = parseJson2Bean(pRet.getData());
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The list is replaced on the handler's thread, right
                                            // before TYPE_UP notifies the adapter that reads it.
                                            mUserInfoLists.clear();
                                            mUserInfoLists.addAll(parsed);
                                            mHandler.sendEmptyMessage(TYPE_UP);
                                        }
                                    });
                                }
                            });
                        }
                    }
                }

                @Override
                public void onErrory(WS_RET pRet) {
                }

                @Override
                public void onNoNet(WS_RET pRet) {
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Casts the activity to V2_HeartDevelopActivity, so this fragment works only inside that
     * activity.
     */
    public void initView() {
        isShow = true;
        tvmiddle = ((V2_HeartDevelopActivity) getActivity()).getMiddleTextView();
         tvright = ((V2_HeartDevelopActivity) getActivity()).getRightTextView();
    }

    /**
     * "title" is required and "content" is optional. For each entry, "sex", "content" and
     * "stu_content" are required and "image" is optional. Any exception ends parsing and returns
     * the entries built so far; if "list" is absent, the result is empty.
     */
    private ArrayList<V2_HeartDevelopResultUpModel> parseJson2Bean(JSONObject data) {

        ArrayList<V2_HeartDevelopResultUpModel> tempUpData = new ArrayList<V2_HeartDevelopResultUpModel>();

        try {
            JSONObject dataObj = data;
            title = dataObj.getString("title");
            desc = dataObj.optString("content");

            JSONArray listArray = dataObj.optJSONArray("list");

            for (int i = 0; i < listArray.length(); i++) {
                JSONObject obj = listArray.optJSONObject(i);
                V2_HeartDevelopResultUpModel bean = new V2_HeartDevelopResultUpModel();

                bean.setResult_up_img(obj.optString("avatar"));
                bean.setResult_up_name(obj.optString("username"));
                bean.setResult_up_time(obj.optString("time"));
                bean.setResult_up_sex(obj.getString("sex"));
                String jiazhang_content = obj.getString("content");
                bean.setResult_up_content(jiazhang_content);
                String xueshengContent = obj.getString("stu_content");
                bean.setResult_up_stu_content(xueshengContent);
                JSONArray imageArray = obj.optJSONArray("image");
                ArrayList<String> mUrl = new ArrayList<String>();
                if (imageArray != null && imageArray.length() > 0) {

                    for (int j = 0; j < imageArray.length(); j++) {
                        String url = imageArray.getString(j);
                        mUrl.add(url);
                    }
                }
                bean.setmUrls(mUrl);
                tempUpData.add(bean);
            }

        } catch (Exception e) {
        }
        return tempUpData;
    }

    /**
     * Strict parse: any missing key throws JSONException to onSuccess, which then disables
     * load-more. last_id is stored before the array is read, so it advances even when an item
     * fails. A page with last_id "-1" and three comments appends three and ends paging.
     */
    private ArrayList<V2_HeartDevelopResultDownModel> parseJson2List(JSONObject data) throws JSONException {
        ArrayList<V2_HeartDevelopResultDownModel> commentList = new ArrayList<V2_HeartDevelopResultDownModel>();
        JSONObject obj = data;
        last_id = obj.getString("last_id");
        JSONArray array = obj.getJSONArray("comment");
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                V2_HeartDevelopResultDownModel model = new V2_HeartDevelopResultDownModel();
                JSONObject item = array.getJSONObject(i);
                model.setResult_down_img(item.getString("usericon"));
                model.setResult_down_name(item.getString("username"));
                model.setSex(item.getInt("sex"));
                model.setResult_down_time(item.getString("time"));
                model.setResult_down_content(item.getString("content"));
                commentList.add(model);
            }
        }
        return commentList;
    }

    /**
     * Created with the no-argument constructor, so it runs messages on the looper of the thread
     * that creates the fragment.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TYPE_UP:
                    mUserAdapter.notifyDataSetChanged();
                    mTitle.setText(title);

                    // Using Host as the base URL makes relative links and images in the HTML
                    // resolve against the API server.
                    mDesc.loadDataWithBaseURL(NetTask.Host, desc, "text/html", "utf-8", null);
                    try {
                        // The first comment page is requested only after the header data has
                        // arrived.
                        getCommentData();
                    } catch (Exception e) {// 请求评论列表数据
                    }
                    break;
                case TYPE_DOWN:
                    mCommentAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Each call sends the current cursor; after a page returns last_id "42", the next URL ends in
     * "&last_id=42".
     */
    private void getCommentData() throws Exception {
        commentUrl = NetTask.Host + "/api/api_morality_soul/comment.json?student_id=" + stu_id + "&task_id=" + task_id + "&last_id=" + last_id;

        Utils.log("urlurl", commentUrl);
        NetBean commentBean = new NetBean(commentUrl, TYPE_DOWN, null);
        K12Net net = new K12Net(getActivity(), commentBean);

        net.execuse(new NetTask(getActivity(), TYPE_DOWN) {

            @Override
            public void onSuccess(WS_RET pRet) {
                // Every callback stops the load-more footer so it does not keep spinning after the
                // request ends.
                mCommentListView.stopLoadMore();
                try {
                    // Pages are appended and never cleared, so the list grows with each successful
                    // load.
                    mCommentLists.addAll(parseJson2List(pRet.getData()));
                    mHandler.sendEmptyMessage(TYPE_DOWN);
                } catch (JSONException e) {
                    mCommentListView.setPullLoadEnable(false);
                }

            }

            @Override
            public void onErrory(WS_RET pRet) {
                mCommentListView.stopLoadMore();
                toast(pRet.getErrorMsg());
            }

            @Override
            public void onNoNet(WS_RET pRet) {
                mCommentListView.stopLoadMore();
            }

            @Override
            public void onNoData(WS_RET pRet) {
                mCommentListView.stopLoadMore();
                // The empty-page toast is shown only after initView has run.
                if (isShow) {
                    toast("暂无更多数据");
                }
            }
        });
    }

    @Override
    protected void lazyLoad() {
        initView();
        tvmiddle.setText("思想品德");
        if (isCanCommit){
            Log.i("--", "--   is" + isCanCommit);

            tvright.setText("评论");
            tvright.setClickable(true);
            tvright.setVisibility(View.VISIBLE);
            pinglun();

        }else {
            tvright.setVisibility(View.GONE);
        }
    }

    /**
     * Opens V2_HeartDevelopPlActivity for the current student and task when the right-hand button
     * is tapped.
     */
    public void pinglun() {

        tvright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(V2_HeartDevelopResultShowFragment.this.getActivity(), V2_HeartDevelopPlActivity.class);
                intent.putExtra("cn.alvarel.android.activity.V2_HeartDevelopPlActivity.EXTRA_STU_ID", stu_id);
                // task_id is sent as a String, not an int extra.
                intent.putExtra("cn.alvarel.android.activity.V2_HeartDevelopPlActivity.TASK_ID", String.valueOf(task_id));

                startActivity(intent);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending handler work, including the delayed load-more runnable and any posted list
        // update, so nothing touches the views after destroy.
        mHandler.removeCallbacksAndMessages(null);
    }
}
