/*
 * Reports the device's network connection and can prompt the user to open the wireless settings.
 * An instance takes one snapshot of the active network in its constructor, and every instance
 * query reads that snapshot, so a later change in connectivity is seen only by a new instance. The
 * static isNetworkAvailable instead scans all networks on each call and classifies the first
 * connected one. showDialog builds its prompt from the stored Context and starts the settings
 * activity from it.
 */
package cn.alvarel.android.utils;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

public class NetworkHelper {

    private Context mContext;
    ConnectivityManager manager;
    /**
     * Null when no network was active at construction.
     */
    NetworkInfo networkInfo;

    public NetworkHelper(Context context) {
        mContext = context;
        manager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        networkInfo = manager.getActiveNetworkInfo();
    }

    /**
     * 检查网络状态
     * 
     * @return boolean
     */
    public boolean isNetworkActive() {
        return null == networkInfo ? false : networkInfo.isAvailable();
    }

    public int getNetwordType() {
        // Returns -1 when the snapshot is null or not available, and otherwise a
        // ConnectivityManager type constant.
        return isNetworkActive() ? networkInfo.getType() : -1;
    }

    public int getNetwordTypeWithout() {
        // Calls getType with no check, so unlike getNetwordType it needs a non-null snapshot.
        return networkInfo.getType();
    }

    public String getNetworkTypeName() {
        return isNetworkActive() ? networkInfo.getTypeName() : null;
    }

    public String getNetworkTypeNameWithout() {
        return networkInfo.getTypeName();
    }

    public void showDialog() {
        new AlertDialog.Builder(mContext)
                .setTitle("消息提示")
                .setMessage("当前网络不可用,是否设置")
                .setPositiveButton("设置",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                Intent mIntent;
                                // From SDK 11 on, the settings action is used; older releases open
                                // the wireless settings activity by component name with a VIEW
                                // action.
                                if (Build.VERSION.SDK_INT > 10) {
                                    mIntent = new Intent(
                                            android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                                } else {
                                    mIntent = new Intent();
                                    ComponentName comp = new ComponentName(
                                            "com.android.settings",
                                            "com.android.settings.WirelessSettings");
                                    mIntent.setComponent(comp);
                                    mIntent.setAction("android.intent.action.VIEW");
                                }
                                mContext.startActivity(mIntent);
                            }
                        }).setNegativeButton("取消", null).create().show();

    }

    /**
     * @return 0:no net 1:wifi 2:cmwap (also when context is null) 3:other mobile
     */
    public static int isNetworkAvailable(Context context) {
        if (context == null) {
            return 2;
        } else {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getApplicationContext().getSystemService(
                            Context.CONNECTIVITY_SERVICE);
            // Without a connectivity service no network can be checked, so this counts as no net.
            if (connectivity == null) {
                return 0;
            } else {
                // 获取所有的network
                NetworkInfo[] info = connectivity.getAllNetworkInfo();
                if (info != null) {
                    for (int i = 0; i < info.length; i++) {
                        // 根据连接状态来判断是否已经连接
                        if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                            NetworkInfo netWorkInfo = info[i];
                            if (netWorkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                                return 1;
                            } else if (netWorkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                                String extraInfo = netWorkInfo.getExtraInfo();
                                // 判断是否是cmwap
                                if (!"cmwap".equalsIgnoreCase(extraInfo)
                                        && !"cmwap:gsm".equalsIgnoreCase(extraInfo)) {
                                    return 3;
                                }
                                return 2;
                            }
                        }
                    }
                }
            }
        }
        // Reached when no network is connected, or when no connected network is Wi-Fi or mobile.
        return 0;
    }

}
