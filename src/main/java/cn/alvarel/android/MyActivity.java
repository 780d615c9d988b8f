/*
 * Base activity that, from onCreate until onDestroy, listens for the websocket action broadcast
 * and hands each non-empty "message" extra to the subclass through getMessage. Subclasses must
 * implement getMessage and inherit backClick for layout click handlers.
 */
package cn.alvarel.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import cn.alvarel.android.base.BaseRoboFragmentActivity;

public abstract class MyActivity extends BaseRoboFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The same action string is checked again in onReceive, so both places must change
		// together.
		IntentFilter filter = new IntentFilter("cn.alvarel.alvarel2b.WEBSOCKET_ACTION");
		// Not exported, so only the app's own chat service reaches getMessage.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(msgReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(msgReceiver, filter);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Pairs with the registration in onCreate; without it the receiver would outlive the
		// activity.
		unregisterReceiver(msgReceiver);
	}

	public void backClick(View v) {
		onBackPressed();
	}

	private BroadcastReceiver msgReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			// A null bundle, a missing "message" extra or an empty string is dropped silently, so
			// getMessage always receives non-empty text.
			if ("cn.alvarel.alvarel2b.WEBSOCKET_ACTION".equals(action)) {
				Bundle b = intent.getExtras();
				if (b != null) {
					String msg = b.getString("message");
					if (msg != null && !"".equals(msg)) {
						getMessage(msg);
					}
				}
			}
		}

	};

	public abstract void getMessage(String msg);
}
