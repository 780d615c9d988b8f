/*
 * Shows a full-screen splash image, then after one second either opens the login screen or logs in
 * again in the background with the user stored in K12Application. The splash image URL is read
 * from shared preferences, and each successful login overwrites it for the next launch. On launch,
 * if the preference flag is unset and the launcher lists no entry with the app's name, any
 * existing shortcut is removed and a new one is added. UserLoginTask posts the stored credentials
 * and, from the reply, opens the child-selection screen, the login screen with a toast, or the
 * home screen; only the last also starts BindUserTask.
 */
package cn.alvarel.android.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.alvarel.android.AppManager;
import cn.alvarel.android.K12Application;
import cn.alvarel.android.R;
import cn.alvarel.android.api.utils.Caller;
import cn.alvarel.android.model.ChildrenModel;
import cn.alvarel.android.model.LoginUser;
import cn.alvarel.android.model.School;
import cn.alvarel.android.model.User;
import cn.alvarel.android.model.UserJson;
import cn.alvarel.android.utils.NetworkHelper;
import cn.alvarel.android.utils.SharePrefUtil;
import cn.alvarel.android.utils.Utils;
import cn.alvarel.android.xmpp.data.XMPPConfiguration;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 程序启动封面
 */
public class CoverActivity extends Activity {

	/**
	 * Target view for the splash image loaded in onCreate.
	 */
	ImageView mLauncher;
	public ImageLoader imageLoader = ImageLoader.getInstance();

