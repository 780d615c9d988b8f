/*
 * Runs a one-to-one chat screen with a single contact whose id, name, avatar, sex and type arrive
 * as intent extras. Local history is read through the database helper on each pull-down, and once
 * the first local page comes back empty, pulls fetch server history by offset instead. Outgoing
 * text goes straight to the WebSocket service, while a picked image is first shown in the list,
 * then an upload token is fetched, the compressed bytes are uploaded, and only the returned key is
 * sent. Every send starts a 30 second timer keyed by message id: a "sendStatus" reply with status
 * 1 cancels it and marks the message sent, while expiry flags it for resend. Incoming socket text
 * reaches getMessage, which handles "fromMsg" and "sendStatus" frames.
 */
package cn.alvarel.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.alvarel.android.K12Application;
import cn.alvarel.android.MyActivity;
import cn.alvarel.android.R;
import cn.alvarel.android.adapter.ChatAdapter;
import cn.alvarel.android.fragment.RecentContactFragment;
import cn.alvarel.android.greendao.Helper;
import cn.alvarel.android.http.K12Net;
import cn.alvarel.android.http.NetBean;
import cn.alvarel.android.http.NetTask;
import cn.alvarel.android.http.WS_RET;
import cn.alvarel.android.model.SocketChatModel;
import cn.alvarel.android.service.WebSocketService;
import cn.alvarel.android.utils.Utils;
import cn.alvarel.android.widget.ActionSheet;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.InjectView;

/* 聊天界面
 */
public class SocketChatActivity extends MyActivity implements View.OnClickListener{

    public static final String TAG = "SocketChatActivity";

    /**
     * These view fields are filled by RoboGuice view injection, so they can only be used after
     * setContentView has run in onCreate.
     */
    @InjectView(R.id.chat_listview)
    PullToRefreshListView listview;

    @InjectView(R.id.chat_input)
    EditText chatInputEdit;

    @InjectView(R.id.chat_send_btn)
    Button sendBtn;

    @InjectView(R.id.topbar_title)
    TextView titleText;

    @InjectView(R.id.chat_select_img)
    ImageView imgBtn;

    @InjectView(R.id.topbar_left)
    ImageView mBackImage;

    @InjectView(R.id.topbar_rightimg)
    ImageView mBellRemid;

    private ChatAdapter adapter;
    /**
     * Backing list shared with ChatAdapter, oldest first. History pages are inserted at index 0
     * and new messages are appended, so the last index is the newest message and
     * setSelection(size) scrolls to the bottom.
     */
    private List<SocketChatModel> socketChatModels = new ArrayList<>();

    private Helper helper;

    //sqlite的分页offset
    private int sqlOffset = 0;
    //服务器的数据
    private int last_msg_id = 0;

    //是否继续从本地加载数据还是网络加载
    private boolean isFromSqlite = true;

    private K12Application app = K12Application.getInstance();

    public static final String UTYPE = "0";
    public final static String TOUTYPE = "1";
    public static final String TYPE_TEXT = "1";
    public static final String TYPE_IMG = "2";
    private String sendStr;
    private int sendStatus;
    private RecentContactFragment recentContactFragment;
    private String toUid;
    private String toUname;
    private String toAvatar;
    private String toSex;
    private String toutype;

    /**
     * These three values are read once, when the activity object is built, so the user and school
     * must already be set on the application singleton by then. They feed message ids, model
     * sender and receiver ids and the server history URL.
     */
    private String stu_id = String.valueOf(K12Application.getInstance().getUser_2().getUserId());
    private String schoolCode = K12Application.getInstance().getSchool().getSchoolCode();
    private String token = K12Application.getInstance().getUser_2().getKey();
    private ActionSheet.Builder builder;

    private static final int IMG_REQUEST_CODE = 0;
    private static final int IMG_REQUEST_PHOTO = 1;

