/*
 * Shows one announcement with its author header, images, optional voice clip, like toggle, vote
 * options and a paged comment list. onCreate wires views and listeners, then initHeadview fetches
 * the detail; parsing runs on the application's executor and hands back to the UI thread, which
 * fills the header, like state and vote list. setDetailUI then starts the first comment request
 * only when comments are enabled. The noticeId from the detail response keys every later comment,
 * like and vote request. After a successful vote, refresh resets the lists and page and posts a
 * handler message that reloads the whole detail.
 */
package cn.alvarel.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alvarel.android.K12Application;
import cn.alvarel.android.R;
import cn.alvarel.android.adapter.AnnCommentAdapter;
import cn.alvarel.android.adapter.ImageGridAdapter;
import cn.alvarel.android.adapter.V2_HandAdapterChoose;
import cn.alvarel.android.adapter.V2_HandAdapterRec;
import cn.alvarel.android.api.utils.VoicePlayClickListener;
import cn.alvarel.android.base.BaseRoboActivity;
import cn.alvarel.android.eventbus.EventCenter;
import cn.alvarel.android.http.K12Net;
import cn.alvarel.android.http.NetBean;
import cn.alvarel.android.http.NetTask;
import cn.alvarel.android.http.WS_RET;
import cn.alvarel.android.model.Announcement;
import cn.alvarel.android.model.CommentModel;
import cn.alvarel.android.model.V2_HandItemModel;
import cn.alvarel.android.utils.Utils;
import cn.alvarel.android.widget.MultiStateView;
import cn.alvarel.android.widget.RoundedImageView;
import cn.alvarel.android.widget.ScrollLessGridView;
import cn.alvarel.android.widget.ScrollLessListView;
import cn.alvarel.android.widget.XListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * 公告详情页面
 */
public class AnnoDetailActivity extends BaseRoboActivity implements XListView.IXListViewListener {

    @InjectView(R.id.topbar_left)
    ImageView backBtn;

