/*
 * Tests the home tab from runs signed in as zhangsan. The helpers sign in, read feed rows through
 * the adapter, tap grid menu entries, and go back by finishing the top screen and pausing then
 * resuming the screen below. Some tests change the stub server's login or home data before signing
 * in, so the first screens already see the changed data. The dot test also sends a chat message
 * from a teacher client and waits for the teacher menu's dot to appear. It then opens and leaves
 * screens, expecting each dot to go away. ChatApp is stopped after every test.
 */
package cn.alvarel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import cn.alvarel.android.activity.AnnouncementActivity;
import cn.alvarel.android.activity.V2_ExtraHomeworkActivity;
import cn.alvarel.android.chat.ChatApp;
import cn.alvarel.android.chat.TeacherClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.StubServer;

/**
 * The home tab shows the child's menu grid and feed; a menu entry opens its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@After
	public void end() {
		// Runs after each test, whether or not that test used the chat server.
		ChatApp.stop();
	}

	/** Signs zhangsan in and waits for the home tab's feed. */
	static AppRun home() throws Exception {
		AppRun app = signIn(new AppRun());
		// A feed with at least one row means the home data has loaded.
		AppRun.until("the feed", () -> feed(app).getCount() > 0);
		return app;
	}

	/** Signs zhangsan in on this run (whose server data a test may have changed first). */
	static AppRun signIn(AppRun app) throws Exception {
		app.signedIn("zhangsan", "123456");
		return app;
	}

	static ListView feed(AppRun app) {
		return (ListView) app.current.findViewById(R.id.index_dynamic_list);
	}

	/** The texts shown in the list's row at this position, as its adapter builds it. */
	static List<String> row(ListView list, int position) {
		List<String> out = new ArrayList<String>();
		// The row is built by the adapter at that position, not taken from the screen, so rows
		// that are not on the screen can be read too.
		collect(list.getAdapter().getView(position, null, list), out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// Hidden or gone views are skipped with their children; unlike EvaluateTest's walk, text
		// in EditText fields is kept.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		// The loop's condition checks for a ViewGroup, so leaf views leave the loop at once.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			collect(((ViewGroup) v).getChildAt(i), out);
		}
	}

	/** Leaves the screen on top, as the back key does, and returns to the one below it. */
	static void back(AppRun app, Activity below) throws Exception {
		// finish takes the top screen away, but the screen below is not resumed by that alone.
		app.current.finish();
		Instrumentation system = InstrumentationRegistry.getInstrumentation();
		// A pause then a resume runs the lower screen's onResume again, where it can refresh its
		// data, as when it comes back to the front.
		system.callActivityOnPause(below);
		system.callActivityOnResume(below);
		app.current = below;
		AppRun.idle(300);
	}

	/** Taps the home menu entry at this position and follows the screen it opens. */
	static void openMenu(AppRun app, int position) throws Exception {
		GridView grid = (GridView) app.current.findViewById(R.id.index_head_grid);
		// The grid child at the position is passed as the clicked view, which holds only while the
		// first visible cell is entry 0.
		grid.performItemClick(grid.getChildAt(position), position, position);
		app.settle();
	}

	@Test
	public void homeShowsTheChildsMenuAndFeed() throws Exception {
		AppRun app = home();
		assertTrue(app.texts().containsAll(Arrays.asList("校园信箱", "联系老师", "作业", "我的课堂", "练习", "评价")));
		// Newest first: the class's homework, the announcements with the child's unread count,
		// the child's practice.
		assertEquals(Arrays.asList("王芳", "2025-03-10 17:20", "语文：背诵《春》第一段，完成练习册第12页。", "作业"),
				row(feed(app), 0));
		assertEquals(Arrays.asList("王芳", "2025-03-10 08:30", "本周五下午三点召开家长会，请各位家长准时到校参加。", "公告",
				"有", "2", "条未读公告"), row(feed(app), 1));
		assertEquals(Arrays.asList("赵强", "2025-03-09 19:00", "数学练习：一元二次方程（一）", "练习", "有", "2", "条未完成练习"),
				row(feed(app), 2));

		Activity home = app.current;
		// The first feed row, the homework entry, opens the extra-homework screen.
		feed(app).performItemClick(feed(app).getChildAt(0), 0, 0);
		app.settle();
		app.on(V2_ExtraHomeworkActivity.class);
		back(app, home);
		// Entry 0 is the mailbox, which opens the announcements screen.
		openMenu(app, 0);
		app.on(AnnouncementActivity.class);
	}

	@Test
	public void onlyAMenuWithSomethingUnreadShowsItsNoticeDot() throws Exception {
		AppRun app = new AppRun();
		// The first menu entry's status is changed to 0 before login, so the grid is built from
		// the changed menu data.
		StubServer.start().obj("accounts").getJSONObject("login").getJSONArray("menu_data").getJSONObject(0)
				.put("status", 0);
		signIn(app);
		GridView grid = (GridView) app.current.findViewById(R.id.index_head_grid);
		// All six menu cells must be laid out before their dots are read.
		AppRun.until("the menu", () -> grid.getChildCount() == 6);
		assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.notice_circle).getVisibility());
		// Entry 1 keeps its login data unchanged and shows no dot.
		assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.notice_circle).getVisibility());
	}

	@Test
	public void theMenuDotsFollowWhatIsReadAndTheChatsThatArrive() throws Exception {
		AppRun app = new AppRun();
		StubServer.start().obj("accounts").getJSONObject("login").getJSONArray("menu_data").getJSONObject(0)
				.put("status", 0);
		ChatApp.home(app);
		Activity home = app.current;
		GridView grid = (GridView) home.findViewById(R.id.index_head_grid);
		AppRun.until("the menu", () -> grid.getChildCount() == 6);
		assertEquals(View.VISIBLE, dot(grid, 0));

		TeacherClient teacher = TeacherClient.login("7001");
		// The teacher client sends from 7001 to 5001 and closes; the app receives the message on
		// its own chat connection.
		teacher.send("5001", "1", "明天下午家长会，请准时参加。");
		teacher.close();
		// Only the teacher menu's dot is awaited, because the message arrives over the chat
		// connection and not at once.
		AppRun.until("the teacher menu's dot", () -> dot(grid, 1) == View.VISIBLE);

		openMenu(app, 1);
		back(app, home);
		// Opening the teacher screen and coming back clears its dot.
		assertEquals(View.GONE, dot(grid, 1));

		ListView list = AnnouncementTest.mailbox(app);
		Activity mailbox = app.current;
		// Opening mailbox item 1 is what clears the first menu's dot once the run is back at home.
		AnnouncementTest.open(app, list, 1);
		back(app, mailbox);
		// The run goes back twice, to the mailbox and then to home, so the home screen's onResume
		// runs before the dot is read.
		back(app, home);
		assertEquals(View.GONE, dot(grid, 0));
	}

	private static int dot(GridView grid, int position) {
		// Returns the visibility constant, VISIBLE or GONE, that the tests compare.
		return grid.getChildAt(position).findViewById(R.id.notice_circle).getVisibility();
	}

	@Test
	public void withNothingForTheChildTheFeedAndTheMailboxShowTheirEmptyViews() throws Exception {
		AppRun app = new AppRun();
		JSONObject home = StubServer.start().obj("home");
		// The feed's dynamics and the announcements are emptied before login.
		home.put("dynamics", new org.json.JSONArray()).put("announcements", new org.json.JSONArray());
		signIn(app);
		AppRun.until("the empty feed", () -> app.texts().contains("暂无数据"));
		openMenu(app, 0);
		// The mailbox shows the same empty-state text as the feed, so the wait runs after the menu
		// tap has opened it.
		AppRun.until("the empty mailbox", () -> app.texts().contains("暂无数据"));
	}
}
