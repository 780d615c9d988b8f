/*
 * Stand-in for the JPush push SDK, which is not served: no push connection is made. It only answers
 * the calls the app makes, so that start-up and login run.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Push service entry point. init and setDebugMode do nothing; the registration id is the one the app
 * keeps in its own push preferences (string resources push_extra_key and
 * push_extra_registration_id_key), or "" when none is stored, since no registration takes place.
 */
public class JPushInterface {

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static String getRegistrationID(Context context) {
        int prefsName = context.getResources().getIdentifier("push_extra_key", "string", context.getPackageName());
        int idKey = context.getResources().getIdentifier("push_extra_registration_id_key", "string", context.getPackageName());
        if (prefsName == 0 || idKey == 0) {
            return "";
        }
        SharedPreferences sp = context.getSharedPreferences(context.getString(prefsName), Context.MODE_PRIVATE);
        String id = sp.getString(context.getString(idKey), null);
        return id == null ? "" : id;
    }
}
