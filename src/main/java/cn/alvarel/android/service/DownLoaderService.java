/*
 * Runs one file download per start Intent on the IntentService worker thread and mirrors its
 * progress in a status-bar notification. onHandleIntent copies the Intent extras into fields, then
 * runs Downloader synchronously, so the Downloader callbacks also run on that worker thread.
 * Progress and the final state go straight to openNotfcation, which reads mFileName, mPath, mName
 * and mKey; those fields must be set before the download starts. Toasts are posted through
 * mHandler to the thread that created the service. Each notification update is rebuilt from
 * scratch and posted under mKey, so it replaces the previous one.
 */
package cn.alvarel.android.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import cn.alvarel.android.R;
import cn.alvarel.android.utils.CallOtherOpeanFile;

import java.io.File;

public class DownLoaderService extends IntentService {
    private static final String TAG = DownLoaderService.class.getSimpleName();
    private String mUrl, mName, mPath, mFileName;
    public static final String DOWN_URL = "DOWN_URL";
    public static final String DOWN_NAME = "DOWN_NAME";
    public static final String DOWN_PATH = "DOWN_PATH";
    public static final String DOWN_FILE_NAME = "DOWN_FILE_NAME";
    public static final String KEY = "only_key";
    /**
     * Last percentage pushed to the notification. Starting at -1 means even a first report of 0
     * counts as a change and is shown.
     */
    private int lastProgress = -1;
    /**
     * Notification id used for every update of one download. It is overwritten from the KEY extra,
     * and Bundle.getInt gives 0 when that extra is absent.
     */
    private int mKey = 1000;

    public DownLoaderService() {
        // Name of the worker thread that IntentService creates to run onHandleIntent.
        super("IntentService1222");
    }

    /**
     * 读取Intent中的下载参数并执行下载
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // Any NullPointerException in this block is rethrown with a new message. That covers a
        // missing extras bundle and one raised inside the callbacks. The original exception is not
        // kept as the cause.
        try {
            mUrl = intent.getExtras().getString(DOWN_URL); // 获取参数Url
            mName = intent.getExtras().getString(DOWN_NAME); // 获取参数文件名称
            mPath = intent.getExtras().getString(DOWN_PATH); // 获取参数文件保存路径
            mFileName = intent.getExtras().getString(DOWN_FILE_NAME); // 获取参数文件显示名称
            mKey = intent.getExtras().getInt(KEY); // 获取参数通知id
            // Queued intents run one after another on the same instance, so the deduplication
            // state is reset for each new download.
            lastProgress = -1;
            new Downloader(mUrl, mPath, mName, new ProgressCallBack() {
                @Override
                public void onProgress(int progress) {
                    // Rebuilds the notification only when the percentage changes; for example,
                    // reports of 5, 5 and 6 produce two updates.
                    if (progress != lastProgress) { // 去重
                        lastProgress = progress;
                        openNotfcation(progress, null);
                    }
                }
                @Override
                public void onSuccess() {
                    Log.i(TAG, "100");
                    // Forces a final 100. Downloader reports only every tenth read, so its last
                    // progress value can be below 100.
                    openNotfcation(100, null);
                    // Message 2 carries the success text in obj. For example, mFileName "Doc",
                    // mPath "/sdcard/d" and mName "a.pdf" give "Doc下载成功:/sdcard/d/a.pdf".
                    mHandler.obtainMessage(2, mFileName + "下载成功:" + mPath + "/" + mName).sendToTarget();
                }
                @Override
                public void onFail(String error) {
                    Log.i(TAG, "" + error);
                    // Message 1 shows the generic failure toast. The -1 passed next selects the
                    // error branch of openNotfcation, which shows the error text.
                    mHandler.sendEmptyMessage(1);
                    openNotfcation(-1, error);
                }
            }).startDownLoad();

        } catch (NullPointerException e){
            throw new NullPointerException("参数路径不能为空");
        }
    }

    /**
     * Created at field initialisation, so it is bound to the looper of the thread constructing the
     * service. what 1 shows a fixed failure toast; what 2 shows the String in obj.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    Toast.makeText(DownLoaderService.this, "文件下载失败", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(DownLoaderService.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * 状态栏通知
     */
    public void openNotfcation(int process, String msg) {
        NotificationManager notiManage = null;
        if (notiManage == null) {
            notiManage = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }

        Notification note = null;
        if (note == null) {
            note = new Notification();
            // Auto-cancel makes the notification disappear once the user taps it.
            note.flags = Notification.FLAG_AUTO_CANCEL;
        }

        RemoteViews contentView = new RemoteViews(getPackageName(),
                R.layout.download_layout);

        // A negative value signals failure: the error text replaces the percentage and the bar is
        // reset to 0 of 100.
        if (process < 0) {
            contentView.setTextViewText(R.id.notificationPercent, msg);
            contentView.setProgressBar(R.id.notificationProgress, 100, 0, false);
            note.tickerText = msg;
        } else {
            contentView.setProgressBar(R.id.notificationProgress, 100, process,
                    false);
            // A value of exactly 0 sets only the bar and leaves the title and percent texts as the
            // layout defines them.
            if (process == 100) {
                contentView.setTextViewText(R.id.notificationPercent, "下载完成，点击打开");
                contentView.setTextViewText(R.id.notificationTitle, mFileName);
                note.tickerText = "文件下载完成,点击打开";
            } else if (process > 0) {
                contentView.setTextViewText(R.id.notificationPercent, process + "%");
                contentView.setTextViewText(R.id.notificationTitle, mFileName);
                note.tickerText = "文件下载中";
            }
        }
        note.contentView = contentView;
        note.icon = R.drawable.ic_launcher;
        // Only the completed state gets a tap action: it opens an ACTION_VIEW on the saved file,
        // typed by CallOtherOpeanFile.getMIMEType. NEW_TASK is needed because the activity is
        // started from outside any activity.
        if (process == 100) {
            File file = new File(mPath, mName);
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(android.content.Intent.ACTION_VIEW);
            String type = CallOtherOpeanFile.getMIMEType(file);
            intent.setDataAndType(Uri.fromFile(file), type);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                    intent, 0);
            note.setLatestEventInfo(this, mFileName + " 下载完成", "点击打开",
                    pendingIntent);
        }
        // Posting under the same mKey replaces the earlier notification for this download instead
        // of adding a new one.
        notiManage.notify(mKey, note);
    }
}
