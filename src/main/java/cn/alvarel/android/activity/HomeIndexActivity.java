/*
 * Hosts the app's main screen: a pager of five fragment pages, with a bottom bar whose five
 * containers switch pages and swap their icons to a selected drawable. On creation it reads launch
 * extras, starts an update check, and then either fetches the class's teacher list into the local
 * database or starts the web socket service at once. The teacher fetch starts the service itself,
 * from its success, error and no-network callbacks. Offline chat messages are fetched separately,
 * sorted by date, and stored unless their message id is already present. A back press must be
 * repeated within three seconds to leave the app.
 */
package cn.alvarel.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.alvarel.android.AppManager;
import cn.alvarel.android.K12Application;
import cn.alvarel.android.R;
import cn.alvarel.android.api.utils.CharacterParser;
import cn.alvarel.android.base.BaseRoboFragmentActivity;
import cn.alvarel.android.eventbus.EventCenter;
import cn.alvarel.android.fragment.IndexHomeworkFragment;
import cn.alvarel.android.fragment.SettingAllFragment;
import cn.alvarel.android.fragment.SubjectIndexFragment;
import cn.alvarel.android.fragment.V2_HealthFragment;
import cn.alvarel.android.fragment.V2_MindMainFragment;
import cn.alvarel.android.fragment.V2_MoreIndexFragment;
import cn.alvarel.android.greendao.Helper;
import cn.alvarel.android.http.K12Net;
import cn.alvarel.android.http.NetBean;
import cn.alvarel.android.http.NetTask;
import cn.alvarel.android.http.WS_RET;
import cn.alvarel.android.model.SocketChatModel;
import cn.alvarel.android.model.SortModel;
import cn.alvarel.android.service.WebSocketService;
import cn.alvarel.android.utils.PinyinComparator;
import cn.alvarel.android.utils.SharePrefUtil;
import cn.alvarel.android.utils.Utils;
import cn.alvarel.android.widget.V2_WithOutScrollViewPager;

import com.umeng.update.UmengUpdateAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * Tab positions 0 to 4 are shared by the pager page index, the BoomListener targets and
 * changeButtomImageView. The pages are, in order, the homework, mind, subject, health and settings
 * fragments.
 */
public class HomeIndexActivity extends BaseRoboFragmentActivity implements View.OnClickListener {

	/**
	 * Bottom bar containers; initView gives each a BoomListener carrying its tab index.
	 */
	@InjectView(R.id.boom_mind_ll)
	LinearLayout boomMindLL;
	@InjectView(R.id.boom_home_ll)
	LinearLayout boomHomeLL;
	@InjectView(R.id.boom_study_ll)
	LinearLayout boomStudyLL;
	@InjectView(R.id.boom_health_ll)
	LinearLayout boomHealthLL;
	@InjectView(R.id.boom_app_ll)
	LinearLayout boomAPPLL;
	// pager
	@InjectView(R.id.index_viewpager)
	V2_WithOutScrollViewPager viewPager;

	@InjectView(R.id.index_boom_layout)
	LinearLayout mButtomView;
	/**
	 * Icons inside the bottom bar; changeButtomImageView swaps their backgrounds between plain and
	 * selector drawables.
	 */
	@InjectView(R.id.boom_home_btn)
	ImageButton boomHomeBtn;
	@InjectView(R.id.boom_study_btn)
	ImageButton boomStudyBtn;
	@InjectView(R.id.boom_health_btn)
	ImageButton boomHealthBtn;
	@InjectView(R.id.boom_app_btn)
	ImageButton boomAppBtn;
	@InjectView(R.id.boom_mind_btn)
	ImageButton boomMindBtn;

	/**
	 * Tab positions, used both as BoomListener targets and as case labels in
	 * changeButtomImageView.
	 */
	private static final int ZERO = 0;
	private static final int ONE = 1;
    private static final int TWO = 2;
    private static final int THREE = 3;
    private static final int FOUR = 4;
	private static final String TAG = HomeIndexActivity.class.getSimpleName();
	
