/*
 * A base activity. Each instance registers itself with AppManager in onCreate and is handed back
 * to it in onDestroy. The first creation stores the screen size in static fields, and each
 * instance builds shared image-loading options. Subclasses get helpers for toasts, network checks,
 * opening wireless settings and a logout dialog. First-run detection reads two default
 * SharedPreferences entries, a boolean flag and the last stored version code, and compares them
 * with the application's current version code; subclasses write them back through updateFirstRun
 * and updateVersionCode. Every startActivity call adds a left-push transition, and pause and
 * resume are reported to MobclickAgent.
 */
package cn.alvarel.android.base;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.alvarel.android.AppManager;
import cn.alvarel.android.K12Application;
import cn.alvarel.android.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import roboguice.activity.RoboFragmentActivity;

public class BaseRoboFragmentActivity extends RoboFragmentActivity {
	
	protected K12Application mApplication;
	protected ImageLoader mImageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions imageOptions;

	// 第一次运行的key
	protected static final String KEY_FIRST_RUN = "first_run";
	// 上次启动版本号
	protected static final String KEY_LAST_VERSION_CODE = "last_version_code";
	public static final String WHICH_FRAGMENT = "which_fragment";
	public static final int NEWS_FRAGMENT = 0;
	public static final int PERSONNEL_FRAGMENT = 1;
	public static final int SETTING_FRAGMENT = 2;

	protected static final String KEY_APP_UUID = "app_uuid";

	private Context mContext;
	/**
	 * Set to true by finish() and by a back key press; nothing in this class sets it back to
	 * false.
	 */
	protected boolean isActivityFinish = false;

	/** 屏幕宽度 */
	protected static int screenWidth = 0;
	/** 屏幕高度 */
	protected static int screenHeight = 0;
	PopupWindow popupWindow;

	ListView popupListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = (K12Application) getApplication();
		AppManager.getAppManager().addActivity(this);
		mContext = this;
		// The size is static, so only an activity created while a value is still zero measures the
		// default display; later activities reuse the stored values even after the orientation
		// changes.
		if (screenWidth == 0 || screenHeight == 0) {
			// 获取屏幕分辨率
			@SuppressWarnings("deprecation")
			Display display = getWindowManager().getDefaultDisplay();
			screenWidth = display.getWidth();
			screenHeight = display.getHeight();
		}

