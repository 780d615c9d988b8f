/*
 * Stand-in for the Umeng auto-update SDK, which is not served: no update service is asked, so there
 * is never an update to offer.
 */
package com.umeng.update;

import android.content.Context;

/** Update checker; a check finds no update and shows nothing. */
public class UmengUpdateAgent {

    private UmengUpdateAgent() {
    }

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    public static void update(Context context) {
    }
}
