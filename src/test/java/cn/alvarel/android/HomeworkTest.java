/*
 * Drives the homework screens end to end under Robolectric: the calendar opened from the home menu
 * grid, a subject's detail where a finish time is picked and handed in, the long-press list of a
 * day's homework, and the extra-homework days with one day's screen. Each test starts from a
 * signed-in AppRun and moves app.current from screen to screen. Where the app would deliver a
 * result, the test passes the detail screen's result back to the calendar by hand. Helpers find a
 * menu cell by its id, find a calendar cell by its date, and read texts of the screen behind the
 * shown one.
 */
package cn.alvarel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import cn.alvarel.android.activity.HomeWorkActivity;
import cn.alvarel.android.activity.ImagePagerActivity;
import cn.alvarel.android.activity.PassedHomeworkActivity;
import cn.alvarel.android.activity.SubjectWorkDetailActivity;
import cn.alvarel.android.activity.V2_ExtraHomeworkActivity;
import cn.alvarel.android.activity.V2_ExtraHomeworkContextActivity;
import cn.alvarel.android.model.MenuModel;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CalendarHelper;
import com.roomorama.caldroid.DateGridFragment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The homework calendar, a subject's homework, finished homework and extra homework.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeworkTest {

	@Test
	public void aDayListsItsSubjectsAndTheTimeHandedInShowsInLaterReads() throws Exception {
		final AppRun app = home();
		// Picks the entry whose MenuModel id is 7, not the seventh cell of the grid.
		openMenu(app, 7);
		HomeWorkActivity calendar = app.on(HomeWorkActivity.class);
		// A short tap loads the day's subjects into the list below the calendar, with the planned
		// and spent times.
		tapDate(calendar, "2026-03-03", false);
		AppRun.until("the day's subjects", () -> app.texts().contains("英语"));
		assertTrue(app.texts().contains("数学"));
		assertTrue(app.texts().contains("(未完成)"));
		assertEquals("75分钟", text(calendar, R.id.except_finish_time_text));

		ListView subjects = (ListView) calendar.findViewById(R.id.subject_finish_listview);
		// Row 0 is the first subject; the click starts SubjectWorkDetailActivity, which app.on
		// then expects on top.
		subjects.performItemClick(subjects.getChildAt(0), 0, 0);
		app.settle();
		app.on(SubjectWorkDetailActivity.class);
		AppRun.until("the homework", () -> app.texts().contains("Unit 3 单词听写"));
		assertTrue(app.texts().contains("抄写Unit 3单词各三遍，准备明天听写。"));
		app.current.findViewById(R.id.finish_time_text).performClick();
		// The finish-time choices show in a popup window, and Robolectric keeps the latest one
		// shown, which is this one.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView times = (ListView) popup.getContentView().findViewById(R.id.finish_time_selector);
		// A null view is enough here: the popup's item listener is handed position 2 directly.
		times.performItemClick(null, 2, 2);
		app.current.findViewById(R.id.finish_button).performClick();
		ShadowActivity detail = shadowOf(app.current);
		// Robolectric does not route the detail screen's result back on its own; receiveResult
		// matches the detail's starting intent to the calendar's recorded request and calls its
		// onActivityResult with the result code and data.
		shadowOf(calendar).receiveResult(app.current.getIntent(), detail.getResultCode(), detail.getResultIntent());
		// texts() and later reads act on app.current, so it must point back at the calendar once
		// the detail is done.
		app.current = calendar;
		AppRun.until("the hand-in", () -> "提交成功".equals(AppRun.toast()));

		// Tapping the same day again reloads it, so the spent time now comes from the hand-in just
		// stored.
		tapDate(calendar, "2026-03-03", false);
		AppRun.until("the day's new spent time", () -> "45分钟".equals(text(calendar, R.id.fact_finish_time_text)));
		assertEquals("(拖延15分钟)", text(calendar, R.id.except_fact_dif_text));

		// A long press opens PassedHomeworkActivity for that day instead of reloading the list.
		tapDate(calendar, "2026-03-03", true);
		app.settle();
		app.on(PassedHomeworkActivity.class);
		AppRun.until("the day's homework", () -> app.texts().contains("Unit 3 单词听写"));
		List<String> texts = app.texts();
		assertEquals("2026-03-03家庭作业", texts.get(0));
		// Texts come in layout order, so each status label sits just before its homework's title.
		assertEquals("已完成！", texts.get(texts.indexOf("Unit 3 单词听写") - 1));
		assertEquals("未完成！", texts.get(texts.indexOf("配方法解方程") - 1));
	}

	@Test
	public void aDayWithoutHomeworkEmptiesTheListAndSaysSo() throws Exception {
		final AppRun app = home();
		openMenu(app, 7);
		HomeWorkActivity calendar = app.on(HomeWorkActivity.class);
		tapDate(calendar, "2026-03-02", false);
		// The first day is loaded so the list has rows, which lets the next step prove they get
		// cleared.
		AppRun.until("the day's subjects", () -> app.texts().contains("语文"));
		// Clears earlier toasts so that toast() can only see one raised by the empty day's load.
		ShadowToast.reset();
		tapDate(calendar, "2026-03-04", false);
		// A day without homework comes back as the fetch-failure toast, and the planned time falls
		// to 0.
		AppRun.until("the empty day", () -> "获取远程数据失败".equals(AppRun.toast()));
		assertEquals("0分钟", text(calendar, R.id.except_finish_time_text));
		assertFalse(app.texts().contains("语文"));
	}

	@Test
	public void extraHomeworkListsItsDaysAndTheTimeHandedInShowsInLaterReads() throws Exception {
		final AppRun app = home();
		// As a homework row of the home feed opens it.
		app.open(new Intent(app.current, V2_ExtraHomeworkActivity.class));
		final V2_ExtraHomeworkActivity days = app.on(V2_ExtraHomeworkActivity.class);
		AppRun.until("the days of extra homework", () -> app.texts().contains("英语"));
		assertTrue(app.texts().containsAll(Arrays.asList("语文", "未提交", "数学", "表扬", "正常")));

		// Pulled up to the end first: the reload after the hand-in still starts from the newest day.
		PullToRefreshListView pull = (PullToRefreshListView) days.findViewById(R.id.homework_listview);
		// A single base time serves every event of the gesture; the later times are offsets from
		// it.
		long now = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 350, 0));
		// Fifteen moves from y 320 up to y -100 in 30-pixel steps, timed now+30 up to now+450,
		// drag the list up past its end to ask for a further page.
		for (int y = 320; y >= -100; y -= 30) {
			pull.dispatchTouchEvent(MotionEvent.obtain(now, now + 350 - y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_UP, 100, -100, 0));
		// The toast says no more pages came; the reload after the hand-in is later checked from
		// the newest day.
		AppRun.until("the end of the days", () -> "没有更多数据".equals(AppRun.toast()));

		ListView rows = pull.getRefreshableView();
		// The row at list position 1 opens V2_ExtraHomeworkContextActivity for that day.
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		app.settle();
		app.on(V2_ExtraHomeworkContextActivity.class);
		AppRun.until("the day's extra homework", () -> app.texts().contains("语文作业内容"));
		assertTrue(app.texts().containsAll(Arrays.asList("3月5日", "阅读《朝花夕拾》第一章并写三百字读后感。", "查看微课")));

		ListView items = (ListView) app.current.findViewById(R.id.extra_homework_lv);
		View first = items.getChildAt(0);
		GridView pictures = (GridView) first.findViewById(R.id.extra_homework_gv);
		pictures.performItemClick(pictures.getChildAt(0), 0, 0);
		// getNextStartedActivity removes the intent it returns, so the next call below sees the
		// micro-lesson's intent, not this one.
		Intent pager = shadowOf(app.current).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
		// The one picture's address is passed with the imageMogr2 suffix added to it.
		assertEquals(Arrays.asList("http://images.school-portal.example/hw_201.png?imageMogr2/auto-orient"),
				pager.getStringArrayListExtra("image_urls"));

		first.findViewById(R.id.tvWeiKe).performClick();
		assertEquals("7-201", shadowOf(app.current).getNextStartedActivity().getStringExtra("topicId"));

		Spinner spinner = (Spinner) first.findViewById(R.id.spinner);
		// Position 2 of the spinner is chosen, and the idle lets its selection callback run before
		// the hand-in button is pressed.
		spinner.setSelection(2);
		AppRun.idle(200);
		first.findViewById(R.id.btn_tj).performClick();
		AppRun.until("the hand-in", () -> "提交成功".equals(AppRun.toast()));
		// The days list is still open beneath the day screen; shows() reads it without leaving the
		// day screen.
		AppRun.until("the days' new state", () -> shows(app, days, "已提交"));

		// Reopening the same intent builds a fresh day screen from stored data, which now has the
		// time handed in and no hand-in button.
		app.open(app.current.getIntent());
		AppRun.until("the day's extra homework", () -> app.texts().contains("45分钟"));
		assertFalse(app.current.findViewById(R.id.btn_tj).isShown());
	}

	/** Starts the app with zhangsan's stored login and waits for the home screen. */
	static AppRun home() throws Exception {
		return new AppRun().signedIn("zhangsan", "123456");
	}

	/** Taps the home menu grid's entry of this menu id. */
	static void openMenu(AppRun app, int menuId) throws Exception {
		// The grid's cells follow the order of the app's menu list, so the index of the matching
		// id is also the cell position.
		GridView grid = (GridView) app.current.findViewById(R.id.index_head_grid);
		List<MenuModel> menus = K12Application.getInstance().getMenuList();
		for (int i = 0; i < menus.size(); i++) {
			if (menus.get(i).getId() == menuId) {
				grid.performItemClick(grid.getChildAt(i), i, i);
				app.settle();
				return;
			}
		}
		// Fails the test when no menu carries the id, rather than tapping a wrong cell.
		throw new AssertionError("no menu " + menuId);
	}

	/** Turns the calendar to the day's month and taps (or long-presses) the day. */
	private static void tapDate(HomeWorkActivity activity, String day, boolean longPress) throws Exception {
		CaldroidFragment calendar = (CaldroidFragment) activity.getSupportFragmentManager().findFragmentById(R.id.calendar);
		Date date = new SimpleDateFormat("yyyy-MM-dd").parse(day);
		// Pages the calendar to the date's month; the idle lets the pager settle before the
		// visible page is read.
		calendar.moveToDate(date);
		AppRun.idle(200);
		// The fragment at the current virtual position is the month now on screen.
		DateGridFragment page = calendar.getFragments().get(calendar.getCurrentVirtualPosition());
		GridView grid = page.getGridView();
		// The grid also holds days of the neighbouring months, so the cell is found by its date in
		// the adapter's list rather than worked out from the day of the month.
		int cell = page.getGridAdapter().getDatetimeList().indexOf(CalendarHelper.convertDateToDateTime(date));
		if (longPress) {
			// The grid's long-click listener is called directly instead of a simulated long press.
			grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(cell), cell, cell);
		} else {
			grid.performItemClick(grid.getChildAt(cell), cell, cell);
		}
	}

	/** Whether the activity behind the one on screen shows the text. */
	private static boolean shows(AppRun app, Activity behind, String text) {
		Activity shown = app.current;
		// texts() reads whatever app.current holds, so it is swapped to the screen behind for one
		// read.
		app.current = behind;
		try {
			return app.texts().contains(text);
		} finally {
			// Restored in finally so the shown screen stays current even if the read throws.
			app.current = shown;
		}
	}

	private static String text(HomeWorkActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