    /**
     * Holds the path of the one image being uploaded. Both the picker result and the resend path
     * clear it before adding, and putImg2QINIU uploads only when it holds exactly one entry.
     */
    private ArrayList<String> files = new ArrayList<>();
    private static final String IMG_TYPE = "image";
    private String tokenUrl = NetTask.Host + "/api/api_qiniu/upToken?type=" + IMG_TYPE;
    private String tokenStr;

    /**
     * Supplies the date part of the upload key, with slashes, so each day's images fall under
     * their own nested key prefix.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
    private Calendar cal = Calendar.getInstance();
    private String imgUrl;

    //超时处理
    private static final int OVER_TIME = 30 * 1000;
    /**
     * One pending timer per message id. An entry leaves the map either on a successful
     * "sendStatus" or in the timer's own onFinish, so a missing entry at success time means the
     * timer already expired.
     */
    private HashMap<String, MyCount> msgTimeCounts = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_socket_chat);
        recentContactFragment = RecentContactFragment.getInstace();
        // The helper must be set before initViews, which uses it for the contact's course name and
        // the first history page.
        helper = Helper.getInstance(getApplicationContext());

        initViews();
    }

    /**
     * Reads the contact extras, then needs a teacher record for toUid, whose course name is shown
     * after the contact name, as in "Name(Course)". It ends by wiring listeners and loading the
     * first local page.
     */
    void initViews() {
        mBackImage.setVisibility(View.VISIBLE);
        mBackImage.setOnClickListener(this);

        mBellRemid.setVisibility(View.VISIBLE);
        // The bell icon mirrors the app-wide remind flag, which onClick toggles.
        if (app.isRemind()) {
            mBellRemid.setImageResource(R.drawable.is_remind);
        } else {
            mBellRemid.setImageResource(R.drawable.not_remind);
        }
        mBellRemid.setOnClickListener(this);

        toUid = this.getIntent().getStringExtra("toUid");
        toUname = this.getIntent().getStringExtra("toUname");
        toAvatar = this.getIntent().getStringExtra("avatar");
        toSex = this.getIntent().getStringExtra("toSex");
        toutype = this.getIntent().getStringExtra("toutype");

        Utils.log("socket activity", "toutype = " + toutype);

        String courseName = helper.getTeacherById(toUid).getCourse_name();

        titleText.setText(toUname + "(" + courseName + ")");

        imgBtn.setClickable(true);
        imgBtn.setOnClickListener(this);

        listview.getRefreshableView().setClickable(false);
        // Only pull-down is enabled; each pull loads older messages rather than newer ones.
        listview.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);


        initListener();
        // This first load also decides the source of every later pull, because an empty first page
        // switches isFromSqlite off for good.
        getHistoryMsg();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    void initListener() {

        chatInputEdit.addTextChangedListener(new EditChangeListener());
        sendBtn.setOnClickListener(this);

        //下拉刷新
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // While reading locally, a pull stops once sqlOffset reaches the helper's message
                // count for this contact. Otherwise the offset is raised and the next older page
                // is read.
                if (isFromSqlite) {

                    //判断是否从无数据

                    if (sqlOffset >= helper.getMessageCountById(toUid)) {
                        Toast toast = Toast.makeText(SocketChatActivity.this, "没有数据可加载", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.TOP, 0, 150);
                        toast.show();

                        // The refresh indicator is ended through a 100 ms delayed post, the same
                        // way updateAdapter ends it.
                        listview.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                listview.onRefreshComplete();
                            }
                        }, 100);
                    } else {
                        try {
                            // The offset is raised before the read, so the first pull asks the
                            // helper for offset 1 after the initial load used 0.
                            sqlOffset++;
                            getMoreMsg();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    //从服务器拉取数据
                    if (last_msg_id == -1) {
                        // A server offset of -1 stops further pulls. The value only comes from the
                        // "offset" field of the previous history reply, and it starts at 0, so the
                        // first server pull always runs.
                        Toast toast = Toast.makeText(SocketChatActivity.this, "没有数据可加载", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.TOP, 0, 150);
                        toast.show();

                        listview.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                listview.onRefreshComplete();
                            }
                        }, 100);

                    } else {
                        getWebsocketMsg();
                    }
                }
            }
        });

    }

    /**
     * Receives each raw socket frame. The refresh indicator is ended first, then the frame is
     * parsed and dispatched on "cmd"; any other cmd is ignored, and a parse failure only prints
     * its stack trace.
     */
    @Override
    public void getMessage(String msg) {
        Utils.log(TAG, "msg = " + msg);

        listview.onRefreshComplete();
        try {
            JSONObject jsonObject = new JSONObject(msg);

            String cmd = jsonObject.optString("cmd");

            // A frame is accepted when the list is empty or when lastMsgDate differs from the
            // current millisecond as a string. A second frame arriving within the same millisecond
            // as the last accepted one is therefore skipped.
            if ("fromMsg".equals(cmd)) {

                //如果正在发送消息 则不会实现 IMDB 将response拦截直接截取
                if (socketChatModels.size() == 0 || !lastMsgDate.equals(String.valueOf(System.currentTimeMillis()))) {
                    String send_id = jsonObject.optString("sendid");
                    // Only frames from the open contact are added; frames from anyone else still
                    // reach updateAdapter below but change nothing in the list.
                    if (send_id.equals(toUid)) {

                        Utils.log(TAG, "fromMsg = " + msg);

                        lastMsgDate = String.valueOf(System.currentTimeMillis());

                        //fromMsg作为接受的标识
                        SocketChatModel model = new SocketChatModel();
                        String msgId = jsonObject.optString("msgid");
                        model.setMsgId(jsonObject.optString("msgid"));
                        model.setSendId(toUid);
                        model.setRecId(stu_id);
                        model.setContent(jsonObject.optString("data"));
                        model.setType(jsonObject.optString("type"));
                        // Incoming live messages carry local receipt time, unlike server history,
                        // which uses the server's "created" field.
                        model.setDate(String.valueOf(System.currentTimeMillis()));
                        model.setStatus(1);

                        // A sendtype of 0 marks the message as the user's own; any other value
                        // shows it as the contact's.
                        if (jsonObject.optInt("sendtype") == 0) {
                            model.setFrom_me(true);
                        } else {
                            model.setFrom_me(false);
                        }

                        model.setIsResend(false);

                        socketChatModels.add(model);

                        //消息去重
                        if (!helper.isHaveMsgId(msgId)) {
                            // The msgId check keeps one stored row per id in the database.
                            helper.insetMessage(model);
                        }

                        //未读消息 没有的情况先未考虑
                        if (helper.isHaveRecId(send_id)) {
                            // Unread bookkeeping runs only when the helper already has a
                            // recent-contact record for this sender.
                            helper.updateRecetUnread(msgId);
                        }

                    }
                    updateAdapter();
                    listview.getRefreshableView().setSelection(socketChatModels.size());
                }

            } else if ("sendStatus".equals(cmd)) {
                try {
                    String msgId = jsonObject.optString("msgid");
                    sendStatus = jsonObject.optInt("status");

                    Utils.log("sendStatus=" + String.valueOf(sendStatus));

                    // Only status 1 is handled. Any other status leaves the timer running, so the
                    // message is later flagged for resend when it expires.
                    if (sendStatus == 1) {

                        /**
                         * 推送成功的唯一就是发送成功 在这里把服务器的msgid保存在本地
                         */
                        for (SocketChatModel model : socketChatModels) {
                            if (msgId.equals(model.getMsgId())) {
                                //超时后计时器已被移除
                                MyCount count = msgTimeCounts.remove(msgId);
                                if (count != null) {
                                    count.cancel();
                                }
                                // Status 1 is written both to the in-memory model and to the
                                // database, so a reload shows the message as sent.
                                model.setStatus(1);
                                helper.updateMsgStatus(model);
                                if (model.isResend()) {
                                    model.setIsResend(false);
                                    helper.updateMsgResend(model);
                                }
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                                // For a message already stored when it was sent, this check finds
                                // the row and inserts nothing.
                                if (!helper.isHaveMsgId(msgId)) {
                                    helper.insetMessage(model);
                                }
                                break;
                            }
                        }

                    }
                } catch (Exception e) {

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 发送单击事件处理
     */
    void clickLisntener() {

        // Only an exactly empty string is refused; any other input, including spaces, is sent with
        // a fresh id and the box is cleared.
        sendStr = chatInputEdit.getText().toString();
        if (sendStr == null || "".equals(sendStr)) {
            Toast.makeText(this, "请输入发送内容", Toast.LENGTH_LONG).show();
        } else {

            String msgId = makeMsgId();

            sendContentMsg(sendStr, msgId, false);
            chatInputEdit.setText("");

        }
    }

    /**
     * Builds the outgoing text frame, sends it and starts the timeout timer under msgId. A resend
     * reuses the existing model, putting it back to pending with its resend flag cleared; a first
     * send creates, stores and shows a new pending model.
     */
    private void sendContentMsg(String sendStr, String msgId, boolean isResend) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cmd", "message");
            jsonObject.put("client_id", K12Application.getInstance().getClientId());
            jsonObject.put("data", sendStr);
            jsonObject.put("type", TYPE_TEXT);
            jsonObject.put("rectype", TOUTYPE);
            jsonObject.put("recid", toUid);
            jsonObject.put("msgid", msgId);

            Utils.log(TAG, "sendMsg = " + jsonObject.toString());

            WebSocketService.sendSocketMsg(jsonObject.toString());

            //发送倒计时
            MyCount myCount = new MyCount(OVER_TIME, 1000, msgId);
            // Ticks every second for 30 seconds, but onTick does nothing, so only expiry matters.
            myCount.start();
            msgTimeCounts.put(msgId, myCount);

            // The adapter exists here, because resends only come from the adapter's own callback.
            if (isResend) {
                for (SocketChatModel model : socketChatModels) {
                    if (msgId.equals(model.getMsgId())) {
                        model.setStatus(0);
                        model.setIsResend(false);
                        helper.updateMsgResend(model);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            } else {
                SocketChatModel model = createChatModel(sendStr, TYPE_TEXT, msgId);
                socketChatModels.add(model);

                helper.insetMessage(model);
                updateAdapter();
                listview.getRefreshableView().setSelection(socketChatModels.size());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends an image frame whose data is the uploaded key. No model is created, since the image
     * model was already added when it was picked; both callers pass isResend as true, so that
     * model goes back to pending with its resend flag cleared.
     */
    private void sendImgMsg(String imgUrl, String msgId, boolean isResend) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cmd", "message");
            jsonObject.put("client_id", K12Application.getInstance().getClientId());
            jsonObject.put("data", imgUrl);
            jsonObject.put("type", TYPE_IMG);
            jsonObject.put("rectype", TOUTYPE);
            jsonObject.put("recid", toUid);
            jsonObject.put("msgid", msgId);


            Utils.log(TAG, "sendMsg = " + jsonObject.toString());

            WebSocketService.sendSocketMsg(jsonObject.toString());

            //发送倒计时
            MyCount myCount = new MyCount(OVER_TIME, 1000, msgId);
            myCount.start();
            msgTimeCounts.put(msgId, myCount);

            if (isResend) {
                for (SocketChatModel model : socketChatModels) {
                    if (msgId.equals(model.getMsgId())) {
                        model.setStatus(0);
                        model.setIsResend(false);
                        helper.updateMsgResend(model);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds an outgoing model as pending (status 0), from the current user to the contact,
     * stamped with local time in milliseconds.
     */
    private SocketChatModel createChatModel(String msg, String msgType, String msgId) {
        SocketChatModel model = new SocketChatModel();
        model.setMsgId(msgId);
        model.setFrom_me(true);
        model.setIsResend(false);
        model.setSendId(stu_id);
        model.setRecId(toUid);
        model.setStatus(0);
        model.setContent(msg);
        model.setType(msgType);
        model.setDate(String.valueOf(System.currentTimeMillis()));
        return model;
    }

    /**
     * Reads the first local page at sqlOffset 0 and puts it ahead of anything in the list. An
     * empty page switches all later pulls to the server.
     */
    private void getHistoryMsg() {
        //从本地加载数据
        List<SocketChatModel> historys = helper.getHistoryMessage(toUid, sqlOffset);

        if (historys.size() == 0) {
            isFromSqlite = false;
        }
        socketChatModels.addAll(0, historys);

        updateAdapter();
    }

    /**
     * Puts the next older local page ahead of the list, then removes duplicates that an
     * overlapping page may bring in.
     */
    private void getMoreMsg() {

        List<SocketChatModel> historys = new ArrayList<>();

        historys = helper.getHistoryMessage(toUid, sqlOffset);

        socketChatModels.addAll(0, historys);
        //去重
        removeRepeatMsg();
        updateAdapter();

    }

    /**
     * Keeps the first occurrence of each model in list order, using whatever SocketChatModel's
     * equals and hashCode treat as equal. Since the new page sits at the front, its copy is the
     * one kept.
     */
    private void removeRepeatMsg() {
        HashSet<SocketChatModel> set = new HashSet<>();
        ArrayList<SocketChatModel> lists = new ArrayList<>();

        for (Iterator<SocketChatModel> iterator = socketChatModels.iterator(); iterator.hasNext(); ) {
            SocketChatModel model = iterator.next();
            if(set.add(model)) {
                lists.add(model);
            }
        }

        socketChatModels.clear();
        socketChatModels.addAll(lists);
    }

    /**
     * Millisecond timestamp string of the last accepted incoming message; it starts empty so the
     * first frame is never held back by it.
     */
    private String lastMsgDate = "";

    /***
     * 服务器接口拉取数据方法，
     */
    private void getWebsocketMsg() {
        // Asks for history between the contact and the user, starting from the last offset the
        // server returned (0 on the first pull).
        String url = app.getUser_2().getIm_api() + "Message/gethistory.json?sendid=" + toUid +
                "&school_code=" + schoolCode +
                "&recid=" + stu_id +
                "&token=" + token +
                "&offset=" + last_msg_id;
        Utils.log("getWebsocketMsg sendid=" + toUid + "&offset=" + last_msg_id);
        NetBean bean = new NetBean(url, 2, null);
        K12Net net = new K12Net(this, bean);
        try {
            net.execuse(new NetTask(this, 2) {
                @Override
                public void onSuccess(WS_RET pRet) {
                    try {
                        JSONObject jsonObject = pRet.getData();
                        // With no data the method returns early; the finally block still ends the
                        // refresh, but updateAdapter is not reached.
                        if (jsonObject == null) {
                            toast("暂无数据");
                            return;
                        }
                        JSONArray jsonArray = jsonObject.optJSONArray("list");
                        // The next offset is stored before the rows are read; a value of -1 stops
                        // later pulls.
                        last_msg_id = jsonObject.optInt("offset");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            SocketChatModel model = new SocketChatModel();
                            JSONObject obj = jsonArray.optJSONObject(i);
                            model.setMsgId(obj.optString("msgid"));
                            model.setSendId(obj.optString("sendid"));
                            model.setRecId(stu_id);
                            model.setStatus(1);
                            model.setFrom_me(false);
                            model.setIsResend(false);
                            model.setContent(obj.optString("data"));
                            model.setType(obj.optString("type"));
                            model.setDate(obj.optString("created"));
                            // Server rows are inserted ahead of the rows already shown, as local
                            // history is prepended at index 0.
                            socketChatModels.add(i, model);
                            // Every server row is written to the database as it is added to the
                            // list.
                            helper.insetMessage(model);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        listview.onRefreshComplete();
                    }

                    updateAdapter();

                }

                @Override
                public void onErrory(WS_RET pRet) {
                    listview.onRefreshComplete();
                }

                @Override
                public void onNoNet(WS_RET pRet) {
                    listview.onRefreshComplete();
                }
            });
        } catch (Exception e) {
            toast(e.getMessage());
        }
    }

    /***
     * 适配器布局方法
     */
    private void updateAdapter() {
        // Creates the adapter once, with the resend callback, and on later calls only notifies it
        // of changes. Each call then ends the refresh after 100 ms and scrolls to the newest
        // message.
        if (adapter == null) {
            adapter = new ChatAdapter(socketChatModels, SocketChatActivity.this, toUname, toAvatar, toSex, toUid);
            //重新发送的回调
            adapter.setResendListener(new ChatAdapter.ResendListener() {
                @Override
                public void resend(int postion) {
                    // A text message is resent with its original id. An image is re-uploaded: its
                    // stored content, without its first seven characters, becomes the one file to
                    // upload, and a new token is fetched under the same id.
                    if (socketChatModels.get(postion).getType().equals(TYPE_TEXT)) {
                        sendContentMsg(socketChatModels.get(postion).getContent(), socketChatModels.get(postion).getMsgId(), true);
                    } else {
                        files.clear();
                        files.add(socketChatModels.get(postion).getContent().substring(7));
                        getImgTokenStr(socketChatModels.get(postion).getMsgId());
                    }
                }
            });
            listview.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        listview.postDelayed(new Runnable() {
            @Override
            public void run() {
                listview.onRefreshComplete();
            }
        },100);
        listview.getRefreshableView().setSelection(socketChatModels.size());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chat_send_btn:
                clickLisntener();
                break;
            case R.id.topbar_left:
                finish();
                break;
            case R.id.chat_select_img:
                // Opens the photo picker for a single image; its result returns to
                // onActivityResult under IMG_REQUEST_CODE.
                Intent intent = new Intent(this, PhotoPickerActivity.class);
                intent.putExtra("MAX_COUNT", 1);
                intent.putExtra("TOUCH", 1);
                startActivityForResult(intent, IMG_REQUEST_CODE);
                break;
            // Flips the app-wide remind flag and swaps the bell icon to match.
            case R.id.topbar_rightimg:
                if (app.isRemind()) {
                    mBellRemid.setImageResource(R.drawable.not_remind);
                    app.setIsRemind(false);
                } else {
                    mBellRemid.setImageResource(R.drawable.is_remind);
                    app.setIsRemind(true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case IMG_REQUEST_CODE:
                // Only a confirmed pick that comes with data is handled; a cancel leaves the list
                // and files unchanged.
                if (resultCode == RESULT_OK && data != null) {

                    ArrayList<String> picFiles = data
                            .getStringArrayListExtra("SELECTED_PHOTOS");
                    if (!files.isEmpty()) {
                        files.clear();
                    }
                    // The upload path drops the first seven characters of the picked string, while
                    // the model below keeps the full string for display.
                    files.add(picFiles.get(0).substring(7));

                    String imgMsgId = makeMsgId();

                    //图片放入发送队列
                    SocketChatModel model = createChatModel(picFiles.get(0), TYPE_IMG, imgMsgId);
                    socketChatModels.add(model);

                    helper.insetMessage(model);
                    // The image appears at once as pending, before its upload key exists; the
                    // token request that follows starts the upload.
                    updateAdapter();
                    listview.getRefreshableView().setSelection(socketChatModels.size());

                    //拉取Token 加载图片
                    getImgTokenStr(imgMsgId);
                }
                break;
        }
    }

    /**
     * Fetches an upload token, keeps it in the shared tokenStr field and starts the upload for
     * imgMsgId. Only the no-network case flags the image for resend; a server error or a missing
     * "uptoken" is logged.
     */
    void getImgTokenStr(String imgMsgId) {
        NetBean bean = new NetBean(tokenUrl, 2, null);
        try {
            K12Net net = new K12Net(this, bean);
            net.execuse(new NetTask(this) {
                @Override
                public void onSuccess(WS_RET pRet) {
                    JSONObject obj = pRet.getData();
                    try {
                        tokenStr = obj.getString("uptoken");
                        putImg2QINIU(imgMsgId);
                    } catch (JSONException e) {
                        Log.i("error", e.getMessage());
                    }
                }

                @Override
                public void onErrory(WS_RET pRet) {
                    Log.i("error", pRet.getErrorMsg());
                }

                @Override
                public void onNoNet(WS_RET pRet) {
                    for (SocketChatModel model : socketChatModels) {
                        if (imgMsgId.equals(model.getMsgId())) {
                            model.setIsResend(true);
                            helper.updateMsgResend(model);
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            });
        } catch (Exception e) {
            Log.i("error", e.getMessage());
        }
    }


    /**
     * Works only when exactly one file is queued. The image is loaded at reduced size, compressed
     * to bytes, uploaded under a time-based key, and the key returned in the response is sent as
     * the message data.
     */
    private void putImg2QINIU(final String imgMsgId) {
        if (files.size() == 1) {
            String file = files.get(0);
            Bitmap bitmap;
            try {
                bitmap = Utils.revitionImageSize(file);
            } catch (IOException e) {
                e.printStackTrace();
                toast("文件不存在");
                return;
            }
            // The compressed bytes, not the file, are what gets uploaded.
            byte[] bis = Utils.compressBitmap(bitmap, 200);
            UploadManager uploadManager = new UploadManager();
            UploadOptions options = new UploadOptions(null, null, false,
                    null, null);
            // cal is reset to the upload time, so the hour, minute and second in the key come from
            // that moment, like the date part. The parts are zero padded: 9:05:07 gives "090507",
            // as in "<school>/<date>/090507-3250.jpg".
            cal.setTimeInMillis(System.currentTimeMillis());
            // The random suffix is four digits, from 1000 to 9999, which separates images uploaded
            // in the same second.
            String key = K12Application.getInstance().getSchool().getSchoolCode() + "/" + sdf.format(new Date()) + "/" + String.format("%02d%02d%02d", cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND))+"-"+getRandomNum()+".jpg";
            uploadManager.put(bis, key, tokenStr, new UpCompletionHandler() {
                @Override
                public void complete(String s,
                                     ResponseInfo responseInfo,
                                     JSONObject jsonObject) {

                    try {
                        // The response's "key" field is kept in imgUrl and sent as the message
                        // content.
                        imgUrl = jsonObject.optString("key");

                        sendImgMsg(imgUrl, imgMsgId,true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }, options);

        }
    }

    /***
     * 随机生成四位数
     */
    private String getRandomNum() {
        // Math.random gives a value in [0, 1), scaled to [1000, 10000) and rounded with no
        // decimals; for example 0.25 gives 3250 and "3250".
        double temp = Math.random();
        double num = temp * 9000 + 1000;
        return String.format("%.0f", num);
    }


    /**
     * Only recolors the send button: notice_date_color when the box is empty and red_one
     * otherwise. Sending is not blocked by it; clickLisntener does its own empty check.
     */
    private class EditChangeListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            int length = chatInputEdit.getText().toString().length();
            if (length == 0) {
                sendBtn.setTextColor(getResources().getColor(R.color.notice_date_color));
            } else {
                sendBtn.setTextColor(getResources().getColor(R.color.red_one));
            }
        }
    }

    /**
     * Timeout timer for one outgoing message; all its work happens when the 30 seconds run out.
     */
    private class MyCount extends CountDownTimer {

        private String msgId;

        public MyCount(long millisInFuture, long countDownInterval, String msgId) {
            super(millisInFuture, countDownInterval);
            this.msgId = msgId;
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // Removing its own entry first lets a late "sendStatus" success know the timer has
            // already fired.
            msgTimeCounts.remove(msgId);
            // Every model with this id, not just the first, is flagged for resend, stored and
            // redrawn.
            for (SocketChatModel model : socketChatModels) {
                if (msgId.equals(model.getMsgId())) {
                    model.setIsResend(true);
                    helper.updateMsgResend(model);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }


    /**
     * Joins school code, user id, contact id and the current time in milliseconds; for example
     * "A", "12", "34" at 5000 ms give "A12345000". Two ids made in the same millisecond for the
     * same pair are equal.
     */
    private String makeMsgId() {
        String msgId = String.valueOf(schoolCode + stu_id + toUid) + System.currentTimeMillis();
        return msgId;
    }

}
