/*
 * Stand-in for the Umeng analytics SDK: the served version lacks updateOnlineConfig, and no
 * analytics service is reached here. Every call is a no-op.
 */
package com.umeng.analytics;

import android.content.Context;

/** Analytics entry point; records nothing and sends nothing. */
public class MobclickAgent {

    private MobclickAgent() {
    }

    public static void updateOnlineConfig(Context context) {
    }

    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