	@InjectView(R.id.topbar_title)
    TextView titleText;
    @InjectView(R.id.detail_comment_listview)
    XListView commentListview;
    @InjectView(R.id.comm_activity_multiStateView)
    MultiStateView multiStateView;
    private boolean isNetSuccess = true;
    private ArrayList<String> files = new ArrayList<String>();
    private ArrayList<CommentModel> commentModels = new ArrayList<CommentModel>();
    private Announcement announcement = new Announcement();
    /**
     * Comment count as the server sent it; it is later parsed with Integer.parseInt, so a
     * non-numeric value sends the comment success path into its catch.
     */
    private String comm_num = "0";
    /**
     * Announcement id from the intent extra, defaulting to 0 when absent; it is used only in the
     * detail URL, while the other requests use noticeId.
     */
    private int annid = 0;
    /**
     * Stays 0 until the detail response arrives, so a comment, like or vote request sent before
     * then carries notice_id 0.
     */
    private int noticeId = 0;
    private int studenyId = 0;
    private int classId = 0;
    /**
     * 1-based comment page. onLoadMore raises it, a failed load rolls it back when above 1, and a
     * posted comment or vote resets it to 1.
     */
    private int page = 1;
    private String voiceAddr = "";
    /**
     * Cleared after the first successful comment load, so the adapter is re-set on the list only
     * once.
     */
    private boolean isfirst = true;
    /**
     * 0 means not liked and any other value means liked; the click handler flips it locally before
     * the server answers.
     */
    private int is_praise = 0;
    private int praisenum = 0;
    private LinearLayout hand_ll;
    private TextView hand_tv_middle;
    private ImageView hand_iv;
    private RoundedImageView rtAvatar;
    /**
     * One shared instance scales from 1.0 to 1.5 about the view's centre (pivot 0.5 of its own
     * size); its duration is set on each click rather than here.
     */
    final ScaleAnimation animation = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
            0.5f);
    private ScrollLessListView lv;
    private ScrollLessListView lv_two;
    private V2_HandAdapterChoose adapter;
    private V2_HandAdapterRec adapterRec;
    private LinearLayout hand_lv_ll;
    private LinearLayout hand_lv_ll_two;
    private TextView hand_lv_tj;
    /**
     * Vote options in server order. Row i stands for option number i+1 when choosing, and for the
     * zero-based index ps-1 when showing results.
     */
    private ArrayList<V2_HandItemModel> hand_lists = new ArrayList<V2_HandItemModel>();
    /**
     * 1-based number of the last tapped option row, sent as the vote value.
     */
    private int option;
    /**
     * Read from pagination.total and compared with page in onLoadMore, so it acts as the last page
     * number.
     */
    private int total;
    private boolean is_tp = false;//是否已选择选项
    /**
     * The user's existing vote from the detail. A value from 1 to the option count shows the
     * results list; any other value shows the choice list.
     */
    private int my_option;
    private V2_HandItemModel handItemModel;
    /**
     * Copy of my_option, passed to the results adapter as ps-1 to mark the chosen row.
     */
    private int ps;
    /**
     * Only 1 turns on the comment header, input bar and comment loading.
     */
    private int comment_enable;
    /**
     * Switches the send button between its two colours, depending on whether the sequence captured
     * in beforeTextChanged is empty.
     */
    TextWatcher textWatcher = new TextWatcher() {
        private CharSequence temp;

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            temp = charSequence;
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (temp.length() > 0) {
                tvSendComent.setTextColor(getResources().getColor(R.color.send_comment_after));
            } else {
                tvSendComent.setTextColor(getResources().getColor(R.color.send_comment_before));
            }
        }
    };
    /**
     * Created on the UI thread during construction, so handleMessage runs there. Message 0, sent
     * by refresh, clears the options and re-runs the detail request.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    hand_lists.clear();
                    initHeadview();
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Inflated in onCreate and added as list headers; initView looks up the detail widgets inside
     * it.
     */
    View headView;
    View commentHeadView;
    @InjectView(R.id.send_comment_btn)
    TextView tvSendComent;
    @InjectView(R.id.comm_content)
    EditText etConnment;
    private String commentText;
    private LinearLayout commentListHead;
    private TextView tvCommListNum;
    @InjectView(R.id.boom_comment)
    View commentView;
    private ScrollLessGridView detailImgGrid;
    private TextView tvName;
    private TextView tvDate;
    private TextView tvContent;
    private TextView voiceLength;
    private ImageView voicePlay;
    private RelativeLayout voiceLayout;
    private AnnCommentAdapter mAnnCommentAdapter;
    private ImageGridAdapter mImageGridAdapter;
    /**
     * Retry control inside the error state of multiStateView.
     */
    private View ertry;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.announcement_list_detail);
        // Posts an EventCenter event with code 8 on the default EventBus each time the screen is
        // created, before any data is loaded.
        EventBus.getDefault().post(new EventCenter(8));
        studenyId = K12Application.getInstance().getUser_2().getId();
        classId = K12Application.getInstance().getUser_2().getClassId();
        titleText.setText(R.string.school_announcement);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Must be read before initHeadview runs, because the detail URL is built from it.
        annid = getIntent().getIntExtra("annountmentId", 0);

        mAnnCommentAdapter = new AnnCommentAdapter(this, commentModels);
        // Pull-to-refresh is off, which is why onRefresh is empty; only load-more paging is wired
        // to this listener.
        commentListview.setPullRefreshEnable(false);
        commentListview.setXListViewListener(this);
        commentListview.setAdapter(mAnnCommentAdapter);

        //头部
        headView = getLayoutInflater().inflate(R.layout.ann_list_headview, null);
        commentHeadView = getLayoutInflater().inflate(R.layout.activity_comment_head_layout, null);
        commentListHead = (LinearLayout) commentHeadView.findViewById(R.id.ll_comment_list_head);
        // Header order puts the announcement body above the comment-count line.
        commentListview.addHeaderView(headView);
        commentListview.addHeaderView(commentHeadView);
        //初始化公告内容部分的View
        initView();
        //错误界面的相关事件
        ertry = multiStateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.retry);
        ertry.setClickable(true);
        ertry.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initCommentView();
                    }
                }
        );
        //初始化顶部部分内容
        initHeadview();
        //评论提交
        initCommentSubmit();
        //点赞
        hand();
        //设置投票列表点击
        sethand_lv();
        //提交投票
        tj();
    }

    /**
     * Must run after headView and commentHeadView are inflated and before hand, sethand_lv and tj,
     * which call methods on the views stored here.
     */
    private void initView() {
        tvName = (TextView) headView.findViewById(R.id.ann_detail_name);
        tvDate = (TextView) headView.findViewById(R.id.ann_detail_date);
        tvContent = (TextView) headView.findViewById(R.id.ann_detail_content);
        rtAvatar = (RoundedImageView) headView.findViewById(R.id.ann_detail_avator);
        detailImgGrid = (ScrollLessGridView) headView.findViewById(R.id.ann_detail_image_grid);
        voicePlay = (ImageView) headView.findViewById(R.id.notice_publish_viocebar);
        voiceLength = (TextView) headView.findViewById(R.id.voice_bar_length);
        voiceLayout = (RelativeLayout) headView.findViewById(R.id.voice_bar_layout);
        tvCommListNum = (TextView) commentHeadView.findViewById(R.id.comment_list_num);
        etConnment.addTextChangedListener(textWatcher);
        // The like and vote widgets are looked up in the activity layout, not in headView.
        hand_ll = (LinearLayout) findViewById(R.id.hand_ll);
        hand_tv_middle = (TextView) findViewById(R.id.hand_tv_middle);
        hand_iv = (ImageView) findViewById(R.id.hand_iv);
        lv = (ScrollLessListView) findViewById(R.id.hand_lv);
        lv_two = (ScrollLessListView) findViewById(R.id.hand_lv_two);
        hand_lv_ll = (LinearLayout) findViewById(R.id.hand_lv_ll);
        hand_lv_tj = (TextView) findViewById(R.id.hand_lv_tj);
        hand_lv_ll_two = (LinearLayout) findViewById(R.id.hand_lv_ll_two);
    }

    /**
     * Loads the announcement detail and fills the header, like and vote state. Parsing runs on the
     * application's executor, and the views are filled on the UI thread. Options and image
     * URLs are appended to hand_lists and files, so callers that reload must clear them first.
     */
    private void initHeadview() {
        NetBean bean = new NetBean();
        bean.setType(2);
        // A type 2 request with its parameters in the query string; the posts in this class use
        // type 1 with form pairs instead.
        bean.setUrl(NetTask.Host + "/api/api_announcement_index/detail.json" + "?student_id=" + studenyId + "&id=" + annid);
        K12Net net = new K12Net(this, bean);
        try {
            net.execuse(new NetTask(this, 2) {
                @Override
                public void onSuccess(WS_RET pRet) {
                    // Parsing runs on the shared executor, so the announcement fields, noticeId,
                    // is_praise and the other fields are written on a worker thread and read later
                    // in the UI runnable.
                    K12Application.getInstance().mService.submit(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject obj = pRet.getData();
                                Utils.log("detail=" + obj);
                                announcement.setAvatarPath(obj.optString("avatar"));
                                announcement.setTname(obj.optString("name"));
                                announcement.setDate(obj.optString("dateline"));
                                announcement.setSex(obj.optString("sex"));
                                announcement.setContent(obj.optString("content"));
                                announcement.setNoticeId(obj.optString("notice_id"));
                                announcement.setVoiceAddr(obj.optString("voice_addr"));
                                noticeId = obj.optInt("notice_id");
                                comment_enable = obj.optInt("comment_enable");
                                is_praise = obj.optInt("is_praise");
                                praisenum = obj.optInt("praisenum");
                                my_option = obj.optInt("my_option");
                                ps = my_option;
                                // Results are gathered in local lists and added to the shared
                                // lists only inside runOnUiThread, so hand_lists and files change
                                // only on the UI thread.
                                final ArrayList<V2_HandItemModel> newHands = new ArrayList<V2_HandItemModel>();
                                final ArrayList<String> newFiles = new ArrayList<String>();
                                JSONArray optionsArray = obj.optJSONArray("options");
                                // optJSONArray returns null when the key is missing or is not an
                                // array. A response without options or url then throws here and
                                // lands in the catch below.
                                for (int i = 0; i < optionsArray.length(); i++) {
                                    handItemModel = new V2_HandItemModel();
                                    JSONObject handobj = optionsArray.optJSONObject(i);
                                    handItemModel.setOption_id(handobj.optInt("option_id"));
                                    handItemModel.setOption(handobj.optString("option"));
                                    handItemModel.setRate(handobj.optString("rate"));
                                    newHands.add(handItemModel);
                                }
                                JSONArray picurlArray = obj.optJSONArray("url");
                                for (int j = 0; j < picurlArray.length(); j++) {
                                    newFiles.add(picurlArray.optString(j));
                                }
                                //在后台线程获得语音秒数
                                String time = VoicePlayClickListener.getTimes(Utils.judgeAudioUrl(announcement.getVoiceAddr()));
                                //更新UI操作
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The lists are filled before setDetailUI and
                                        // sethand_lv_data, so the new adapters see the data when
                                        // they are built.
                                        hand_lists.addAll(newHands);
                                        files.addAll(newFiles);
                                        setDetailUI(time);
                                        sethand();
                                        sethand_lv_data();
                                    }
                                });
                            } catch (Exception e2) {
                                // Any parse failure ends here; the header and vote views are not
                                // filled, and multiStateView keeps its earlier state.
                                toast("数据解析错误");
                            }
                        }
                    });
                }

                @Override
                public void onErrory(WS_RET pRet) {
                    isNetSuccess = false;
                    multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                }

                @Override
                public void onNoNet(WS_RET pRet) {
                    isNetSuccess = false;
                    multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                    toast("请先联网");
                }

                // No data shows the empty state, while an error or no network shows the error
                // state with its retry control.
                @Override
                public void onNoData(WS_RET pRet) {
                    isNetSuccess = false;
                    multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * 设置头部UI
     */
    private void setDetailUI(String time) {
        String name = announcement.getTname();
        String sex = announcement.getSex();
        // A non-empty avatar path is loaded through the base class image loader with defaultAvatar
        // as placeholder; otherwise an avatar is generated from sex and name.
        if (announcement.getAvatarPath() != null && !"".equals(announcement.getAvatarPath())) {
            mImageLoader.displayImage(Utils.judgeImageUrl(announcement.getAvatarPath()), rtAvatar, defaultAvatar);
        } else {
            rtAvatar.setImageDrawable(Utils.headPortrait(this, sex, name));
        }
        tvName.setText(name);
        tvDate.setText(announcement.getDate());
        tvContent.setText(announcement.getContent());
        // A new adapter is built over the shared files list on each call, so a reload shows
        // whatever the list holds at that moment.
        mImageGridAdapter = new ImageGridAdapter(files, this, true);
        detailImgGrid.setAdapter(mImageGridAdapter);
        voiceAddr = announcement.getVoiceAddr();
        Utils.log("voiceAddresee+" + Utils.judgeAudioUrl(voiceAddr));
        // The voice bar appears only for a non-empty address; the length text is the value
        // computed on the worker thread.
        if (voiceAddr != null && !"".equals(voiceAddr)) {
            voiceLayout.setVisibility(View.VISIBLE);
            //播放语音
            voicePlay.setOnClickListener(new VoicePlayClickListener(voicePlay, this, Utils.judgeAudioUrl(voiceAddr), true));
            voiceLength.setText(time);
        } else {
            voiceLayout.setVisibility(View.GONE);
        }

        detailImgGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every stored path is mapped through judgeImageUrl, and the tapped position is
                // passed on as the start index of the full list.
                ArrayList<String> urls = new ArrayList<String>();
                for (int j = 0; j < files.size(); j++) {
                    urls.add(Utils.judgeImageUrl(files.get(j)));
                }
                imageBrower(position, urls);
            }
        });

        //1.存在评论的普通公告请求评论数据
        if (comment_enable == 1) {
            commentListHead.setVisibility(View.VISIBLE);
            commentView.setVisibility(View.VISIBLE);
            initCommentView();
        } else {
            //1.不存在评论的普通公告头部的View不做显示，底部的评论view不显示
            commentListHead.setVisibility(View.GONE);
            commentView.setVisibility(View.GONE);
            commentListview.stopLoadMore();
            commentListview.setPullLoadEnable(false);
        }
        // Shows content right away; a later comment callback may still switch the view to the
        // empty or error state.
        multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
    }

    /**
     * 初始化评论的View
     */
    private void initCommentView() {
        NetBean bean = new NetBean();
        bean.setType(2);
        // The page is sent as is. Results are appended to commentModels, so a fresh load needs the
        // list cleared and page reset to 1, as after posting a comment.
        bean.setUrl(NetTask.Host + "/api/api_announcement_index/comments.json" + "?student_id=" + studenyId + "&page=" + page + "&notice_id=" + noticeId);
        Utils.log("cccc" + NetTask.Host + "/api/api_announcement_index/comments.json" + "?student_id=" + studenyId + "&page=" + page + "&notice_id=" + noticeId);
        K12Net net = new K12Net(this, bean);
        try {
            net.execuse(new NetTask(this, 2) {
                @Override
                public void onSuccess(WS_RET pRet) {
                    isNetSuccess = true;
                    try {
                        JSONObject jsonObject = pRet.getData();
                        Utils.log("commmentjson=" + jsonObject);
                        comm_num = jsonObject.optString("comment_num");
                        // Parsed before the loop, so a missing pagination object or a non-numeric
                        // total skips adding any comments and shows the empty state.
                        total = Integer.parseInt(jsonObject.optJSONObject("pagination").optString("total"));
                        JSONArray jsonArray = jsonObject.optJSONArray("comment");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            CommentModel comment = new CommentModel();
                            JSONObject obj = jsonArray.optJSONObject(i);
                            comment.setAvatar(obj.optString("usericon"));
                            comment.setDate(obj.optString("commenttime"));
                            comment.setContent(obj.optString("content"));
                            comment.setName(obj.optString("username"));
                            comment.setSex(obj.optString("sex"));
                            comment.setIs_teacher(obj.optString("is_teacher"));
                            commentModels.add(comment);
                        }
                        tvCommListNum.setText(comm_num + "条评论");
                        // The threshold is 5 comments: a count of "3" stops and disables
                        // load-more, while "12" enables it.
                        if (Integer.parseInt(comm_num) <= 5) {
                            commentListview.stopLoadMore();
                            commentListview.setPullLoadEnable(false);
                        } else {
                            commentListview.setPullLoadEnable(true);
                        }
                        multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                    } catch (Exception e) {
                        multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                    }
                    // Runs after both success and parse failure, so the list always reflects
                    // commentModels as it now stands.
                    mAnnCommentAdapter.notifyDataSetChanged();
                    if (isfirst) {
                        isfirst = false;
                        commentListview.setAdapter(mAnnCommentAdapter);
                    }
                }

                @Override
                public void onErrory(WS_RET pRet) {
                    // Rolls back the increment made by onLoadMore, so the next pull asks for the
                    // same page again; for example, a failed page 3 becomes 2 and the next
                    // load-more retries 3.
                    if (page > 1) {
                        page--;
                    }
                    isNetSuccess = false;
                    // When comments are enabled, an error is treated as the end of the list and
                    // load-more is switched off.
                    if (comment_enable != 0) {
                        commentListview.stopLoadMore();
                        commentListview.setPullLoadEnable(false);
                        toast("没有更多评论");
                    }
                }

                @Override
                public void onNoNet(WS_RET pRet) {
                    isNetSuccess = false;
                    multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                    toast("请先联网");
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * 初始化评论发送
     */
    private void initCommentSubmit() {
        tvSendComent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The progress dialog opens before validation, so each rejecting branch dismisses
                // it itself.
                showProgress("正在提交...", true);
                commentText = etConnment.getText().toString().trim();
                // The limit is checked on the trimmed text and counts Java chars, so 200 chars
                // pass and 201 are refused.
                if (commentText.length() > 200) {
                    toast("超出字数限制");
                    dismissProgress();

                } else if (TextUtils.isEmpty(commentText)) {
                    toast("请输入评论");
                    dismissProgress();
                } else {
                    NetBean bean = new NetBean();
                    // A type 1 request with student, notice, class and content sent as form pairs.
                    bean.setType(1);
                    bean.setUrl(NetTask.Host + "/api/api_announcement_index/feedback.json");
                    ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
                    NameValuePair studentPair = new BasicNameValuePair("student_id", String.valueOf(studenyId));
                    NameValuePair noticePair = new BasicNameValuePair("notice_id", String.valueOf(noticeId));
                    NameValuePair classPair = new BasicNameValuePair("class_id", String.valueOf(classId));
                    NameValuePair contentPair = new BasicNameValuePair("content", commentText);
                    pairs.add(studentPair);
                    pairs.add(noticePair);
                    pairs.add(classPair);
                    pairs.add(contentPair);
                    bean.setPostData(pairs);
                    K12Net net = new K12Net(AnnoDetailActivity.this, bean);
                    try {
                        net.execuse(new NetTask(AnnoDetailActivity.this, 2) {
                            @Override
                            public void onSuccess(WS_RET pRet) {
                                dismissProgress();
                                toast("评论成功");
                                etConnment.setText("");
                                tvSendComent.setTextColor(getResources().getColor(R.color.send_comment_before));
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                if (imm != null) {
                                    imm.hideSoftInputFromWindow(getWindow().getDecorView()
                                            .getWindowToken(), 0);
                                }
                                // Clearing the list and starting again from page 1 makes the new
                                // comment appear in a freshly loaded first page instead of being
                                // appended to the old pages.
                                commentModels.clear();
                                page = 1;
                                initCommentView();
                            }

                            @Override
                            public void onErrory(WS_RET pRet) {
                                dismissProgress();
                                toast("评论失败");
                            }

                            @Override
                            public void onNoNet(WS_RET pRet) {
                                dismissProgress();
                                toast("网络请求失败");
                            }
                        });
                    } catch (Exception e) {
                    }
                }
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Stops any clip started through the static current listener when the screen leaves
            // the foreground; any exception from the call is ignored.
            VoicePlayClickListener.currentPlayListener.exitPlay();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Opens ImagePagerActivity at the tapped index with the full URL list, marking the images as
     * coming from the network.
     */
    protected void imageBrower(int position, ArrayList<String> urls2) {
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_index", position);
        intent.putStringArrayListExtra("image_urls", urls2);
        intent.putExtra("image_way", "internet");
        startActivity(intent);
    }

    /**
     * Each tap flips the like state, count and look at once, then posts the new state. For
     * example, praisenum 4 with is_praise 0 becomes 5 and 1, and 1 is sent; a failed post does not
     * undo the change.
     */
    public void hand() {
        hand_ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Reuses the single shared ScaleAnimation on the thumb icon for every tap.
                hand_iv.setAnimation(animation);
                animation.setDuration(500);
                animation.startNow();
                // 实现动画效果后改变状态
                if (is_praise == 0) {
                    sethandBgOne();
                    is_praise = 1;
                    praisenum++;
                    hand_tv_middle.setText(praisenum + "");
                    handPost(is_praise);
                } else {
                    sethandBgTwo();
                    is_praise = 0;
                    praisenum--;
                    hand_tv_middle.setText(praisenum + "");
                    handPost(is_praise);
                }
            }
        });
    }

    /********************* 点赞 ****************/
    public void handPost(int isPraise) {
        NetBean bean = new NetBean();
        bean.setType(1);
        bean.setUrl(NetTask.Host + "/api/api_announcement_index/is_praise.json");
        ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
        NameValuePair studentPair = new BasicNameValuePair("student_id", String.valueOf(studenyId));
        NameValuePair noticePair = new BasicNameValuePair("notice_id", String.valueOf(noticeId));
        NameValuePair classPair = new BasicNameValuePair("class_id", String.valueOf(classId));
        NameValuePair praisePair = new BasicNameValuePair("is_praise", String.valueOf(isPraise));
        pairs.add(studentPair);
        pairs.add(noticePair);
        pairs.add(classPair);
        pairs.add(praisePair);
        bean.setPostData(pairs);
        K12Net net = new K12Net(this, bean);
        try {
            net.execuse(new NetTask(this, 2) {
                @Override
                public void onSuccess(WS_RET pRet) {
                    if (is_praise == 0) {
                        toast("取消赞");
                    } else {
                        toast("点赞成功");
                    }

                }

                @Override
                public void onErrory(WS_RET pRet) {
                    toast("点赞失败");
                }

                @Override
                public void onNoNet(WS_RET pRet) {
                    toast("网络请求失败");
                }
            });
        } catch (Exception e) {
            toast("异常");
        }
    }

    /**
     * Applies the server's like state and count after the detail loads; liked uses the BgOne look
     * and not liked uses BgTwo.
     */
    public void sethand() {
        hand_tv_middle.setText(praisenum + "");
        if (is_praise == 0) {
            sethandBgTwo();
        } else {
            sethandBgOne();
        }
    }

    /**
     * Liked look: the second thumb drawable, its text colour and the second background.
     */
    public void sethandBgOne() {
        hand_iv.setBackgroundResource(R.drawable.handtwo);
        hand_tv_middle.setTextColor(Color.parseColor("#f4c600"));
        hand_ll.setBackgroundResource(R.drawable.v2_hand_bcg2);
    }

    /**
     * Not-liked look: the first thumb drawable, its text colour and the default background.
     */
    public void sethandBgTwo() {
        hand_iv.setBackgroundResource(R.drawable.handone);
        hand_tv_middle.setTextColor(Color.parseColor("#a9b7b7"));
        hand_ll.setBackgroundResource(R.drawable.v2_hand_bcg);
    }

    /**
     * With no options both vote layouts are left unchanged. With 3 options and my_option 2, the
     * results list shows with row index 1 marked; with my_option 0 or 4, the choice list shows
     * instead.
     */
    public void sethand_lv_data() {
        if (hand_lists.size() != 0) {
            if (my_option > 0 && my_option <= hand_lists.size()) {
                hand_lv_ll.setVisibility(View.GONE);
                hand_lv_ll_two.setVisibility(View.VISIBLE);
                adapterRec = new V2_HandAdapterRec(this, hand_lists, ps - 1);
                lv_two.setAdapter(adapterRec);
            } else {
                hand_lv_ll_two.setVisibility(View.GONE);
                hand_lv_ll.setVisibility(View.VISIBLE);
                adapter = new V2_HandAdapterChoose(this, hand_lists);
                lv.setAdapter(adapter);
            }
        }
    }

    /**
     * The adapter used here is created in sethand_lv_data, so rows can only be tapped after the
     * detail has filled the choice list.
     */
    public void sethand_lv() {
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View arg1,
                                    int position, long arg3) {
                adapter.setPs(position);
                adapter.notifyDataSetChanged();
                // Turns the zero-based row into a 1-based option number, so tapping the third row
                // sends option 3 rather than that row's option_id.
                option = position + 1;
                is_tp = true;
            }
        });
    }

    /**
     * Submission goes ahead only after some row has been tapped; otherwise a prompt toast is shown
     * and nothing is sent.
     */
    public void tj() {
        hand_lv_tj.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (is_tp) {
                    showProgress("正在提交...", true);
                    chosePost(option);
                } else {
                    toast("请选择一个选项后再提交");
                }
            }
        });
    }

    /**
     * 投票相关
     * 改变数据，到界面刷新方法
     */
    public void refresh() {
        if (files != null && files.size() != 0) {
            files.clear();
        }

        if (hand_lists.size() != 0 && hand_lists != null) {
            hand_lists.clear();
        }
        if (commentModels.size() != 0 && commentModels != null) {
            commentModels.clear();
        }
        page = 1;
        handler.sendEmptyMessage(0);
    }

    /**
     * 提交选择选项
     */
    public void chosePost(int optionId) {
        NetBean bean = new NetBean();
        bean.setType(1);
        bean.setUrl(NetTask.Host + "/api/api_announcement_index/vote.json");
        ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
        NameValuePair studentPair = new BasicNameValuePair("student_id", String.valueOf(studenyId));
        NameValuePair noticePair = new BasicNameValuePair("notice_id", String.valueOf(noticeId));
        NameValuePair optionPair = new BasicNameValuePair("option", String.valueOf(optionId));

        pairs.add(studentPair);
        pairs.add(noticePair);
        pairs.add(optionPair);
        bean.setPostData(pairs);
        K12Net net = new K12Net(this, bean);
        try {
            net.execuse(new NetTask(this, 2) {
                @Override
                public void onSuccess(WS_RET pRet) {
                    toast("投票成功");
                    // refresh starts the reload before the progress dialog is dismissed; the
                    // reload itself finishes asynchronously.
                    refresh();
                    dismissProgress();
                }

                @Override
                public void onErrory(WS_RET pRet) {
                    toast("提交失败");
                    dismissProgress();
                }

                @Override
                public void onNoNet(WS_RET pRet) {
                    toast("网络请求失败");
                    dismissProgress();
                }
            });
        } catch (Exception e) {
            toast("异常");
        }
    }

    /**
     * Left empty because pull-to-refresh is disabled in onCreate.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() throws Exception {
        // The page is raised before the check. With total 3, page 1 becomes 2 and is loaded; at
        // page 3 a further pull makes it 4, which is past total, so loading stops with a toast.
        page++;
        if (page > total) {
            toast("没有更多评论");
            commentListview.stopLoadMore();
        } else {
            initCommentView();
        }
    }
}
