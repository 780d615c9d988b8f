package cn.alvarel.android.xmpp.data;

import android.content.SharedPreferences;

/**
 * The chat account's settings, read from the default preferences: the jabber ID that login writes
 * back under "account_jabberID".
 */
public class XMPPConfiguration {

	public String jabberID;

	public XMPPConfiguration(SharedPreferences prefs) {
		jabberID = prefs.getString("account_jabberID", "");
	}
}
