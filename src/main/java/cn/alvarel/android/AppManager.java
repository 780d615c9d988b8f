package cn.alvarel.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Stack;

/**
 * The stack of open activities, so that logging out or leaving can finish them all at once, and
 * the chat service's intent, so that leaving stops it.
 */
public class AppManager {

	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static AppManager instance;
	private static Intent serviceIntent;

	private AppManager() {
	}

	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public static void setServiceIntent(Intent intent) {
		serviceIntent = intent;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * Takes the activity off the stack and finishes it unless it is finishing already.
	 */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	public void finishAllActivity() {
		while (!activityStack.isEmpty()) {
			Activity activity = activityStack.pop();
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/**
	 * Finishes every open activity and stops the chat service. The process itself stays, so a
	 * caller may start the login screen afterwards.
	 */
	public void exit(Context context) {
		finishAllActivity();
		if (serviceIntent != null) {
			context.stopService(serviceIntent);
		}
	}
}