	private Helper helper;
	/**
	 * Preference key set to true once teacher data is stored. It is reset to false on exit from a
	 * multi-child login, so the next launch fetches the teacher list again.
	 */
	public static final String IS_FIRST_ENTER_APP_GET_TEACHER_INFO_SUCCESS = "IS_FIRST_ENTER_APP_GET_TEACHER_INFO_SUCCESS";
	public static final String EXTRA_IS_MULTI_CHILD = "IsMultiChild";
	public static final String EXTRA_LOADIMAGE = "Need2LOADIMAGE";

	V2_HealthFragment  healthFragment;
	IndexHomeworkFragment indexFragment;
	SubjectIndexFragment subjectIndexFragment;
	V2_MoreIndexFragment moreIndexFragment;
	V2_MindMainFragment mindMainFragment;
	SettingAllFragment settingAllFragment;

	private ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
	private boolean isMultiChild;
	private Intent serviceIntent;
	/**
	 * These values are read from the application singleton when the activity object is
	 * constructed, before onCreate, so they reflect the user signed in at that moment.
	 */
	private String school_code = K12Application.getInstance().getSchool().getSchoolCode();
	private int uid = K12Application.getInstance().getUser_2().getUserId();
	private String token = K12Application.getInstance().getUser_2().getKey();
	/**
	 * Like the instance fields above, this is read each time an activity is constructed.
	 */
	private final String IM_API = K12Application.getInstance().getUser_2().getIm_api();
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	/**
	 * Collects the teachers parsed in getTeacherData2Sqlite before they are sorted and inserted.
	 */
	private ArrayList<SortModel> SourceDateList = new ArrayList<SortModel>();
	/**
	 * Collects the offline messages parsed in getOfflineMsg before they are sorted and stored.
	 */
	private ArrayList<SocketChatModel> messages = new ArrayList<SocketChatModel>();

	/**
	 * Builds a new object on each call; onCreate has not run on it and it is not the screen being
	 * shown.
	 */
	public static HomeIndexActivity getInstance() {
		HomeIndexActivity instance = new HomeIndexActivity();
		return instance;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_index);

		helper = Helper.getInstance(getApplicationContext());

		// Any exception while reading extras or preloading the splash image is swallowed, so
		// startup continues.
		try {
			getExtra();
		} catch (Exception e) {

		}

		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();

		// Allows the update check on any network, not only Wi-Fi.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);
		//umeng自动更新

		initView();
		// 优先判断是否有通讯录更新
		if ("1".equals(K12Application.getInstance().getUser_2().getIs_contact_update())) {
			// Teacher data is reloaded when the server flags a contact update or no load has
			// succeeded yet. In both cases the socket service starts from the request callback;
			// otherwise it starts at once.
			getTeacherData2Sqlite();
		} else if (!SharePrefUtil.getBoolean(getApplicationContext(), IS_FIRST_ENTER_APP_GET_TEACHER_INFO_SUCCESS, false)) {
			getTeacherData2Sqlite();
		} else {
			startWebSocketService();
		}

		// Runs whichever branch above was taken.
		getOfflineMsg();//获取离线数据

		// initPager
		indexFragment = new IndexHomeworkFragment();
		mindMainFragment = new V2_MindMainFragment();
		subjectIndexFragment = new SubjectIndexFragment();
		healthFragment = new V2_HealthFragment();
		moreIndexFragment = new V2_MoreIndexFragment();
		settingAllFragment = new SettingAllFragment();

		// The order here fixes the page for each tab index: 0 home, 1 mind, 2 study, 3 health, 4
		// settings.
		fragmentList.add(indexFragment);
		fragmentList.add(mindMainFragment);
		fragmentList.add(subjectIndexFragment);
		fragmentList.add(healthFragment);
		fragmentList.add(settingAllFragment);

