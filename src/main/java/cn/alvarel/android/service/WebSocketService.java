/*
 * Keeps a WebSocket chat connection to the user's IM server open while the service runs. It turns
 * incoming chat messages into database rows, event-bus posts, sounds, notifications and an in-app
 * broadcast. onStartCommand builds the connect callback and registers a connectivity receiver,
 * which opens a connection whenever an available network is reported. The connect callback sends a
 * login frame. A "login" reply schedules a 30-second heartbeat that sends "1" and starts a
 * 20-second countdown. A "1" reply cancels the countdown; otherwise onFinish closes and
 * reconnects. The socket is kept in a static field so the static helpers can send on it or close
 * it.
 */
package cn.alvarel.android.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.alvarel.android.K12Application;
import cn.alvarel.android.R;
import cn.alvarel.android.activity.CommuncationActivity;
import cn.alvarel.android.eventbus.EventCenter;
import cn.alvarel.android.greendao.Helper;
import cn.alvarel.android.model.RecentContantModel;
import cn.alvarel.android.model.SocketChatModel;
import cn.alvarel.android.model.SortModel;
import cn.alvarel.android.utils.Utils;

import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.WebSocket;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class WebSocketService extends Service {
    private static final String TAG = WebSocketService.class.getSimpleName();

    public static final String WEBSOCKET_ACTION = "cn.alvarel.alvarel2b.WEBSOCKET_ACTION";
    public static final String EXTRA_VALUE = "EXTRA_VALUE";
    public static final int TEACHER_VALUE = 1;
    /**
     * Static so sendSocketMsg and closeSocket can reach it. It stays null until the first
     * successful connect and is replaced on each reconnect.
     */
    static WebSocket mWebSocket;
    /**
     * Reused by every broadcast; each call overwrites the "message" entry before sending.
     */
    private Bundle bundle = new Bundle();
    private Intent webSocketIntent = new Intent();
    private static final long CDT_COUNT_TIME = 20000;
    private static final long DELAY_TIME = 30000;
    private BroadcastReceiver connectionReceiver;
    AsyncHttpClient client = AsyncHttpClient.getDefaultInstance();
    private Notification notification;
    private Helper helper;
    /**
     * These initialisers read the current user and school when the service object is constructed,
     * so login data reflects the user logged in at that moment.
     */
    private String websocketUrl = "ws://" + K12Application.getInstance().getUser_2().getIm_url();
    private String schoolCode = K12Application.getInstance().getSchool().getSchoolCode();
    private String uId = String.valueOf(K12Application.getInstance().getUser_2().getUserId());
    private String token = K12Application.getInstance().getUser_2().getKey();
    /**
     * This value, not utype, is what getLoginStr sends under the "utype" key.
     */
    private String type = "0";
    private String utype = "1";
    private String name = K12Application.getInstance().getUser_2().getName();
    private String avatar = K12Application.getInstance().getUser_2().getAvatar();
    private String sex = String.valueOf(K12Application.getInstance().getUser_2().getSex());
    private ArrayList<RecentContantModel> lists = new ArrayList<>();
    private ArrayList<RecentContantModel> allLists = new ArrayList<>();
    private ArrayList<RecentContantModel> pLists = new ArrayList<>();
    private ArrayList<RecentContantModel> pAllLists = new ArrayList<>();
    private int num = 0;
    private boolean isTeaPost = false;
    private boolean isParentPost = false;
    private ArrayList<SortModel> allSocketParent, allSocketTeacher;
    private int connectCount = 1;
    /**
     * True while no connection is open or pending. It is cleared just before connecting and again
     * on the login reply, and set by a connect error, the close callback or the receiver. It stops
     * the receiver from opening a second connection while one is in progress.
     */
    private boolean isCloseed = true;

    @Override
    public void onCreate() {
        super.onCreate();
        helper = Helper.getInstance(getApplicationContext());
        // 心跳任务：发送心跳并开始等待服务器回应的倒计时
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Safe to dereference the static socket here because the task is scheduled only
                // after a login reply, when mWebSocket is set.
                sendSocketMsg("1");
                countDownTimer.start();
            }
        };
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A missing extra leaves 0. A null intent, as on a sticky restart, throws inside the try
        // and also leaves 0.
        int flag = 0;
        try {
            flag = intent.getIntExtra(EXTRA_VALUE, 0);
        } catch (Exception e) {
        }

        // The connect callback is rebuilt on every start command; the receiver and countdown read
        // the latest one.
        initWebSocketCallBack(flag);

        // The receiver is registered only once per service instance, so repeated start commands do
        // not stack receivers.
        if (null == connectionReceiver) {
            connectionReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo info = manager.getActiveNetworkInfo();
                    // 当网络连接时再一次开启聊天服务
                    if (info != null && info.isAvailable()) {
                        // 网络重新建立时先关闭旧连接，已关闭则重新连接
                        if (mWebSocket != null) {
                            mWebSocket.close();
                            // Set at once rather than waiting for the asynchronous close callback,
                            // so the reconnect below runs in this same broadcast.
                            isCloseed = true;
                        }
                        // If there is no socket yet but a connect is pending (flag false), nothing
                        // is done, which avoids a duplicate connection.
                        if (isCloseed) {
                            isCloseed = false;
                            Log.d("MainActivity", "socket connect socket = " + mWebSocket);
                            client.websocket(websocketUrl, null, webSocketConnectCallback);
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "网络已断开，请重新连接", Toast.LENGTH_SHORT).show();
                    }
                }
            };

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(connectionReceiver, intentFilter);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void initWebSocketCallBack(int flag) {
        webSocketConnectCallback = new AsyncHttpClient.WebSocketConnectCallback() {
            @Override
            public void onCompleted(Exception ex, final WebSocket webSocket) {
                // Marking the connection closed lets the next connectivity broadcast try again.
                if (ex != null) {
                    ex.printStackTrace();
                    isCloseed = true;
                } else {
                    Log.i(TAG, "onStartCommand webSocketConnectCallback:");
                    mWebSocket = webSocket;
                    mWebSocket.setPongCallback(new WebSocket.PongCallback() {
                        @Override
                        public void onPongReceived(String s) {
                        }
                    });
                    // The login frame is sent right after connecting. The server answers with cmd
                    // "login" and a client_id.
                    mWebSocket.send(getLoginStr());

                    // 连接关闭回调
                    mWebSocket.setClosedCallback(new CompletedCallback() {
                        @Override
                        public void onCompleted(Exception ex) {
                            isCloseed = true;
                        }
                    });

                    // 接受socket服务器的消息
                    mWebSocket.setStringCallback(new WebSocket.StringCallback() {
                        public void onStringAvailable(String message) {
                            if (message != null && !"".equals(message)) {
                                Utils.log(TAG, "s = " + message);
                                Log.i(TAG, "setStringCallback onStringAvailable:");
                                // "1" is the server's heartbeat echo; cancelling the countdown
                                // prevents the forced reconnect.
                                if ("1".equals(message)) {
                                    countDownTimer.cancel();
                                } else {
                                    try {
                                        JSONObject jsonObject = new JSONObject(message);

                                        String cmd = jsonObject.optString("cmd");
                                        Log.i(TAG, "setStringCallback onStringAvailable:" + cmd);
                                        if ("fromMsg".equals(cmd)) {
                                            String send_id = jsonObject.optString("sendid");
                                            String tempType = jsonObject.optString("type");
                                            String data = jsonObject.optString("data");
                                            String tName = helper.getTeacherById(send_id).getName();
                                            // Type "2" messages are shown as an image placeholder
                                            // instead of their raw data.
                                            if ("2".equals(tempType)) {
                                                data = "[图片]";
                                            }

                                            // Messages with empty data skip the event, sound and
                                            // notification, but are still saved and broadcast.
                                            if (!TextUtils.isEmpty(data)) {
                                                // 当有消息来时，通知聊天界面和消息页面收到指定消息
                                                EventBus.getDefault().post(new EventCenter(10));
                                                // 消息提示音
                                                msgSoundRemind();
                                                // 当APP不在前台时，以通知形式弹出
                                                if (Utils.isAppBackground(getApplicationContext())) {
                                                    openNotify("K12智慧教育平台", tName + ":" + data, message);
                                                }
                                            }
                                            saveSpObj(message);
                                        } else if ("login".equals(cmd)) {
                                            isCloseed = false;
                                            String client_id = jsonObject.optString("client_id");
                                            K12Application.getInstance().setClientId(client_id);
                                            Utils.log("client_id" + client_id);
                                            // 每隔30秒发送一次心跳
                                            if (!timeTaskIsSchedule) {
                                                timer.schedule(timerTask, 1000, 30 * 1000);
                                                timeTaskIsSchedule = true;
                                            }
                                        }
                                        // Every parsed JSON message, whatever its cmd, is
                                        // forwarded to this app's receivers.
                                        sendMessageBroadcast(message);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Log.i(TAG, "setStringCallback onStringAvailable Exception:" + e.toString());
                                    }
                                }
                            }
                        }
                    });
                }
            }
        };
    }

    /**
     * 消息声音提示
     */
    private void msgSoundRemind() {
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);

        // The default notification sound is looked up every time but played only when the app's
        // remind setting is on.
        if (K12Application.getInstance().isRemind()) {
            r.play();
        }
    }

    /**
     * 开启一个通知，用来显示哪些人发来的消息。
     *
     * @param contentTitle 通知标题
     * @param contentText    通知内容
     */
    public void openNotify(String contentTitle, String contentText, String message) {
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The service's notification field is replaced on each call, so it always holds the latest
        // one.
        notification = new Notification(R.drawable.ic_launcher, null,
                System.currentTimeMillis());
        notification.defaults |= Notification.DEFAULT_LIGHTS;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        //新建意图
        Intent notificationIntent = new Intent(this,
                CommuncationActivity.class);

        //创建一个显示意图的待定意图
        notification.contentIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.icon = R.drawable.ic_launcher;
        notification.setLatestEventInfo(this, contentTitle, contentText,
                notification.contentIntent);
        // A fixed id means each new chat notification replaces the previous one instead of
        // stacking.
        nm.notify(R.string.app_name, notification);
    }

    /**
     * 访问Socket进行登录操作
     */
    private void loginWebSocket() {
        client.websocket(websocketUrl, null, webSocketConnectCallback);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service cannot be bound; it is only started.
        return null;
    }

    @Override
    public ComponentName startService(Intent service) {
        return super.startService(service);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != connectionReceiver) {
            unregisterReceiver(connectionReceiver);
        }
        if (mWebSocket != null) {
            mWebSocket.close();
        }
        // timerTask is always non-null here because onCreate creates it. timer.cancel discards
        // every scheduled task and ends the Timer thread.
        timerTask.cancel();
        timer.cancel();
        countDownTimer.cancel();
    }

    /**
     * 发送广播消息
     */
    private void sendMessageBroadcast(String message) {
        bundle.putString("message", message);
        webSocketIntent.putExtras(bundle);
        webSocketIntent.setAction(WEBSOCKET_ACTION);
        // Limiting the broadcast to this package keeps other apps from receiving chat content.
        webSocketIntent.setPackage(getPackageName());
        sendBroadcast(webSocketIntent);
    }

    /**
     * Socket的登录拼接json
     */
    private String getLoginStr() {
        // Builds the login frame from values captured when the service was constructed. A put
        // failure is only logged, so a partial JSON string can still be returned.
        JSONObject jsonObject = new JSONObject();
        String message;
        try {
            jsonObject.put("cmd", "login");
            jsonObject.put("school_code", schoolCode);
            jsonObject.put("uid", uId);
            jsonObject.put("utype", type);
            jsonObject.put("token", token);
        } catch (Exception e) {
            e.printStackTrace();
        }
        message = jsonObject.toString();
        return message;
    }

    /**
     * Requires that a connection has completed at least once; it is used by the heartbeat task.
     */
    public static void sendSocketMsg(String msg) {
        mWebSocket.send(msg);
    }

    /**
     * Assigned in initWebSocketCallBack, which runs on every onStartCommand.
     */
    AsyncHttpClient.WebSocketConnectCallback webSocketConnectCallback;

    private Timer timer = new Timer();
    private TimerTask timerTask;

    /**
     * 将从Socket发过来的Json字符串解析并存入本地数据库
     */
    private void saveSpObj(String msg) {
        try {
            JSONObject jsonObject = new JSONObject(msg);
            // 消息发送类型
            String sendType = jsonObject.optString("sendtype");
            Utils.log("jsonObject1=" + jsonObject.toString());
            // Only sendtype "1" messages are stored, with this user as recipient, status 1, not
            // from me, and the receive time in milliseconds as the date.
            if ("1".equals(sendType)) {
                String sendId = jsonObject.optString("sendid");
                String msgId = jsonObject.optString("msgid");
                SocketChatModel model = new SocketChatModel();
                model.setMsgId(jsonObject.optString("msgid"));
                model.setSendId(sendId);
                model.setRecId(uId);
                model.setContent(jsonObject.optString("data"));
                model.setType(jsonObject.optString("type"));
                model.setStatus(1);
                model.setFrom_me(false);
                model.setIsResend(false);
                model.setDate(String.valueOf(System.currentTimeMillis()));
                // 只保存已知老师发来且尚未保存过的消息
                if (helper.isHaveTeaId(sendId) && !helper.isHaveMsgId(msgId)) {
                    helper.insetMessage(model);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void closeSocket() {
        if (mWebSocket != null) {
            mWebSocket.close();
        }
    }

    /**
     * Contact list loaded lazily on the first isContainUID call and reused afterwards.
     */
    private ArrayList<SortModel> mTempModels;

    /**
     * 判断是否包含老师或者家长的id
     */
    private boolean isContainUID(String uid) {
        // An empty uid returns false without touching the database. Otherwise the cached list is
        // scanned linearly for a matching teacher id.
        if (!TextUtils.isEmpty(uid)) {
            if (null == mTempModels) {
                Helper helper = Helper.getInstance(this.getApplicationContext());
                mTempModels = (ArrayList<SortModel>) helper.getAllList();
                Log.i(TAG, mTempModels.size() + ";mTempModels");
            }
            for (SortModel temp : mTempModels) {
                if (temp.getTeacher_id().equals(uid)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Guards the one-time heartbeat scheduling in the login branch.
     */
    private boolean timeTaskIsSchedule = false;
    /**
     * 若CDT_COUNT_TIME内没有接收到服务器返回数据，则重新加载socket。
     */
    private CountDownTimer countDownTimer = new CountDownTimer(CDT_COUNT_TIME, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            mWebSocket.close();
            // Reconnects directly without updating isCloseed; the close callback of the old socket
            // sets it later.
            client.websocket(websocketUrl, null, webSocketConnectCallback);
        }
    };
}
