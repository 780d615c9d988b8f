/*
 * Keeps process-wide state for the app: onCreate sets up the image loader and push SDK, then
 * copies the saved user, school, area, course list and settings from private SharedPreferences
 * into fields that the rest of the app reads through getters. writePreferenceInfo stores a login
 * result and refreshes the in-memory copies, and clearPreferences wipes the user, school and
 * course files and nulls those fields. It also provides a lazily built executor and request cache,
 * and a weak-reference registry of low-memory listeners. Static tables map subject keys and
 * numeric subject ids to labels and resources. Loaded values are only present once onCreate has
 * run.
 */
package cn.alvarel.android;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Environment;
import android.preference.PreferenceManager;

import cn.jpush.android.api.JPushInterface;
import cn.alvarel.android.api.utils.Caller;
import cn.alvarel.android.api.utils.RequestCache;
import cn.alvarel.android.model.Course;
import cn.alvarel.android.model.CourseJSON;
import cn.alvarel.android.model.CourseWithTid;
import cn.alvarel.android.model.LoginUser;
import cn.alvarel.android.model.MenuModel;
import cn.alvarel.android.model.School;
import cn.alvarel.android.model.SocketLoginModel;
import cn.alvarel.android.model.Teacher;
import cn.alvarel.android.model.User;
import cn.alvarel.android.model.UserJson;
import cn.alvarel.android.utils.SharePrefUtil;
import cn.alvarel.android.utils.Utils;
import cn.alvarel.android.xmpp.data.XMPPConfiguration;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class K12Application extends Application {

	/**
	 * Assigned in onCreate and returned by getInstance; volatile so other threads see the
	 * assignment.
	 */
	private static volatile K12Application instance;

	public static final String TAG = "K12Application";
	/**
	 * Key for the pid inside the user preference file, written as a literal where most other keys
	 * come from string resources.
	 */
	private static final String PREFERENCE_USER_PID = "PREFERENCE_USER_PID_weiyi";

	public static final int SCHOOL_REQUEST_CODE = 1;
	public static final int SCHOOL_RESULT_CODE = 1;

	public static final String QINIU_DOMIN = "http://images.school-portal.example/";

	/**
	 * Application name
	 */
	public static final String APP_NAME = "alvarel";
	/**
	 * Created by the first getRequestCache call, which also hands it to Caller.
	 */
	private RequestCache mRequestCache;

	private ExecutorService mExecutorService;

	/**
	 * A pool separate from getExecutor's, built eagerly when the object is constructed and using
	 * the default thread names.
	 */
	public ExecutorService mService = Executors.newFixedThreadPool(5);

	private static final int CORE_POOL_SIZE = 5;

	/**
	 * Numbers threads from 1 upward, so the first two are named "GreenDroid thread #1" and
	 * "GreenDroid thread #2".
	 */
	private static final ThreadFactory sThreadFactory = new ThreadFactory() {
		private final AtomicInteger mCount = new AtomicInteger(1);

		public Thread newThread(final Runnable r) {
			return new Thread(r, "GreenDroid thread #" + mCount.getAndIncrement());
		}
	};

	/**
	 * The pool of five named threads is built on the first call; later calls return that same
	 * pool.
	 */
	public ExecutorService getExecutor() {
		if (mExecutorService == null) {
			mExecutorService = Executors.newFixedThreadPool(CORE_POOL_SIZE, sThreadFactory);
		}
		return mExecutorService;
	}

	/**
	 * Holds weak references so that registering does not keep a listener alive; cleared entries
	 * are pruned in unregisterOnLowMemoryListener and onLowMemory. onCreate replaces this list, so
	 * registrations made before onCreate are dropped.
	 */
	private ArrayList<WeakReference<OnLowMemoryListener>> mLowMemoryListeners = new ArrayList<WeakReference<OnLowMemoryListener>>();
	public static interface OnLowMemoryListener {
		public void onLowMemoryReceived();
	}

	/**
	 * A null listener is ignored, and duplicates are not checked, so registering one listener
	 * twice makes it fire twice per low-memory event.
	 */
	public void registerOnLowMemoryListener(OnLowMemoryListener onLowMemoryListener) {
		if (onLowMemoryListener != null) {
			mLowMemoryListeners.add(new WeakReference<OnLowMemoryListener>(onLowMemoryListener));
		}
	}

	/**
	 * Unregister the specified {@link OnLowMemoryListener}.
	 * <p>
	 * Caution : Please make sure you call {@link #registerOnLowMemoryListener(OnLowMemoryListener)} and
	 * {@link #unregisterOnLowMemoryListener(OnLowMemoryListener)} in pair (especially if you call
	 * {@link #registerOnLowMemoryListener(OnLowMemoryListener)} in {@link Activity#onCreate}, please call
	 * {@link #unregisterOnLowMemoryListener(OnLowMemoryListener)} in {@link Activity#onDestroy()}).
	 */
	public void unregisterOnLowMemoryListener(OnLowMemoryListener onLowMemoryListener) {
		if (onLowMemoryListener != null) {
			// The index only advances when nothing is removed, because remove(i) shifts the next
			// entry into slot i. Every entry that is this listener by identity is removed, along
			// with any cleared references.
			for (int i = 0; i < mLowMemoryListeners.size();) {
				final OnLowMemoryListener listener = mLowMemoryListeners.get(i).get();
				if (listener == null || listener == onLowMemoryListener) {
					mLowMemoryListeners.remove(i);
				} else {
					i++;
				}
			}
		}
	}

	/**
	 * Calls super first, then notifies live listeners in registration order, pruning cleared
	 * references in place with the same index scheme as unregister.
	 */
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		for (int i = 0; i < mLowMemoryListeners.size();) {
			final OnLowMemoryListener listener = mLowMemoryListeners.get(i).get();
			if (listener == null) {
				mLowMemoryListeners.remove(i);
			} else {
				listener.onLowMemoryReceived();
				i++;
			}
		}
	}
	/**
	 * Caller has no cache until this method has run once, since the cache is passed to Caller only
	 * when it is first created.
	 */
	public RequestCache getRequestCache() {
		if (mRequestCache == null) {
			mRequestCache = new RequestCache();
			Caller.setRequestCache(mRequestCache);
		}
		return mRequestCache;
	}

	/**
	 * Order matters here: the image loader is initialised before anything can load images, and the
	 * preference loads fill the user, school, area, course and settings fields that later getters
	 * return.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		// Discards the list built by the field initialiser, including any listeners registered
		// before this point.
		mLowMemoryListeners = new ArrayList<>();

		instance = this;

		// Caches decoded images both in memory and on disk; RGB_565 uses 2 bytes per pixel instead
		// of 4 for ARGB_8888.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).resetViewBeforeLoading(true)
				.considerExifParams(false).bitmapConfig(Bitmap.Config.RGB_565).build();

		// The memory cache is capped at 15 * 1000 * 1000 = 15,000,000 bytes. Three loader threads
		// run at priority NORM_PRIORITY - 2 = 3, and disk cache files are named by the MD5 of the
		// image URI.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.threadPoolSize(3).threadPriority(Thread.NORM_PRIORITY - 2)
				.memoryCacheSize(15 * 1000 * 1000).denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator()).defaultDisplayImageOptions(options).build();
		ImageLoader.getInstance().init(config);

		// getPreferenceUser and getPreferenceSchool return early when no positive id is saved, so
		// user and school stay null on a fresh install.
		initJpush();
		getPreferenceUser();
		getPreferenceSchool();
		getPreferenceArea();
		getPreferenceCourseLists();
		getPreferenceSettings();

		// Reads the default shared preferences, not one of the named files used by the loaders
		// above.
		mXMPPCofig = new XMPPConfiguration(PreferenceManager.getDefaultSharedPreferences(this));

		// 用于内存泄漏检测
		watcher = LeakCanary.install(this);

	}

	private RefWatcher watcher;

	/**
	 * Turns debug logging off before the SDK is initialised.
	 */
	private void initJpush() {
		JPushInterface.setDebugMode(false);
		JPushInterface.init(K12Application.this);
	}

	/**
	 * Normally returns the object stored by onCreate; the class lock around the second null check
	 * keeps the assignment to a single thread.
	 */
	public static K12Application getInstance() {
		if (null == instance) {
			synchronized (K12Application.class) {
				if (null == instance) {
					instance = new K12Application();
				}
			}
		}
		return instance;
	}

	private String clientId;

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	/**
	 * Defaults to true until setIsRemind changes it.
	 */
	private boolean isRemind = true ;

	public boolean isRemind(){
		return isRemind;
	}

	public void setIsRemind(boolean isRemind){
		this.isRemind =  isRemind;
	}

	/**
	 * Returns "0.0.0" if the package lookup throws NameNotFoundException.
	 */
	public String getVersion() {
		PackageManager manager = this.getPackageManager();
		String version = "0.0.0";
		try {
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// 有系统保证不会到到这里
		}
		return version;
	}

	/**
	 * Returns 0 if the package lookup throws.
	 */
	public int getVersionCode() {
		PackageManager manager = this.getPackageManager();
		int version = 0;
		try {
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			version = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// 有系统保证不会到到这里
		}
		return version;
	}

	private SocketLoginModel socketLoginModel;

	public SocketLoginModel getSocketLoginModel() {
		return socketLoginModel;
	}

	public void setSocketLoginModel(SocketLoginModel socketLoginModel) {
		this.socketLoginModel = socketLoginModel;
	}

	/**
	 * The cast holds only when this class is the one declared as the application; any other
	 * application class throws ClassCastException.
	 */
	public static K12Application getApp(Context ctx) {
		return (K12Application) ctx.getApplicationContext();
	}

	private XMPPConfiguration mXMPPCofig;
	/**
	 * Returns null until onCreate has built the configuration.
	 */
	public static XMPPConfiguration getXMPPConfig(Context ctx) {
		return getApp(ctx).mXMPPCofig;
	}

	private User user;

	public void setUser(User user) {
		this.user = user;
	}

	/**
	 * Null when no user was saved, or after clearPreferences.
	 */
	public User getUser_2() {
		return user;
	}

	/**
	 * Rebuilds the User from the user preference file. Missing strings become "" and missing ints
	 * become 0, and the argument order must match the User constructor.
	 */
	public void getPreferenceUser() {

		Resources resource = getResources();

		SharedPreferences userInfo = getSharedPreferences(resource.getString(R.string.preference_user_key), MODE_PRIVATE);

		// A missing user id reads as 0, which is not positive, so the method returns and leaves
		// the current user unchanged.
		if (userInfo.getInt(resource.getString(R.string.preference_user_id_key), 0) <= 0) {
			return;
		}

		User user = new User(
			userInfo.getString(PREFERENCE_USER_PID, ""),
			userInfo.getInt(resource.getString(R.string.preference_member_id_key), 0),
			userInfo.getInt(resource.getString(R.string.preference_user_id_key), 0),
			userInfo.getInt(resource.getString(R.string.preference_user_classId_key), 0),
			userInfo.getString(resource.getString(R.string.preference_user_name_key), ""),
			userInfo.getString(resource.getString(R.string.preference_user_userName_key), ""),
			userInfo.getInt(resource.getString(R.string.preference_user_sex_key), 0),
			userInfo.getString(resource.getString(R.string.preference_user_avatar_key), ""),
			userInfo.getString(resource.getString(R.string.preference_user_gradeName_key), ""),
			userInfo.getString(resource.getString(R.string.preference_user_className_key), ""),
			userInfo.getInt(resource.getString(R.string.preference_user_entranceTime_key), 0),
			userInfo.getInt(resource.getString(R.string.preference_user_examNo_key), 0),
			userInfo.getInt(resource.getString(R.string.preference_parent_id_key), 0),
			userInfo.getString("QINIU_DOMAIN_IMAGE", ""),
			userInfo.getString("QINIU_DOMAIN_AUDIO", ""),
			userInfo.getString("QINIU_DOMAIN_VIDEO", ""),
			userInfo.getString("key", ""),
			userInfo.getString("im_url", ""),
			userInfo.getString("im_api", ""),
			userInfo.getString("is_contact_update", ""),
				userInfo.getString("weike_url", ""),
				userInfo.getString("weike_token", "")) ;

		// Password and login name are not constructor arguments; writePreferenceInfo stores them
		// from the LoginUser, and they are applied here afterwards.
		String password = userInfo.getString(resource.getString(R.string.preference_user_password_key),"");
		user.setPassword(password);

		String loginName = userInfo.getString(resource.getString(R.string.preference_user_loginName_key),"");
		user.setLoginName(loginName);

		setUser(user);
	}

	private School school;

	public void setSchool(School school) {
		this.school = school;
	}

	public School getSchool() {
		return school;
	}

	/**
	 * The same gate on the school id applies here; without a saved school, school stays null and
	 * bindUserWithRegistrationId returns early.
	 */
	public void getPreferenceSchool() {
		Resources resource = getResources();

		SharedPreferences schoolInfo = getSharedPreferences(resource.getString(R.string.preference_school_key), MODE_PRIVATE);

		if (schoolInfo.getInt(resource.getString(R.string.preference_school_id_key), 0) <= 0) {
			return;
		}

		School school = new School(
			schoolInfo.getInt(resource.getString(R.string.preference_school_id_key), 0),
			schoolInfo.getString(resource.getString(R.string.preference_school_domain_key), ""),
			schoolInfo.getString(resource.getString(R.string.preference_school_student_domain_key), ""),
			schoolInfo.getString(resource.getString(R.string.preference_school_code_key), ""),
			schoolInfo.getString(resource.getString(R.string.preference_school_name_key), "")
		);

		setSchool(school);
	}

	private int districtId;
	private int cityId;
	private int provinceId;

	public void setArea(int districtId, int cityId, int provinceId) {
		this.districtId = districtId;
		this.cityId = cityId;
		this.provinceId = provinceId;
	}
	public int getDistrictId() {
		return districtId;
	}
	public int getCityId() {
		return cityId;
	}
	public int getProvinceId() {
		return provinceId;
	}

	/**
	 * Has no gate: absent keys yield -1 for each of district, city and province.
	 */
	public void getPreferenceArea() {
		Resources resource = getResources();

		SharedPreferences areaInfo = getSharedPreferences(resource.getString(R.string.preference_district_key), MODE_PRIVATE);

		setArea(
			areaInfo.getInt(resource.getString(R.string.preference_district_id_key), -1),
			areaInfo.getInt(resource.getString(R.string.preference_city_id_key), -1),
			areaInfo.getInt(resource.getString(R.string.preference_province_id_key), -1)
		);
	}

	private List<Course> courseList;

	public void setCourseList(List<Course> lists) {
		courseList = lists;
	}

	public List<Course> getCourseList() {
		return courseList;
	}

	private List<MenuModel> menuList;

	public List<MenuModel> getMenuList() {
		return menuList;
	}

	public void setMenuList(List<MenuModel> menuList) {
		this.menuList = menuList;
	}

	/**
	 * An empty or missing string leaves an empty list. If parsing throws, the exception is printed
	 * and the empty list is kept, so courseList is not null after this runs.
	 */
	public void getPreferenceCourseLists() {
		List<Course> lists = new ArrayList<Course>();
		Resources resource = getResources();
		SharedPreferences courseListsPreference = getSharedPreferences(resource.getString(R.string.preference_course_key), MODE_PRIVATE);

		CourseJSON courseJson = new CourseJSON();

		String jsonStr = courseListsPreference.getString(resource.getString(R.string.preference_course_lists_key), "");

		if (!"".equals(jsonStr)) {
			courseJson.setRoot(jsonStr);
			try {
				lists = courseJson.list();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		setCourseList(lists);
	}

	/**
	 * Sends nothing unless a school with a non-empty student domain is loaded and a registration
	 * id is stored. Otherwise it posts student_id and registration_id to the prepared domain
	 * followed by "/api/student/bind.json".
	 */
	public void bindUserWithRegistrationId(int userId) {
		School school = getSchool();

		if (school == null || school.getStudentDomain() == null || "".equals(school.getStudentDomain())) {
			return;
		}

		String registrationId = getFerenceRegistrationId();

		if (registrationId == null) {
			return;
		}

		String remoteUrl = Utils.prepUrl(school.getStudentDomain()) + "/api/student/bind.json";

		ArrayList<NameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("student_id", String.valueOf(userId)));
		params.add(new BasicNameValuePair("registration_id", registrationId));
		Caller.doPost(remoteUrl, params);
	}

	/**
	 * An in-memory value set through the setter; binding reads the stored copy from
	 * getFerenceRegistrationId instead.
	 */
	private String registrationId;
	public String getRegistrationId() {
		return registrationId;
	}

	public void setRegistrationId(String registrationId) {
		this.registrationId = registrationId;
	}

	/**
	 * Returns null when the push preference file has no registration id.
	 */
	public String getFerenceRegistrationId() {
		SharedPreferences sp = getSharedPreferences(getResources().getString(R.string.push_extra_key), MODE_PRIVATE);
		return sp.getString(getResources().getString(R.string.push_extra_registration_id_key), null);
	}

	/**
	 * All five flags are loaded by getPreferenceSettings and default to true when unset.
	 */
	private boolean allowPush ;
	private boolean allowPushVoice ;
	private boolean allowPushVible ;
	private boolean allowUpdate ;
	private boolean allowUpdateWifi ;

	public boolean isAllowPush() {
		return allowPush;
	}

	public void setAllowPush(boolean allowPush) {
		this.allowPush = allowPush;
	}

	public boolean isAllowPushVoice() {
		return allowPushVoice;
	}

	public void setAllowPushVoice(boolean allowPushVoice) {
		this.allowPushVoice = allowPushVoice;
	}

	public boolean isAllowPushVible() {
		return allowPushVible;
	}

	public void setAllowPushVible(boolean allowPushVible) {
		this.allowPushVible = allowPushVible;
	}

	public boolean isAllowUpdate() {
		return allowUpdate;
	}

	public void setAllowUpdate(boolean allowUpdate) {
		this.allowUpdate = allowUpdate;
	}

	public boolean isAllowUpdateWifi() {
		return allowUpdateWifi;
	}

	public void setAllowUpdateWifi(boolean allowUpdateWifi) {
		this.allowUpdateWifi = allowUpdateWifi;
	}

	/**
	 * Each flag falls back to true when its key is absent.
	 */
	public void getPreferenceSettings() {
		Resources rs = getResources();
		SharedPreferences sp = getSharedPreferences(rs.getString(R.string.setting_fragment_PREFERENCE_SETTING_KEY), MODE_PRIVATE);
		setAllowPush(sp.getBoolean(rs.getString(R.string.setting_fragment_PREFERENCE_PUSH_KEY), true));
		setAllowPushVible(sp.getBoolean(rs.getString(R.string.setting_fragment_PREFERENCE_PUSH_VIBRATION_KEY), true));
		setAllowPushVoice(sp.getBoolean(rs.getString(R.string.setting_fragment_PREFERENCE_PUSH_VOICE_KEY), true));
		setAllowUpdate(sp.getBoolean(rs.getString(R.string.setting_fragment_PREFERENCE_UPDATE_KEY), true));
		setAllowUpdateWifi(sp.getBoolean(rs.getString(R.string.setting_fragment_PREFERENCE_UPDATE_WIFI_KEY), true));
	}

	/**
	 * Filled only by writePreferenceInfo or the setter; it is not restored from preferences, so it
	 * stays null after a restart until the next login.
	 */
	public ArrayList<Teacher> teacherLists;

	public void setTeacherLists(ArrayList<Teacher> lists) {
		teacherLists = lists;
	}

	public ArrayList<Teacher> getTeacherLists() {
		return teacherLists;
	}

	public ArrayList<CourseWithTid> getCourseMoreLists() {
		return courseMoreLists;
	}

	public void setCourseMoreLists(ArrayList<CourseWithTid> courseMoreLists) {
		this.courseMoreLists = courseMoreLists;
	}

	public ArrayList<CourseWithTid> courseMoreLists;

	/**
	 * Stores the user fields and login credentials with apply, which writes in the background,
	 * then updates the in-memory user. It saves the course JSON with commit, which blocks until
	 * written, and copies the course, menu, teacher and extra course lists from userJson.
	 */
	public void writePreferenceInfo(User user, UserJson userJson, LoginUser loginUser) {
		Resources resource = getResources();
		SharedPreferences userPreference = getSharedPreferences(resource.getString(R.string.preference_user_key), MODE_PRIVATE);
		userPreference.edit()
				.putString(PREFERENCE_USER_PID, user.getPid())
				.putInt(resource.getString(R.string.preference_member_id_key), user.getId())
				.putInt(resource.getString(R.string.preference_user_id_key), user.getUserId())
				.putInt(resource.getString(R.string.preference_user_classId_key), user.getClassId())
				.putString(resource.getString(R.string.preference_user_name_key), user.getName())
				.putString(resource.getString(R.string.preference_user_userName_key), user.getUserName())
				.putInt(resource.getString(R.string.preference_user_sex_key), user.getSex())
				.putString(resource.getString(R.string.preference_user_avatar_key), user.getAvatar())
				.putString(resource.getString(R.string.preference_user_gradeName_key), user.getGradeName())
				.putString(resource.getString(R.string.preference_user_className_key), user.getClassName())
				.putInt(resource.getString(R.string.preference_user_entranceTime_key), user.getEntranceTime())
				.putInt(resource.getString(R.string.preference_user_examNo_key), user.getExamNo())
				.putString("QINIU_DOMAIN_IMAGE", user.getQINIU_DOMAIN_IMAGE())
				.putString("QINIU_DOMAIN_AUDIO", user.getQINIU_DOMAIN_AUDIO())
				.putString("QINIU_DOMAIN_VIDEO", user.getQINIU_DOMAIN_VIDEO())
				.putString("key", user.getKey())
				.putString("im_url", user.getIm_url())
				.putString("im_api", user.getIm_api())
				.putString("is_contact_update", user.getIs_contact_update())
				.putString("weike_url", user.getWeike_url())
				.putString("weike_token", user.getWeike_token())
				.putString(resource.getString(R.string.preference_user_password_key), loginUser.getPwd())
				.putString(resource.getString(R.string.preference_user_loginName_key), loginUser.getSchoolRoll())
				.apply();

		// Gives the in-memory user the same password and login name that were just stored,
		// matching what getPreferenceUser would rebuild.
		user.setPassword(loginUser.getPwd());
		user.setLoginName(loginUser.getSchoolRoll());

		setUser(user);

		String courseStr = userJson.getCourseStr();

		SharedPreferences coursePreference = getSharedPreferences(resource.getString(R.string.preference_course_key), MODE_PRIVATE);
		// getPreferenceCourseLists parses this string on the next launch.
		coursePreference.edit().putString(resource.getString(R.string.preference_course_lists_key), courseStr).commit();

		List<Course> list = userJson.getCourseLists();
		setCourseList(list);

		List<MenuModel> menuList = userJson.getMenuModels();
		setMenuList(menuList);

		ArrayList<Teacher> teacherList = userJson.getTeacherList();
		setTeacherLists(teacherList);

		ArrayList<CourseWithTid> courseMoreList = userJson.getCourseMoreLists();
		setCourseMoreLists(courseMoreList);
	}

	/**
	 * Clears the splash background entry and the user, school and course files, and nulls the
	 * matching fields. Area, settings and push preferences are left as they are, as are the menu
	 * and teacher lists in memory.
	 */
	public void clearPreferences() {
		SharePrefUtil.removeItem(getApplicationContext(), getResources().getString(R.string.splash_bg_sp));

		Resources resource = getResources();
		SharedPreferences userPreference = getSharedPreferences(resource.getString(R.string.preference_user_key), MODE_PRIVATE);
		userPreference.edit().clear().commit();

		setUser(null);

		SharedPreferences schoolPreference = getSharedPreferences(resource.getString(R.string.preference_school_key), MODE_PRIVATE);
		schoolPreference.edit().clear().commit();

		setSchool(null);

		SharedPreferences coursePreference = getSharedPreferences(resource.getString(R.string.preference_course_key), MODE_PRIVATE);
		coursePreference.edit().clear().commit();

		setCourseList(null);

		new HashSet<String>();
	}

	/**
	 * Builds a new map on each call with 10 entries, mapping a subject key to its Chinese label;
	 * it includes "sport", which getSubjectList does not.
	 */
	public static HashMap<String, String> getSubjectMap() {
		HashMap<String, String> subjectMap = new HashMap<>();
		subjectMap.put("biology", "生物");
		subjectMap.put("chemistry", "化学");
		subjectMap.put("chinese", "语文");
		subjectMap.put("english", "英语");
		subjectMap.put("geography", "地理");
		subjectMap.put("history", "历史");
		subjectMap.put("math", "数学");
		subjectMap.put("physics", "物理");
		subjectMap.put("politics", "政治");
		subjectMap.put("sport", "体育");
		return subjectMap;
	}

	/**
	 * Empties the internal cache directory, and the external one only when external storage is
	 * mounted.
	 */
	public void cleanCache(Context context) {
		deleteFilesByDirectory(context.getCacheDir());
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			deleteFilesByDirectory(context.getExternalCacheDir());
		}
	}

	/**
	 * Deletes only the direct children; File.delete fails on a non-empty subdirectory, and the
	 * results are ignored.
	 */
	private void deleteFilesByDirectory(File directory) {
		if (directory != null && directory.exists() && directory.isDirectory()) {
			for (File item : directory.listFiles()) {
				item.delete();
			}
		}
	}

	/**
	 * Returns a new list of nine subjects in a fixed order, the same order as getSubjectArray.
	 */
	public static ArrayList<String> getSubjectList() {
		ArrayList<String> subjects = new ArrayList<>();
		subjects.add("chinese");
		subjects.add("math");
		subjects.add("english");
		subjects.add("physics");
		subjects.add("chemistry");
		subjects.add("biology");
		subjects.add("politics");
		subjects.add("history");
		subjects.add("geography");
		return subjects;
	}


	public static String[] getSubjectArray() {
		String[] subjects = {"chinese", "math", "english", "physics", "chemistry", "biology", "politics", "history", "geography"};
		return subjects;
	}

	/**
	 * Ids 1 to 9 follow the order of getSubjectList, so 1 is chinese and 9 is geography; 10 is
	 * sport.
	 */
	public static HashMap<Integer, Integer> getSubjectBg() {
		HashMap<Integer, Integer> subjectBg = new HashMap<>();
		subjectBg.put(1, R.drawable.chinese_bg);
		subjectBg.put(2, R.drawable.math_bg);
		subjectBg.put(3, R.drawable.english_bg);
		subjectBg.put(4, R.drawable.physical_bg);
		subjectBg.put(5, R.drawable.chemical_bg);
		subjectBg.put(6, R.drawable.biology_bg);
		subjectBg.put(7, R.drawable.political_bg);
		subjectBg.put(8, R.drawable.history_bg);
		subjectBg.put(9, R.drawable.geography_bg);
		subjectBg.put(10, R.drawable.sport_bg);
		return subjectBg;
	}

	/**
	 * Uses the same numbering as getSubjectBg, but with String keys "1" to "10".
	 */
	public static HashMap<String, Integer> getHomeworkSubjectBg() {
		HashMap<String, Integer> homeworkSubjectBg = new HashMap<>();
		homeworkSubjectBg.put("1", R.drawable.homework_chinese_circle);
		homeworkSubjectBg.put("2", R.drawable.homework_math_circle);
		homeworkSubjectBg.put("3", R.drawable.homework_english_circle);
		homeworkSubjectBg.put("4", R.drawable.homework_physical_circle);
		homeworkSubjectBg.put("5", R.drawable.homework_chemical_circle);
		homeworkSubjectBg.put("6", R.drawable.homework_biology_circle);
		homeworkSubjectBg.put("7", R.drawable.homework_political_circle);
		homeworkSubjectBg.put("8", R.drawable.homework_history_circle);
		homeworkSubjectBg.put("9", R.drawable.homework_geography_circle);
		homeworkSubjectBg.put("10", R.drawable.homework_sport_circle);
		return homeworkSubjectBg;
	}

	/**
	 * Uses the same "1" to "10" keys, mapped to color resource ids.
	 */
	public static HashMap<String, Integer> getHomeworkSubjectColor() {
		HashMap<String, Integer> homeworkSubjectColor = new HashMap<>();
		homeworkSubjectColor.put("1", R.color.homework_chinese_color);
		homeworkSubjectColor.put("2", R.color.homework_math_color);
		homeworkSubjectColor.put("3", R.color.homework_english_color);
		homeworkSubjectColor.put("4", R.color.homework_physical_color);
		homeworkSubjectColor.put("5", R.color.homework_chemical_color);
		homeworkSubjectColor.put("6", R.color.homework_biology_color);
		homeworkSubjectColor.put("7", R.color.homework_political_color);
		homeworkSubjectColor.put("8", R.color.homework_history_color);
		homeworkSubjectColor.put("9", R.color.homework_geography_color);
		homeworkSubjectColor.put("10", R.color.homework_sport_color);
		return homeworkSubjectColor;
	}

}
