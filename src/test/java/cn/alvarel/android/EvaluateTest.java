/*
 * Tests the evaluation screens from a run signed in as zhangsan. Steps are taps on the home grid
 * and on the more tab's entries. Web pages are checked by fetching the WebView's last loaded URL
 * again and stripping its tags. A page link is followed by calling the page's "android" JavaScript
 * interface by reflection, with the ids taken from the link. Pager pages are found by the
 * "android:switcher:<pager id>:<position>" tags that FragmentPagerAdapter gives its fragments.
 * Score fields and visible texts are gathered by walking the view tree. commit clears earlier
 * toasts, taps the top bar's right button and returns the next toast, so every commit waits for
 * the server's answer.
 */
package cn.alvarel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.alvarel.android.activity.EvaluateActivity;
import cn.alvarel.android.activity.EvaluateListActivity;
import cn.alvarel.android.activity.V2_MoreQualityActivity;
import cn.alvarel.android.activity.V2_SiXiangPingDeActivity;
import cn.alvarel.android.activity.V2_SiXiangPingDeDetailsActivity;
import cn.alvarel.android.activity.v2_duoyuanzhineng;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The evaluation pages, the more tab's quality evaluation (self, parent and
 * classmates' scores, results) and the multiple-intelligence test.
 */
@RunWith(RobolectricTestRunner.class)
public class EvaluateTest {

	@Test
	public void job15TheEvaluationListOpensEachOfItsViews() throws Exception {
		AppRun app = home();
		ViewGroup grid = (ViewGroup) app.current.findViewById(R.id.index_head_grid);
		// The grid is an AbsListView, so withText returns the grid cell itself, and the cell's
		// real position comes from getPositionForView.
		View item = withText(grid, "评价");
		((AbsListView) grid).performItemClick(item, ((AbsListView) grid).getPositionForView(item), 0);
		EvaluateListActivity list = app.settle().on(EvaluateListActivity.class);
		WebView index = (WebView) list.findViewById(R.id.evaluate_list);
		// The page text is fetched from the server again rather than read from the WebView, which
		// renders nothing under Robolectric.
		String page = page(index);
		assertTrue(page, page.contains("2026学年第一学期综合素质评价 初二(3)班 王芳 2026-12-01 进行中"));
		assertTrue(page, page.contains("2025学年第二学期教师评价 初二(3)班 王芳 2026-06-20 已完成"));

		// Works as a tap on the entry would: the entry's task ids go to the screen's JavaScript
		// bridge, which then starts the evaluation screen.
		follow(index, "2026学年第一学期综合素质评价");
		app.settle().on(EvaluateActivity.class);
		// webView does not wait, so the pager gets time to create its page fragments before they
		// are looked up.
		AppRun.idle(300);
		assertEquals(Arrays.asList("家评", "自评", "互评"), tabs(app, R.id.evaluate_indicator));
		assertTrue(page(webView(app, R.id.evaluate_viewpager, 0, R.id.jiaping_webview)).contains("家长评价 暂未评价"));
		assertTrue(page(webView(app, R.id.evaluate_viewpager, 1, R.id.jiaping_webview)).contains("自我评价 暂未评价"));
		String students = page(webView(app, R.id.evaluate_viewpager, 2, R.id.jiaping_webview));
		assertTrue(students, students.contains("已有2位同学评价"));
		assertTrue(students, students.contains("爱国守法 8.5/10"));

		// The evaluation screen is current now; the run goes back to the list screen, whose
		// WebView bridge starts the next task.
		app.current = list;
		follow(index, "2025学年第二学期教师评价");
		app.settle().on(EvaluateActivity.class);
		AppRun.idle(300);
		// A teacher evaluation has only the one tab, so only pager position 0 is read.
		assertEquals(Arrays.asList("师评"), tabs(app, R.id.evaluate_indicator));
		String teacher = page(webView(app, R.id.evaluate_viewpager, 0, R.id.jiaping_webview));
		assertTrue(teacher, teacher.contains("尊敬师长 9/10 团结同学 8/10 合计：17/20分 评语：尊敬老师，乐于助人。"));
	}