		// Shows a placeholder drawable while an image loads and caches images in memory and on
		// disk; rebuilt in every onCreate.
		imageOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.defaultpic_bg).cacheInMemory()
				.cacheOnDisc().build();
	}

	public void showToast(String msg, int duration) {
		Toast.makeText(this, msg, duration).show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Passes this activity to AppManager.finishActivity, pairing the addActivity call made in
		// onCreate.
		AppManager.getAppManager().finishActivity(this);
	}

	/**
	 * Always returns false in this class; subclasses can override it.
	 */
	protected boolean isLogin() {
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only records the flag; the key event still goes to the superclass, so back is handled as
		// usual.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isActivityFinish = true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void finish() {
		isActivityFinish = true;
		super.finish();
	}

	public void finishHandler(View view) {
		finish();
	}

	/**
	 * 打开网络设置界面
	 */
	protected void setNetwork() {
		Intent intent;
		// API levels above 10 use the public wireless-settings action; older ones target the
		// settings app's WirelessSettings component directly with a VIEW action.
		if (Build.VERSION.SDK_INT > 10) {
			intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		} else {
			intent = new Intent();
			ComponentName component = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
			intent.setComponent(component);
			intent.setAction("android.intent.action.VIEW");
		}
		startActivity(intent);
	}

	/**
	 * True only when the connectivity service exists, an active network is reported and its state
	 * is CONNECTED; a network that is still connecting gives false.
	 */
	protected boolean isNetworkEnable() {
		boolean netState = false;
		ConnectivityManager cManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cManager != null) {
			NetworkInfo nInfo = cManager.getActiveNetworkInfo();
			if (null != nInfo && nInfo.getState() == NetworkInfo.State.CONNECTED) {
				netState = true;
			}
		}
		return netState;
	}

	/**
	 * The version is stored as a string. A missing key reads as "0" and an unparsable value falls
	 * back to 0, so an unset version compares as older than any positive current code.
	 */
	protected int lastVersion() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		String value = sp.getString(KEY_LAST_VERSION_CODE, "0");
		int version = 0;
		try {
			version = Integer.parseInt(value);
		} catch (NumberFormatException e) {
		}
		return version;
	}

	protected boolean updateVersionCode(int versionCode) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		Editor edt = sp.edit();
		// Written as a decimal string with commit(), so the write is synchronous and the return
		// value says whether it was persisted; lastVersion parses it back.
		return edt.putString(KEY_LAST_VERSION_CODE, versionCode + "").commit();
	}

	protected boolean isFirstRun() {
		int lastVerCode = lastVersion();
		int current = getVersionCode();
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		// True if the flag was never set to false, or if the version code rose since the last
		// stored one. For example, stored 3 and current 4 gives true even when first_run is false;
		// equal codes give the flag's value.
		return sp.getBoolean(KEY_FIRST_RUN, true) || current > lastVerCode;
	}

	protected boolean updateFirstRun(boolean value) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		Editor edt = sp.edit();
		return edt.putBoolean(KEY_FIRST_RUN, value).commit();
	}

	/**
	 * Returns null for a null field, otherwise the field's current text.
	 */
	public String getFromEditText(EditText editText) {
		if (editText == null)
			return null;
		else
			return editText.getText().toString();
	}

	/**
	 * The one-argument overloads use Toast.LENGTH_SHORT and delegate to the two-argument forms;
	 * the int forms take a string resource id.
	 */
	public void toast(String msg) {
		toast(msg, Toast.LENGTH_SHORT);
	}

	public void toast(String msg, int time) {
		Toast.makeText(this, msg, time).show();
	}

	public void toast(int res_id) {
		toast(res_id, Toast.LENGTH_SHORT);
	}

	public void toast(int res_id, int time) {
		Toast.makeText(this, res_id, time).show();
	}

	/**
	 * Stays zero until the first instance has run onCreate.
	 */
	public static int getScreenWidth() {
		return screenWidth;
	}

	public static int getScreenHeight() {
		return screenHeight;
	}

	protected String getVersion() {
		return K12Application.getInstance().getVersion();
	}

	protected int getVersionCode() {
		return K12Application.getInstance().getVersionCode();
	}

	/**
	 * 退出
	 */
	public void logout(View view) {
		// On "yes" it clears the application preferences, then asks AppManager to exit from this
		// activity; the "no" button has no listener and only closes the dialog.
		new AlertDialog.Builder(this).setTitle("确定退出程序?")
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						K12Application.getInstance().clearPreferences();
						AppManager.getAppManager().exit(BaseRoboFragmentActivity.this);
					}
				}).setNegativeButton("否", null).create().show();
	}
	

	public PopupWindow getPopupWindow() {
		return popupWindow;
	}

	private void skip2Assis(final int index) {

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch that reaches the activity first dismisses a showing popup; popupWindow is a
		// field left for subclasses to assign, so null is skipped.
		if (getPopupWindow() != null && getPopupWindow().isShowing()) {
			getPopupWindow().dismiss();
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void startActivity(Intent intent) {
		// Applies to every startActivity call made through this class, including the one in
		// setNetwork.
		super.startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	
	/**
	 * Pairs with onResume to report the session to the MobclickAgent analytics.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		//友盟统计
		MobclickAgent.onPause(this);	
	}
	@Override
	protected void onResume() {
		super.onResume();
		//友盟统计
		MobclickAgent.onResume(this);
	}
}