		viewPager.setAdapter(new MviewPagerAdapter(getSupportFragmentManager(), fragmentList));
		// Keeps all five pages alive, so switching tabs does not recreate their views.
		viewPager.setOffscreenPageLimit(5);
		viewPager.setCurrentItem(0);
		// Highlights the home icon. lastIndex is still -1 here, so no icon is reset first.
		changeButtomImageView(0);

	}

	/**
	 * Requests the teacher list for the user's class and builds one SortModel per entry. The list
	 * is then sorted by pinyin and stored, and success is recorded in preferences.
	 */
	private void getTeacherData2Sqlite() {
		String url = NetTask.Host + "/api/api_letter_index/teacher.json?class_id="
				+ K12Application.getInstance().getUser_2().getClassId();
		Utils.log("devuser" + url);
		NetBean bean = new NetBean(url, 2, null);
		K12Net net = new K12Net(this,bean);
		try {
			net.execuse(new NetTask(this, THREE) {
				public void onSuccess(WS_RET pRet) {

					try {
						JSONArray jsonArray = pRet.getData().optJSONArray("list");
						Utils.log("touchTeacher" + jsonArray);
						// The null check ends the loop at once if the response has no list,
						// leaving an empty list to sort and insert.
						for (int i=0;jsonArray != null && i<jsonArray.length();i++){
							SortModel sortModel = new SortModel();
							JSONObject obj = jsonArray.optJSONObject(i);
							String name = obj.optString("name");
							sortModel.setName(name);
							// For pinyin "zhang" the sort letter is "Z". An empty pinyin gives
							// "#", and a first character such as a digit fails the [A-Z] test and
							// also becomes "#".
							String pinyin = obj.optString("pinyin");
							//获取汉字的首字母
							String sortString = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : "#";
							// 正则表达式，判断首字母是否是英文字母
							if (sortString.matches("[A-Z]")) {
								sortModel.setSortLetters(sortString.toUpperCase());
							} else {
								sortModel.setSortLetters("#");
							}
							String avatar = obj.optString("avatar");
							sortModel.setAvatar(avatar);
							String course_name = obj.optString("course_name");
							sortModel.setCourse_name(course_name);
							String sex = obj.optString("sex");
							sortModel.setSex(sex);
							String user_id = obj.optString("user_id");
							sortModel.setUser_id(user_id);
							// getString, unlike optString, throws if user_id is missing. The catch
							// below then skips the insert, the flag and the service start for the
							// whole batch.
							sortModel.setId(obj.getString("user_id"));
							sortModel.setTeacher_id(obj.optString("user_id"));
							SourceDateList.add(sortModel);
						}
						//对数据进行排序
						Collections.sort(SourceDateList, pinyinComparator);
						helper.insertTeacher2Table(SourceDateList);
						// The flag is saved only after the insert returns, so a throwing insert
						// leaves it false and the next launch fetches again.
						SharePrefUtil.saveBoolean(HomeIndexActivity.this.getApplicationContext(), IS_FIRST_ENTER_APP_GET_TEACHER_INFO_SUCCESS, true);
						Log.i("success...","success");
						startWebSocketService();
					} catch (Exception e) {
						e.printStackTrace();
					}


				}

				@Override
				public void onErrory(WS_RET pRet) {
					// A failed request still starts the socket service, with no teacher data
					// stored and the flag left unset.
					startWebSocketService();
				}

				@Override
				public void onNoNet(WS_RET pRet) {
					startWebSocketService();
				}
			});
		} catch (Exception e) {

		}
	}

	/**
	 * Fetches the messages left while the user was offline. Each sender's records are flattened
	 * into SocketChatModel objects marked as received and not from this user.
	 */
	private void getOfflineMsg() {
		String url = IM_API + "message/getofflineinfo.json?school_code="+school_code+"&recid="+uid+"&token="+token;
		// Logs the URL cut off just before the token parameter, so the token is not written to the
		// log.
		Utils.log("im_url" + url.substring(0, url.indexOf("&token=")));
		NetBean bean = new NetBean(url, 2, null);
		K12Net net = new K12Net(this, bean);
		try {
			net.execuse(new NetTask(this, TWO) {
				public void onSuccess(WS_RET pRet) {
					try {
						JSONObject jsonObject = pRet.getData();
						Utils.log("offline=" + jsonObject.toString());
						JSONArray jsonArray = jsonObject.optJSONArray("list");
						for (int i=0;i<jsonArray.length();i++){
							JSONObject object = jsonArray.optJSONObject(i);
							String sendId = object.optString("sendid");
							JSONArray array = object.optJSONArray("record");
							for (int j=0;j<array.length();j++){
								SocketChatModel model = new SocketChatModel();
								JSONObject obj = array.optJSONObject(j);
								String msgId = obj.optString("msgid");
								model.setMsgId(msgId);
								model.setSendId(sendId);
								// The receiver is always the current user, since these messages
								// were addressed to them.
								model.setRecId(String.valueOf(uid));
								model.setContent(obj.optString("data"));
								model.setDate(obj.optString("created"));
								model.setType(obj.optString("type"));
								model.setStatus(1);
								model.setFrom_me(false);
								model.setIsResend(false);
								messages.add(model);
							}
						}
						
						if (messages.size() > 0) {
							// Posts an event with code 10 before storing, and only when at least
							// one message arrived.
							EventBus.getDefault().post(new EventCenter<Integer>(10));
							List<SocketChatModel> msgs = sortMessageList(messages);
							for (int k=0;k<msgs.size();k++){
								// Skips any message whose id is already stored, so a repeated
								// delivery is not inserted twice.
								if (!helper.isHaveMsgId(msgs.get(k).getMsgId())) {
									helper.insetMessage(msgs.get(k));
								}
							}
						}
					} catch (Exception e) {

					}
				}

				// Failures are ignored and nothing is retried.
				@Override
				public void onErrory(WS_RET pRet) {

				}

				@Override
				public void onNoNet(WS_RET pRet) {

				}
			});
		} catch (Exception e) {

		}

	}

	/**
	 * Sorts the given list in place and returns that same list.
	 */
	private static List<SocketChatModel> sortMessageList(List<SocketChatModel> messages) {
		/**
		 *按日期升序排序
		 */
		Collections.sort(messages, new Comparator<SocketChatModel>() {

			@Override
			public int compare(SocketChatModel arg0, SocketChatModel arg1) {
				// Dates are compared as numbers: "900" sorts before "1000", where a string
				// comparison would reverse them. A non-numeric value throws, and the caller's
				// catch then skips storing every message.
				Long date1 = Long.parseLong(arg0.getDate());
				Long date2 = Long.parseLong(arg1.getDate());

				return date1>date2 ? 1 : date1.equals(date2) ? 0 : -1;
			}
		});
		return messages;
	}

	/**
	 * Reads the launch extras. When asked to, it also preloads the splash background URL saved in
	 * preferences, falling back to a built-in default.
	 */
	private void getExtra() {
		isMultiChild = getIntent().getBooleanExtra(EXTRA_IS_MULTI_CHILD, false);
		boolean isNeedLoad = getIntent().getBooleanExtra(EXTRA_LOADIMAGE, false);

		if (isNeedLoad) {
			String url = SharePrefUtil.getString(this, getResources().getString(R.string.splash_bg_sp), "http://www.campus-portal.example");
			url = Utils.judgeImageUrl(url);
			mImageLoader.loadImage(url, null);
		}

	}

	private void startWebSocketService() {
		// The intent is kept in AppManager as well as used to start the service.
		serviceIntent = new Intent(HomeIndexActivity.this, WebSocketService.class);
		AppManager.setServiceIntent(serviceIntent);
		startService(serviceIntent);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Serves pages straight from the shared fragment list. Only the two-argument constructor, used
	 * in onCreate, sets the list that getItem and getCount read.
	 */
	private class MviewPagerAdapter extends FragmentStatePagerAdapter {
		private ArrayList<Fragment> mfragmentList;

		public MviewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public MviewPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragmentsList) {
			super(fm);
			mfragmentList = fragmentsList;
		}

		@Override
		public Fragment getItem(int position) {
			return mfragmentList.get(position);
		}

		@Override
		public int getCount() {
			return mfragmentList.size();
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		Log.i("asas", "Index Activity ondestory");
	}

	/**
	 * Each container becomes clickable and gets a BoomListener for its fixed tab index.
	 */
	private void initView() {

		boomHomeLL.setClickable(true);
		boomStudyLL.setClickable(true);
		boomHealthLL.setClickable(true);
		boomAPPLL.setClickable(true);
		boomMindLL.setClickable(true);

		// index to fragment
		boomMindLL.setOnClickListener(new BoomListener(ONE));
		boomAPPLL.setOnClickListener(new BoomListener(FOUR));
		boomHealthLL.setOnClickListener(new BoomListener(THREE));
		boomHomeLL.setOnClickListener(new BoomListener(ZERO));
		boomStudyLL.setOnClickListener(new BoomListener(TWO));

	}

	/**
	 * Delegates to setOnBtnClickListener, which moves the pager but does not update the icons.
	 */
	@Override
	public void onClick(View view) {
		setOnBtnClickListener(view);
	}

	/**
	 * Static, so the pending-exit flag is shared by every instance of this class while the process
	 * lives.
	 */
	private static Boolean isExit = false;

	/**
	 * The first press sets the flag and shows a toast, and a timer clears the flag after 3000 ms.
	 * A second press inside that window exits through AppManager.
	 */
	private void exitBy2Click() {
		if (!isExit) {
			isExit = true;
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			// The task cancels its own timer after running, so the timer's thread ends.
			final Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {

				@Override
				public void run() {
					isExit = false;
					tExit.cancel();
				}
			}, 3000);
		} else {
			// For a multi-child login, this resets the teacher-loaded flag and calls clearHelper,
			// so the next child's teacher data is fetched again.
			if (isMultiChild) {
				SharePrefUtil.saveBoolean(getApplicationContext(), IS_FIRST_ENTER_APP_GET_TEACHER_INFO_SUCCESS, false);
				Helper helper = Helper.getInstance(getApplicationContext());
				helper.clearHelper();
			}

			AppManager.getAppManager().exit(this);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is acted on; super is not called and false is returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitBy2Click();
		}
		return false;
	}

	private void setOnBtnClickListener(View view) {
		// Index 4 has no case here, so the app container does nothing through this path.
		switch (view.getId()) {
		case R.id.boom_home_ll:
			viewPager.setCurrentItem(0);
			break;
		case R.id.boom_mind_ll:
			viewPager.setCurrentItem(1);
			break;
		case R.id.boom_study_ll:
			viewPager.setCurrentItem(2);
			break;
		case R.id.boom_health_ll:
			viewPager.setCurrentItem(3);
			break;
		default:
			break;
		}
	}

	/**
	 * Carries a fixed tab index and moves both the pager and the highlighted icon to it.
	 */
	private class BoomListener implements View.OnClickListener {
		private int index = 0;

		public BoomListener(int position) {
			this.index = position;
		}

		@Override
		public void onClick(View view) {
			Utils.log("index", "index = " + index);
			viewPager.setCurrentItem(index);
			changeButtomImageView(index);
		}

	}

	/**
	 * Moves the pager only; the bottom icons keep their previous highlight.
	 */
	public void setCurrentItem(int id) {
		viewPager.setCurrentItem(id);
	}

	//记录上一个底部导航的位置
	private int lastIndex = -1;

	/**
	 * Resets the previously selected icon to its plain drawable, sets the new one to its selector
	 * drawable, and remembers the index. Going from 2 to 3, for example, restores v2_study and
	 * applies v2_sport_health_selector. An index outside 0 to 4 matches no case, so nothing is
	 * highlighted, but lastIndex still changes.
	 */
	public void changeButtomImageView(int index) {
		switch (lastIndex) {
		case ZERO:
			boomHomeBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.v2_homewindows));
			break;
		case ONE:
			boomMindBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.v2_heart));
			break;
		case TWO:
			boomStudyBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.v2_study));
			break;
		case THREE:
			boomHealthBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.v2_sport_health));
			break;
		case FOUR:
			boomAppBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.v2_more_application));
			break;

		}

		switch (index) {
		case ZERO:
			boomHomeBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.v2_homewindows_selector));
			break;
		case ONE:
			boomMindBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.v2_heart_selector));
			break;
		case TWO:
			boomStudyBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.v2_study_selector));
			break;
		case THREE:
			boomHealthBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.v2_sport_health_selector));
			break;
		case FOUR:
			boomAppBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.v2_more_application_selector));
			break;

		}
		lastIndex = index;
	}
}