	protected DisplayImageOptions imageOptions;
	/**
	 * Built in the delayed runnable from the stored user, passed to UserLoginTask, and later read
	 * by its onPostExecute when forwarding to the child-selection screen.
	 */
	private LoginUser loginUser;
	/**
	 * Sent to the home screen as IsMultiChild; nothing in this class assigns it, so it always
	 * carries its initial false.
	 */
	private boolean isMultiChild = false;
	/**
	 * Recreated in each onResume; onPause clears whatever it still has pending.
	 */
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android refuses window feature requests once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);// 全屏
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		setContentView(R.layout.cover_layout);
		// Registers with AppManager; onDestroy makes the matching finishActivity call.
		AppManager.getAppManager().addActivity(this);

		mLauncher = (ImageView) findViewById(R.id.launcher_iv);

		//参数设置函数
		MobclickAgent.updateOnlineConfig(this);

		Utils.log("Cover", "55px -> dp = " + Utils.px2dip(this, 55.0F));

		// Loading, failure and empty-URI cases all show the bundled splash drawable, so the screen
		// is never blank while the remote image loads or if it fails.
		imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(R.drawable.splash)
				.showImageOnFail(R.drawable.splash).showImageForEmptyUri(R.drawable.splash).build();

		// The stored value is written by UserLoginTask after a successful login; before any such
		// login the default host string is used.
		String result = Utils.judgeFileUrl(SharePrefUtil.getString(CoverActivity.this, getResources().getString(R.string.splash_bg_sp),
				"http://www.splash-host.example"));

		imageLoader.displayImage(result, mLauncher, imageOptions);

		SharedPreferences shortCutInstallerSP = getSharedPreferences(getResources().getString(
				R.string.cover_PREFERENCE_SHORT_CUT_KEY), Context.MODE_PRIVATE);
		boolean isShortCutInstalled = shortCutInstallerSP.getBoolean(getResources().getString(
				R.string.cover_PREFERENCE_IS_SHORT_CUT_KEY), false);
		// && short-circuits, so once the flag is true the launcher query is skipped. Deleting
		// first removes any stale entry before re-adding, and createShortCut sets the flag, so
		// this work happens at most once per preference store.
		if (!isShortCutInstalled&&!isShortCutInstalled()) {
			deleteShortCut();
			createShortCut();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		handler = new Handler();
		// Delays navigation by 1000 ms so the splash stays visible. Because onPause removes the
		// runnable, leaving within that second cancels navigation, and returning posts it again.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent();
				// CLEAR_TOP applies to every branch below, since the same intent object is reused
				// for each.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// No stored user means there is nothing to log in with, so control falls to the
				// login screen in the else branch.
				if (K12Application.getInstance().getUser_2() != null) {
					User user = K12Application.getInstance().getUser_2();
					School school = K12Application.getInstance().getSchool();
					loginUser = new LoginUser(user.getLoginName(), user.getPassword());

					// A stored user without a school cannot build the login URL used in
					// UserLoginTask, so the user is asked to log in again.
					if (school == null) {
                        Toast.makeText(CoverActivity.this, "请重新登录", Toast.LENGTH_SHORT).show();
						intent.setClass(CoverActivity.this, LoginActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						finish();
					} else {
						NetworkHelper network = new NetworkHelper(CoverActivity.this);
						// Checked before starting the task, so an offline device goes straight to
						// login instead of waiting on a failed request.
						if (!network.isNetworkActive()) {
							Toast.makeText(CoverActivity.this, "网络失去连接", Toast.LENGTH_SHORT).show();
							//登录出错同意返回到登录页面
							intent.setClass(CoverActivity.this, LoginActivity.class);
							startActivity(intent);
							overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
							finish();
						} else {
							new UserLoginTask(CoverActivity.this).execute(loginUser);
						}
					}
				} else {
					//登录出错同意返回到登录页面
					intent.setClass(CoverActivity.this, LoginActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					finish();
				}

			}
		}, 1000);

	}

	@Override
	protected void onPause() {
		super.onPause();
		if (handler != null) {
			// Passing null removes every pending callback and message, including the delayed
			// navigation runnable.
			handler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

	/**
	 * 为程序创建桌面快捷方式
	 */
	public void createShortCut() {

		SharedPreferences shortCutInstallerSP = getSharedPreferences(getResources().getString(
				R.string.cover_PREFERENCE_SHORT_CUT_KEY), Context.MODE_PRIVATE);
		// The flag is committed before the broadcast, so a launcher that ignores the broadcast
		// does not cause a retry on later launches.
		shortCutInstallerSP.edit().putBoolean(getResources().getString(R.string.cover_PREFERENCE_IS_SHORT_CUT_KEY), true)
				.commit();

		Intent shortcutintent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		// 不允许重复创建
		shortcutintent.putExtra("duplicate", false);
		// 需要显示的名称
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
		Parcelable icon = Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.ic_launcher);
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);

		// Package name plus the activity's local class name gives the full class name when the
		// activity lives under the package, so the shortcut targets this activity.
		ComponentName comp = new ComponentName(getPackageName(), getPackageName() + "." + getLocalClassName());
		Intent intent3 = new Intent(Intent.ACTION_MAIN).setComponent(comp);
		// ACTION_MAIN with CATEGORY_LAUNCHER makes the shortcut start the app the same way the
		// launcher icon does.
		intent3.addCategory(Intent.CATEGORY_LAUNCHER);
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent3);

		sendBroadcast(shortcutintent);
	}

	private void deleteShortCut() {
		// The launcher matches the entry by name and by target intent, so both are built the same
		// way as in createShortCut.
		Intent shortcutIntent = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
		String appClass = getPackageName() + "." + getLocalClassName();
		ComponentName comp = new ComponentName(getPackageName(), appClass);
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_MAIN).setComponent(comp));

		sendBroadcast(shortcutIntent);
	}

	/**
	 * 判断桌面是否已有桌面快捷方式的方法, 需添加權限 <uses-permission
	 * android:name="com.android.launcher.permission.READ_SETTINGS" />
	 */
	private boolean isShortCutInstalled() {
		String url;
		boolean isShortCutInstalled = false;
		ContentResolver cr = getContentResolver();
		// 2.2以下的版本
		if (android.os.Build.VERSION.SDK_INT < 8) {
			url = "content://com.android.launcher.settings/favorites?notify=true";
		} else {
			url = "content://com.android.launcher2.settings/favorites?notify=true";
		}
		Uri CONTENT_URI = Uri.parse(url);
		// Looks for rows whose title equals the app name; one or more matching rows counts as
		// installed.
		Cursor c = cr.query(CONTENT_URI, null, "title=?", new String[] { getResources().getString(R.string.app_name) },
				null);
		// A null cursor, for example when the provider is absent, is treated as not installed.
		if (c != null && c.getCount() > 0) {
			isShortCutInstalled = true;
		}
		if (c != null) {
			c.close();
		}

		return isShortCutInstalled;
	}


	/**
	 * Represents an asynchronous login task used to authenticate the user.
	 */
	class UserLoginTask extends AsyncTask<LoginUser, Integer, String> {
		/**
		 * Read when the task is constructed, because doInBackground builds the request URL from
		 * it; it is re-read after a successful login.
		 */
		School school;
		private Context mContext;

		private String url;

		/**
		 * Stays null unless the reply asks for a child to be chosen and lists at least one child.
		 */
		private ArrayList<ChildrenModel> childrenList;
		String token = "";

		/**
		 * Set only on a full login; onPostExecute's success branch and setTags depend on it being
		 * non-null.
		 */
		User user = null;

		public UserLoginTask(Context context) {
			mContext = context;
			school = K12Application.getInstance().getSchool();
		}

		@Override
		protected String doInBackground(LoginUser... params) {
			// Null means a full login succeeded. The sentinel "select child" routes to child
			// selection, and any other string is shown as the error toast.
			String errorMsg = null;
			LoginUser loginUser = params[0];

			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			NameValuePair pair1 = new BasicNameValuePair("username", loginUser.getSchoolRoll());
			NameValuePair pair2 = new BasicNameValuePair("password", loginUser.getPwd());

			String jpushId = JPushInterface.getRegistrationID(CoverActivity.this);

			NameValuePair pair3 = new BasicNameValuePair("register_id", jpushId);
			// The platform value is always the constant "1".
			NameValuePair pair4 = new BasicNameValuePair("platform", "1");
			nameValuePairs.add(pair3);
			nameValuePairs.add(pair4);
			nameValuePairs.add(pair1);
			nameValuePairs.add(pair2);

			url = Utils.prepUrl(school.getStudentDomain()) + "/api/api_login/login";
			// A null or empty reply skips parsing and yields the server-error message below.
			String data = Caller.doPost(url, nameValuePairs, 1);

			if (data != null && !"".equals(data)) {
				try {
					UserJson userJson = new UserJson(data);
					if (userJson.getStatusCode() == 200) {

						JSONObject result = new JSONObject(data);
						JSONObject array = result.getJSONObject("data");

						String loginStatus = array.getString("login_status");

						// With "doing", the reply carries a token and a children array instead of
						// user data, and nothing is stored.
						if ("doing".equals(loginStatus)) {
							errorMsg = "select child";
							token = array.getString("token");

							// 返回学生列表给学生选择界面
							JSONArray studentList = array.getJSONArray("children");

							// With an empty array, childrenList stays null, yet the
							// child-selection screen is still opened with a null stu_list.
							if (studentList.length() > 0) {
								childrenList = new ArrayList<ChildrenModel>();
								for (int i = 0; i < studentList.length(); i++) {
									ChildrenModel tempModel = new ChildrenModel();
									JSONObject obj1 = studentList.optJSONObject(i);
									// 学生id
									tempModel.setId(obj1.getString("id"));
									// 学生姓名
									tempModel.setName(obj1.getString("name"));
									childrenList.add(tempModel);
								}
							}

						} else {

							// Errors while reading the splash picture are swallowed so that a
							// reply without system_data still completes the login.
							try {
								//APP启动图
								JSONObject system_data = array.getJSONObject("system_data");
								String appStartPic = system_data.getString("app_start_pic");
								if (!TextUtils.isEmpty(appStartPic)) {
									SharePrefUtil.saveString(CoverActivity.this,
											CoverActivity.this.getResources().getString(R.string.splash_bg_sp), appStartPic);
								}
							} catch (Exception e) {

							}

							user = userJson.build();
							XMPPConfiguration mConfig = K12Application.getXMPPConfig(CoverActivity.this);
							school = K12Application.getInstance().getSchool();
							// Jabber ID is the school code, an underscore and the user name; e.g.
							// code "s1" and user "tom" give "s1_tom@xmpp-host.example".
							String jabber = school.getSchoolCode() + "_" + user.getUserName();
							mConfig.jabberID = jabber + "@xmpp-host.example";

							SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(CoverActivity.this).edit();
							editor.putString("account_jabberID", mConfig.jabberID);
							editor.putString("xmpploginName", user.getName());// name
							// apply writes asynchronously, so the background thread is not blocked
							// on disk.
							editor.apply();

							K12Application.getInstance().writePreferenceInfo(user, userJson, loginUser);
						}
					} else if (userJson.getStatusCode() == 400) {
						errorMsg = userJson.getMsg();
					} else {
						errorMsg = mContext.getResources().getString(R.string.login_task_failed);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					errorMsg = mContext.getResources().getString(R.string.login_task_failed);
				}

			} else {
				errorMsg = "服务器错误";
			}

			return errorMsg;
		}

		//设置Tags
		private void setTags() {
			// Builds two tags: school code plus "class_id" plus class id (e.g. "s1class_id7"), and
			// the bare school code. Requires user to be non-null.
			Set<String> tag = new HashSet<String>();
			tag.add(school.getSchoolCode() + "class_id" + user.getClassId());
			tag.add(school.getSchoolCode());
		}

		@Override
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);

			// Runs on the main thread, which is why navigation and toasts happen here rather than
			// in doInBackground.
			if (result != null) {
				if (result.equals("select child")) {
					Intent stuIntent = new Intent(CoverActivity.this, SelectStuActivity.class);
					stuIntent.putParcelableArrayListExtra("stu_list", childrenList);
					stuIntent.putExtra("token", token);
					// Refers to the activity's field; doInBackground's local loginUser only
					// shadows it.
					stuIntent.putExtra("loginUser", loginUser);
					mContext.startActivity(stuIntent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					finish();
				} else {
					// 登录失败处理
					Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(CoverActivity.this, LoginActivity.class);
					mContext.startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					finish();
				}
			} else {
				// A null result is reached only after a 200 reply without "doing", so user has
				// been built.
				setTags();
				//绑定信息
				new BindUserTask().execute(user);

				Intent intent = new Intent(CoverActivity.this, HomeIndexActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Extras tell the home screen to load images and whether multiple children apply.
				intent.putExtra("Need2LOADIMAGE", true);
				intent.putExtra("IsMultiChild", isMultiChild);
				mContext.startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				finish();
			}
		}

	}

	/**
	 * 绑定用户信息
	 */
	class BindUserTask extends AsyncTask<User, Void, Void> {

		@Override
		protected Void doInBackground(User... params) {
			// Runs on a background thread and hands the user's id to
			// K12Application.bindUserWithRegistrationId, while the home screen is already opening.
			User user = params[0];
			K12Application.getInstance().bindUserWithRegistrationId(user.getId());
			return null;
		}
	}

}