	@Test
	public void job22TheMoreTabOpensTheQualityEvaluationList() throws Exception {
		AppRun app = home();
		app.current.findViewById(R.id.boom_app_ll).performClick();
		AppRun.idle(300);
		assertTrue(app.texts().containsAll(Arrays.asList("张小明", "朝阳实验中学", "综合素质评价", "多元智能测试")));
		ListView rows = qualityList(app);
		List<String> texts = app.texts();
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("2026学年第一学期综合素质评价", "初二(3)班 王芳",
				"2026-12-01", "进行中", "2026学年期中品德评价", "已完成", "2026学年寒假社会实践评价", "未开始")));
		// Four task rows remain once header and footer views are taken from the adapter's count;
		// only three of their titles are asserted above.
		assertEquals(4, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
	}

	@Test
	public void job23ScoresCommittedBySelfParentAndClassmatesMakeTheResults() throws Exception {
		AppRun app = home();
		// Kept so that the end of the test can open a fresh quality list from the home screen.
		Activity home = app.current;
		home.findViewById(R.id.boom_app_ll).performClick();
		ListView rows = qualityList(app);
		// Kept so that the task can be reopened from the same list after the classmates are
		// scored.
		Activity list = app.current;
		openTask(app, rows, "2026学年第一学期综合素质评价");
		assertEquals(Arrays.asList("家评", "自评", "互评", "结果汇总"), tabs(app, R.id.sixiangpingde_topbar_index_vp_id));

		View parent = page(app, 0);
		assertTrue(texts(parent).contains("综合得分:0分"));
		// Five values: score asserts that the page has exactly five score fields.
		score(parent, "10", "10", "10", "10", "10");
		((EditText) parent.findViewById(R.id.v2_sixiangpingde_normal_et)).setText("在家表现很好");
		// The parent's toast is not checked; the saved value is checked after the task is
		// reopened.
		commit(app);
		clickTab(app, "自评");
		score(page(app, 1), "8", "8", "8", "8", "8");
		assertEquals("提交成功", commit(app));

		clickTab(app, "互评");
		Activity task = app.current;
		// The classmates list is on the third pager page; its row texts give the order of the loop
		// below.
		ListView classmates = (ListView) page(app, 2).findViewById(R.id.v2_sixiangpinde_huping_lv);
		assertEquals(Arrays.asList("李小红", "王小华"), texts(classmates));
		for (String name : new String[] {"李小红", "王小华"}) {
			// Each classmate's detail screen becomes current, so every pass starts again from the
			// task screen that owns the list.
			app.current = task;
			View row = withText(classmates, name);
			classmates.performItemClick(row, classmates.getPositionForView(row), 0);
			app.settle().on(V2_SiXiangPingDeDetailsActivity.class);
			// The detail screen is an activity and not a pager page, so its score fields are
			// searched from the window's decor view.
			AppRun.until("the classmate's items", () -> !inputs(app.current.getWindow().getDecorView()).isEmpty());
			assertTrue(app.texts().contains("2026学年第一学期综合素质评价"));
			score(app.current.getWindow().getDecorView(), "9", "9", "9", "9", "9");
			assertEquals("提交成功", commit(app));
		}

		app.current = list;
		// Reopening builds a new screen that loads the saved scores from the server, rather than
		// keeping the typed ones.
		openTask(app, rows, "2026学年第一学期综合素质评价");
		assertEquals("10", inputs(page(app, 0)).get(0).getText().toString());
		clickTab(app, "结果汇总");
		// For 爱国守法 the weighted score is 10×0.2 + 8×0.2 + 8.5×0.3 + 9×0.3 = 8.85, which the page
		// shows as 8.9.
		List<String> result = texts(page(app, 3));
		// 爱国守法: parent 10, self 8, classmates (8 + 9) / 2, teacher 9, weighted 20/20/30/30.
		assertTrue(result.toString(), result.containsAll(Arrays.asList("综合得分:43.6分", "满分50分",
				"爱国守法", "10", "8", "8.5", "9", "8.9", "在家表现很好")));

		// A fresh list shows the task as done: every part is now scored.
		app.current = home;
		qualityList(app);
		List<String> texts = app.texts();
		// A row's texts come in the order title, class and teacher, date, status, so the status is
		// three texts after the title.
		assertEquals("已完成", texts.get(texts.indexOf("2026学年第一学期综合素质评价") + 3));
	}

	@Test
	public void anUnscoredOrTooHighItemBlocksTheCommit() throws Exception {
		AppRun app = home();
		app.current.findViewById(R.id.boom_app_ll).performClick();
		openTask(app, qualityList(app), "2026学年第一学期综合素质评价");
		clickTab(app, "自评");
		View self = page(app, 1);
		// The empty string leaves the fifth item unscored while still filling the other four
		// fields.
		score(self, "8", "8", "8", "8", "");
		assertEquals("请按提示打分", commit(app));
		// Above the item's highest score the field is cleared and the item stays unscored.
		EditText last = inputs(self).get(4);
		last.setText("12");
		// The field reads empty straight after setText, because the screen reacts to the text
		// change.
		assertEquals("", last.getText().toString());
		assertEquals("请按提示打分", commit(app));
	}

	@Test
	public void aClosedTaskShowsItsScoresButRefusesNewOnes() throws Exception {
		AppRun app = home();
		app.current.findViewById(R.id.boom_app_ll).performClick();
		openTask(app, qualityList(app), "2026学年期中品德评价");
		// The closed task has no classmates tab, so only positions 0 and 1 exist in its pager.
		assertEquals(Arrays.asList("家评", "自评"), tabs(app, R.id.sixiangpingde_topbar_index_vp_id));
		clickTab(app, "自评");
		View self = page(app, 1);
		assertTrue(texts(self).containsAll(Arrays.asList("满分10分", "综合得分:9分", "按时作息", "每天按时起床、睡觉")));
		assertEquals("我能按时作息。", ((EditText) self.findViewById(R.id.v2_sixiangpingde_normal_et)).getText().toString());
		// The saved scores and comment are shown, but the server refuses the commit, and its
		// reason comes back as the toast.
		assertEquals("提交失败:评价已结束", commit(app));
	}

	@Test
	public void job24TheMultipleIntelligenceEntryOpensTheTestPage() throws Exception {
		AppRun app = home();
		app.current.findViewById(R.id.boom_app_ll).performClick();
		AppRun.idle(300);
		app.current.findViewById(R.id.more_index_item_duoyuan).performClick();
		app.settle().on(v2_duoyuanzhineng.class);
		assertTrue(app.texts().contains("多元智能测试"));
		// The test page is read at the URL the WebView was given.
		String page = page((WebView) app.current.findViewById(R.id.duoyuan_webview));
		assertTrue(page, page.contains("张小明 测试日期：2026-11-20 语言智能 82 逻辑数学智能 91"));
		assertTrue(page, page.contains("优势智能：逻辑数学智能"));
	}

	// --- the screens' parts

	/**
	 * Signs zhangsan in and follows the start to the home screen (on a cold start the login
	 * answers after AppRun's first settle).
	 */
	private static AppRun home() throws Exception {
		return new AppRun().signedIn("zhangsan", "123456");
	}

	/** From the more tab, opens the quality evaluation list and waits for its rows. */
	private static ListView qualityList(AppRun app) throws Exception {
		// The run idles first so that the more tab's entries can be clicked.
		AppRun.idle(300);
		app.current.findViewById(R.id.more_index_item_text).performClick();
		app.settle().on(V2_MoreQualityActivity.class);
		final ListView rows = ((PullToRefreshListView) app.current.findViewById(R.id.more_quality_evaluate_lv)).getRefreshableView();
		// The adapter's count includes the header and footer views that job22 subtracts, so more
		// than two items means the task rows have arrived.
		AppRun.until("the task list", () -> rows.getAdapter().getCount() > 2);
		AppRun.idle(200);
		return rows;
	}

	private static void openTask(AppRun app, ListView rows, String title) throws Exception {
		View row = withText(rows, title);
		rows.performItemClick(row, rows.getPositionForView(row), 0);
		app.settle().on(V2_SiXiangPingDeActivity.class);
		// The task screen gets time to build its tabs and load each page's items.
		AppRun.idle(1000);
	}

	/** The view of the pager's page at this position (its fragment as FragmentPagerAdapter tags it). */
	private static View page(AppRun app, int position) throws Exception {
		// The tag depends on the pager id and the position; any other pager on the screen would
		// need a different id.
		final Fragment f = ((FragmentActivity) app.current).getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.sixiangpingde_topbar_index_viewpager_body + ":" + position);
		// Waits both for the fragment's view and for some visible text in it, so the page's data
		// has been drawn.
		AppRun.until("page " + position, () -> f.getView() != null && !texts(f.getView()).isEmpty());
		return f.getView();
	}

	private static WebView webView(AppRun app, int pager, int position, int id) {
		Fragment f = ((FragmentActivity) app.current).getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + pager + ":" + position);
		// Unlike page, this does not wait, so callers idle before using it.
		return (WebView) f.getView().findViewById(id);
	}

	private static List<String> tabs(AppRun app, int indicator) {
		return texts(app.current.findViewById(indicator));
	}

	private static void clickTab(AppRun app, String title) throws Exception {
		// The indicator's deepest view that shows the title is clicked, which is how a tab is
		// chosen.
		withText(app.current.findViewById(R.id.sixiangpingde_topbar_index_vp_id), title).performClick();
		AppRun.idle(300);
	}

	/** Types the scores into the score fields, in order. */
	private static void score(View root, String... scores) {
		List<EditText> fields = inputs(root);
		// A wrong field count fails here, before any text is typed.
		assertEquals(scores.length, fields.size());
		for (int i = 0; i < scores.length; i++) {
			fields.get(i).setText(scores[i]);
		}
	}

	/** Clicks 提交 and waits for the server's answer. */
	private static String commit(AppRun app) throws Exception {
		// The previous toast is cleared so that an older answer is not taken for this commit's
		// answer.
		org.robolectric.shadows.ShadowToast.reset();
		app.current.findViewById(R.id.topbar_right).performClick();
		AppRun.until("an answer", () -> AppRun.toast() != null);
		return AppRun.toast();
	}

	private static List<EditText> inputs(View root) {
		List<EditText> out = new ArrayList<EditText>();
		collectInputs(root, out);
		return out;
	}

	private static void collectInputs(View v, List<EditText> out) {
		// Only views with the score field's id are collected, in tree order, which is the order
		// score fills them.
		if (v.getId() == R.id.v2_sixiang_normal_child_et) {
			out.add((EditText) v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collectInputs(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	private static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		collectTexts(v, out);
		return out;
	}

	private static void collectTexts(View v, List<String> out) {
		// A hidden or gone view is skipped with all of its children.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Text in EditText fields is left out so that typed scores do not mix with labels; empty
		// TextViews are left out too.
		if (v instanceof TextView && !(v instanceof EditText) && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collectTexts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** The child of the group (a list row, a tab) that shows this text. */
	private static View withText(View root, String text) {
		ViewGroup g = (ViewGroup) root;
		for (int i = 0; i < g.getChildCount(); i++) {
			if (texts(g.getChildAt(i)).contains(text)) {
				View c = g.getChildAt(i);
				// Inside a list the row itself is returned, because performItemClick needs the
				// row. Elsewhere the search goes down the first matching branch until it reaches a
				// TextView.
				return c instanceof TextView || root instanceof AbsListView ? c : withText(c, text);
			}
		}
		// The failure message lists what the group does show.
		throw new AssertionError("no " + text + " in " + texts(root));
	}

	// --- the web pages

	/** The text of the page the web view loaded, as the school's server sends it. */
	private static String page(WebView webView) throws Exception {
		String url = shadowOf(webView).getLastLoadedUrl();
		try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
			// The "\\A" delimiter makes the whole stream one token, so next() returns the full
			// page.
			String html = s.useDelimiter("\\A").next();
			// Every tag becomes a space and runs of whitespace collapse, so "<h3>A</h3><p>B</p>"
			// becomes "A B".
			return html.replaceAll("<[^>]+>", " ").replaceAll("\\s+", " ").trim();
		}
	}

	/** Runs the link of the page's entry with this title, as the page's script does. */
	private static void follow(WebView webView, String title) throws Exception {
		String url = shadowOf(webView).getLastLoadedUrl();
		String html;
		try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
			html = s.useDelimiter("\\A").next();
		}
		// The link's two word-character ids are taken from the get_task_id call right before the
		// entry's h3 title.
		Matcher m = Pattern.compile("javascript:android\\.get_task_id\\('(\\w*)','(\\w*)'\\)\"><h3>" + title).matcher(html);
		assertTrue(html, m.find());
		// The object registered under the name "android" is the same bridge the page's script
		// calls.
		Object js = shadowOf(webView).getJavascriptInterface("android");
		Method call = js.getClass().getMethod("get_task_id", String.class, String.class);
		// setAccessible lets the reflective call go through even where the bridge's class is not
		// public.
		call.setAccessible(true);
		call.invoke(js, m.group(1), m.group(2));
	}
}
