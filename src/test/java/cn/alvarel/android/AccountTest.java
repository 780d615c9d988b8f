/*
 * Robolectric tests that drive the app through AppRun against StubServer. They cover the routing
 * at start, choosing a school, login validation, the agreement page, a parent choosing a child,
 * and the home tabs. AppRun resets the server's data for each run, so names, domains and ids come
 * from that data. chooseSchool, login and click are package-level helpers that other test classes
 * also call. Each step waits for the looper and the background requests through AppRun.idle, until
 * or settle before the next check.
 */
package cn.alvarel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.alvarel.android.activity.Agree;
import cn.alvarel.android.activity.DistrictSelecterActivity;
import cn.alvarel.android.activity.ForgetPasswordActivity;
import cn.alvarel.android.activity.HomeIndexActivity;
import cn.alvarel.android.activity.LoginActivity;
import cn.alvarel.android.activity.NewSchoolActivity;
import cn.alvarel.android.activity.SchoolSelectorActivity;
import cn.alvarel.android.activity.SelectStuActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.net.HttpURLConnection;
import java.net.URL;

import stub.server.StubServer;

/**
 * The start, school choice, login with its agreement, choosing a child and the home
 * shell, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Test
	public void theStartRoutesByTheStoredUser() throws Exception {
		// With nothing stored, the start ends on the login screen.
		new AppRun().launch().on(LoginActivity.class);

		// A stored user without a stored school goes back to login.
		K12Application k12 = K12Application.getInstance();
		// Only a user id is stored, with no school and no credentials; getPreferenceUser makes the
		// application reload the user from these preferences before the next start.
		k12.getSharedPreferences(k12.getString(R.string.preference_user_key), 0).edit()
				.putInt(k12.getString(R.string.preference_user_id_key), 1).commit();
		k12.getPreferenceUser();
		new AppRun().launch().on(LoginActivity.class);
		assertEquals("请重新登录", AppRun.toast());

		// signedIn stores a school and credentials, so the start logs in by itself and reaches
		// home; the child's name comes from the server's answer.
		AppRun app = new AppRun().signedIn("zhangsan", "123456");
		app.on(HomeIndexActivity.class);
		assertEquals("张小明", K12Application.getInstance().getUser_2().getName());
	}

	@Test
	public void aStoredLoginThatNoLongerWorksGoesBackToLogin() throws Exception {
		// The stored password fails the automatic login, so the start returns to login with the
		// server's error as a toast.
		AppRun app = new AppRun().signedIn("zhangsan", "wrong");
		app.on(LoginActivity.class);
		assertEquals("用户名或密码错误", AppRun.toast());
	}

	@Test
	public void provinceCityDistrictAndSchoolAreChosenFromTheServersList() throws Exception {
		AppRun app = new AppRun().launch();
		// Indices 0, 0, 0, 1 pick the first province, city and district and the second school. The
		// login screen, the school's student domain and the district id must then all reflect that
		// choice.
		chooseSchool(app, 0, 0, 0, 1);
		assertEquals("朝阳第二中学", ((TextView) app.on(LoginActivity.class).findViewById(R.id.school_selector)).getText());
		assertEquals("student.school-b.example", K12Application.getInstance().getSchool().getStudentDomain());
		assertEquals(110105, K12Application.getInstance().getDistrictId());
	}

	@Test
	public void theSchoolSelectorStepsThroughTheRegionsAndHandsTheSchoolToLogin() throws Exception {
		// Its pre-draw listener asks for a new layout every frame: frames come only as the clock moves.
		ShadowChoreographer.setPaused(true);
		AppRun app = new AppRun().launch();
		LoginActivity login = app.on(LoginActivity.class);
		// As the system opens it for LoginActivity's request 1, whose result carries the school.
		login.startActivityForResult(new Intent(login, NewSchoolActivity.class), 1);
		app.settle();
		NewSchoolActivity selector = app.on(NewSchoolActivity.class);
		ViewFlipper flipper = (ViewFlipper) selector.findViewById(R.id.view_flipper);
		// Child 1 of the flipper is the region list; the selector switches to it once the regions
		// have loaded.
		AppRun.until("the region list", () -> flipper.getDisplayedChild() == 1);
		// Confirming before a school is chosen is refused with a toast, and the selector stays
		// open.
		selector.findViewById(R.id.school_selector_button).performClick();
		assertEquals("请先选择学校", AppRun.toast());

		// Province and city are picked from popups; district and school are picked from the
		// screen's own grid and list.
		pick(selector, R.id.province_selector, 1);
		pick(selector, R.id.city_selector, 0);
		click((GridView) selector.findViewById(R.id.district_container), 0);
		click((ListView) selector.findViewById(R.id.school_container), 0);
		selector.findViewById(R.id.school_selector_button).performClick();
		app.settle();
		// settle delivers the selector's result to the login screen's request 1, which shows the
		// school's name.
		assertEquals("徐汇育才中学", ((TextView) app.on(LoginActivity.class).findViewById(R.id.school_selector)).getText());
	}

	/** Opens the popup of the province or city button and taps the entry at position in its grid. */
	private static void pick(NewSchoolActivity selector, int button, int position) throws Exception {
		selector.findViewById(button).performClick();
		// The popup just opened by the button, taken from the application's shadow.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		click((GridView) popup.getContentView().findViewById(R.id.school_selector_pop), position);
		// A tap in the grid must also close the popup.
		assertFalse(popup.isShowing());
	}

	@Test
	public void loginOpensHomeAndRefusesWrongInput() throws Exception {
		AppRun app = new AppRun().launch();
		// The name is checked before the school: an empty name gets the schoolroll error even
		// though no school is chosen yet.
		login(app, "", "123456");
		assertEquals(app.current.getString(R.string.login_error_empty_schoolroll), AppRun.toast());
		login(app, "zhangsan", "123456");
		assertEquals(app.current.getString(R.string.login_error_empty_school), AppRun.toast());

		chooseSchool(app, 0, 0, 0, 0);
		// With a school chosen, a wrong password keeps the login screen and shows the server's
		// error.
		login(app, "zhangsan", "bad");
		app.on(LoginActivity.class);
		assertEquals("用户名或密码错误", AppRun.toast());

		// A course that has no teacher yet.
		StubServer.start().obj("accounts").getJSONArray("courses").getJSONObject(2).put("teacher_info", new JSONArray());
		login(app, "zhangsan", "123456");
		app.on(HomeIndexActivity.class);
		// The class name comes from the live login; the grade name below must survive a rebuild
		// from preferences.
		assertEquals("初二(3)班", K12Application.getInstance().getUser_2().getClassName());
		// As a new start rebuilds the user from what the login stored.
		K12Application.getInstance().getPreferenceUser();
		assertEquals("初二", K12Application.getInstance().getUser_2().getGradeName());
	}

	@Test
	public void theAgreementOpensFromLoginAndTheForgottenPasswordScreenShows() throws Exception {
		AppRun app = new AppRun().launch();
		app.on(LoginActivity.class).findViewById(R.id.agree).performClick();
		app.settle();
		// The WebView's last loaded URL is fetched with a real HTTP connection and must answer
		// 200.
		String url = shadowOf((android.webkit.WebView) app.on(Agree.class).findViewById(R.id.agreewebview)).getLastLoadedUrl();
		HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, page.getResponseCode());

		// Built directly rather than through AppRun; only the root of its content view is checked.
		ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
		assertTrue(((android.view.ViewGroup) forget.findViewById(android.R.id.content)).getChildAt(0) instanceof android.widget.LinearLayout);
	}

	@Test
	public void aParentOfTwoChoosesOneAndLandsOnHome() throws Exception {
		AppRun app = new AppRun().launch();
		chooseSchool(app, 0, 0, 0, 0);
		// This account has two children, so the login leads to the child list rather than home.
		login(app, "lisi", "654321");
		ListView children = (ListView) app.on(SelectStuActivity.class).findViewById(R.id.select_stu_listview);
		assertEquals(2, children.getAdapter().getCount());
		app.current.findViewById(R.id.select_stu_confirm_btn).performClick();
		assertEquals("请选择要查看的孩子", AppRun.toast());

		// A fresh row view from the adapter; clicking its radio button must record the choice used
		// by the confirm button.
		RadioButton second = (RadioButton) children.getAdapter().getView(1, null, children).findViewById(R.id.select_stu_radiobtn);
		assertEquals("李小刚", second.getText());
		second.performClick();
		app.current.findViewById(R.id.select_stu_confirm_btn).performClick();
		app.settle();
		app.on(HomeIndexActivity.class);
		assertEquals("初一(2)班", K12Application.getInstance().getUser_2().getClassName());
	}

	@Test
	public void homeSwitchesBetweenItsFiveTabs() throws Exception {
		AppRun app = new AppRun().signedIn("zhangsan", "123456");
		HomeIndexActivity home = app.on(HomeIndexActivity.class);
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) home.findViewById(R.id.index_viewpager);
		// Tabs and expected pages pair by index; the home tab, clicked last, returns the pager to
		// page 0.
		int[] tabs = { R.id.boom_mind_ll, R.id.boom_study_ll, R.id.boom_health_ll, R.id.boom_app_ll, R.id.boom_home_ll };
		int[] pages = { 1, 2, 3, 4, 0 };
		for (int i = 0; i < tabs.length; i++) {
			home.findViewById(tabs[i]).performClick();
			// Gives the pager time to switch before its page is read.
			AppRun.idle(200);
			assertEquals(pages[i], pager.getCurrentItem());
		}
		assertTrue(app.texts().contains("张小明"));
	}

	/** On the login screen: the school button, then a province, city, district and school. */
	static void chooseSchool(AppRun app, int province, int city, int district, int school) throws Exception {
		// Login opens the region picker; the district choice opens the school list, whose top-bar
		// button confirms and returns to login.
		app.on(LoginActivity.class).findViewById(R.id.school_selector).performClick();
		app.settle();
		DistrictSelecterActivity picker = app.on(DistrictSelecterActivity.class);
		final ListView provinces = (ListView) picker.findViewById(R.id.province_list);
		// The province list fills only after the server's regions arrive.
		AppRun.until("the region list", () -> provinces.getAdapter() != null && provinces.getAdapter().getCount() > 0);
		click(provinces, province);
		click((ListView) picker.findViewById(R.id.city_list), city);
		click((ListView) picker.findViewById(R.id.district_list), district);
		app.settle();
		ListView schools = (ListView) app.on(SchoolSelectorActivity.class).findViewById(R.id.school_select_list);
		click(schools, school);
		app.current.findViewById(R.id.topbar_right).performClick();
		app.settle();
	}

	static void login(AppRun app, String name, String password) throws Exception {
		LoginActivity login = app.on(LoginActivity.class);
		((EditText) login.findViewById(R.id.login_username)).setText(name);
		((EditText) login.findViewById(R.id.login_pwd)).setText(password);
		login.findViewById(R.id.login_button).performClick();
		// Lets the login request finish on its thread, then follows the screens it opens.
		AppRun.idle(1000);
		app.settle();
	}

	static void click(AbsListView list, int position) throws Exception {
		AppRun.idle(100);
		// The row view comes from getView rather than from an attached child, and position doubles
		// as the id; the idles before and after let the adapter fill and the click's work run.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		AppRun.idle(100);
	}
}
