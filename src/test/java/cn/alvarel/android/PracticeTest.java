/*
 * Tests the practice list, the analysis tab, handing in answers and the start and end limits. It
 * also holds the helpers that PhotoAndDownloadTest reuses. openPractice signs in and taps menu
 * item 14, and openRow and openAnswer tap list rows and wait for the data. Each helper that starts
 * a screen calls app.settle(), and the caller then takes that screen with app.on. Screens are read
 * through find, withText and textsOf, which walk the view tree depth-first and skip any subtree
 * that is not VISIBLE. Waits use AppRun.until because list and detail contents arrive from the
 * StubServer after the screen opens.
 */
package cn.alvarel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.alvarel.android.activity.ExerciseCommitActivity;
import cn.alvarel.android.activity.PhotoPickerActivity;
import cn.alvarel.android.activity.PracticeShowDetailActivity;
import cn.alvarel.android.activity.V2_PracticeActivity;
import cn.alvarel.android.model.MenuModel;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.server.StubServer;

/**
 * Practice and exercises — the list with its wrong questions, the analysis, a handed-in
 * practice with its answers and files, answering a new one with choices and a photo. Rows of the
 * list, newest first: 405 not started, 404 open, 403 handed in, 402 reviewed, 401 expired.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class PracticeTest {

	@Test
	public void theListShowsThePracticesAndAReviewedOneItsWrongAnswersAndFiles() throws Exception {
		final AppRun app = openPractice();
		// The list fills in after the server answers, so the texts are read only once a row's text
		// is shown.
		AppRun.until("practice list", () -> app.texts().contains("《观沧海》《次北固山下》默写"));
		List<String> texts = app.texts();
		assertTrue(texts.containsAll(Arrays.asList("寒假文言文阅读", "分数的加减法：完成选择题和判断题，填空题写在纸上拍照上传",
				"Unit 5 名词复数与一般过去时", "未提交", "已提交", "已批阅", "已过期")));
		// A practice of another class must not appear in this student's list.
		assertFalse("another class's practice", texts.contains("《春》字词练习"));
		// The reviewed practice lists the numbers of its questions that are not right.
		assertEquals(Arrays.asList("2", "3", "4", "5"), textsOf(row(app, 4).findViewById(R.id.gv_error_num)));

		openRow(app, 4);
		PracticeShowDetailActivity detail = app.on(PracticeShowDetailActivity.class);
		AppRun.until("reviewed practice", () -> app.texts().contains("一元一次方程：解下列方程，解答题写出过程并拍照上传"));
		assertTrue(app.texts().containsAll(Arrays.asList("数学练习", "赵强", "已批阅")));
		// The reviewed detail splits the wrong question numbers by kind: 2 and 3 are choices, 4 a
		// judgement and 5 a worked solution.
		assertEquals(Arrays.asList("2", "3"), textsOf(detail.findViewById(R.id.choice_recyclerView)));
		assertEquals(Arrays.asList("4"), textsOf(detail.findViewById(R.id.judge_recyclerView)));
		assertEquals(Arrays.asList("5"), textsOf(detail.findViewById(R.id.solve_recyclerView)));
		// The solve grid's adapter item is the name of the uploaded picture and carries the
		// student id 1001 and the practice id 402.
		assertEquals("the photographed answer", "practice-1001-402-41.png",
				((GridView) detail.findViewById(R.id.solve_gridView)).getAdapter().getItem(0));
		assertEquals("the practice's file", 1, ((GridView) detail.findViewById(R.id.publish_content_gridView)).getCount());
	}

	@Test
	public void theAnalysisCountsWrongAnswersByKnowledgePointAndCourse() throws Exception {
		final AppRun app = openPractice();
		click(app.current.findViewById(R.id.practice_indicator), "分析");
		// First all courses (全科), then the one tapped in the strip.
		final View rows = app.current.findViewById(R.id.middlerecyclerView);
		AppRun.until("analysis", () -> textsOf(rows).contains("一般过去时"));
		// textsOf yields each analysis row as four texts: its number, the knowledge point and two
		// two-digit counts.
		assertEquals(Arrays.asList("1", "一元一次方程的解法", "02", "03", "2", "移项与合并同类项", "02", "02", "3", "一般过去时", "01", "01"),
				textsOf(rows));
		View courses = app.current.findViewById(R.id.footrecyclerview);
		click(courses, "英语");
		// With 英语 chosen only the one knowledge point of that course remains, renumbered 1.
		AppRun.until("英语", () -> textsOf(rows).equals(Arrays.asList("1", "一般过去时", "01", "01")));
		click(courses, "语文");
		// A course with no wrong answers shows the empty message instead of rows.
		AppRun.until("语文", () -> app.texts().contains("暂无数据"));
	}

	@Test
	public void answeringWithChoicesAndAPhotoHandsThePracticeIn() throws Exception {
		DeviceAlbum.install();
		DeviceAlbum.photo("Camera", "IMG_0001.png");
		final AppRun app = openPractice();
		// The list activity is kept because app.current moves to the answer screen and has to be
		// pointed back here after handing in.
		V2_PracticeActivity practice = app.on(V2_PracticeActivity.class);
		final ExerciseCommitActivity commit = openAnswer(app, 2);
		// Question 0 gets option B, and question 1 gets both A and C, so a choice question takes
		// more than one option; the detail later shows them as "1、 B" and "2、 A C".
		choose(commit, 0, 1);
		choose(commit, 1, 0);
		choose(commit, 1, 2);
		RecyclerView judges = find(commit.getWindow().getDecorView(), R.id.item_ex_commit_pd_recyclerview);
		judges.getChildAt(0).performClick();
		judges.getChildAt(1).performClick();
		addFillInPhotos(app, commit);
		PhotoPickerActivity picker = app.on(PhotoPickerActivity.class);
		checkPhoto(picker, 0);
		picker.findViewById(R.id.photo_picker_done).performClick();
		app.settle();

		// The top bar's right button hands in; the screen finishes only after the server accepts
		// it.
		commit.findViewById(R.id.topbar_right).performClick();
		AppRun.until("handed in", () -> commit.isFinishing());
		assertEquals("提交成功", AppRun.toast());
		app.current = practice;
		// Row 2 is practice 404, which was open and must now show as handed in once the list
		// reloads.
		AppRun.until("list reloaded", () -> textsOf(row(app, 2)).contains("已提交"));

		openRow(app, 2);
		final PracticeShowDetailActivity detail = app.on(PracticeShowDetailActivity.class);
		AppRun.until("handed-in practice", () -> app.texts().contains("已提交"));
		assertEquals(Arrays.asList("1、", "B", "2、", "A", "C"), textsOf(detail.findViewById(R.id.choice_detail_lv)));
		assertEquals(Arrays.asList("3、", "4、"), textsOf(detail.findViewById(R.id.judge_recyclerView)));
		Object photo = ((GridView) detail.findViewById(R.id.blank_gridView)).getAdapter().getItem(0);
		// The picture's name in the detail must be a key of the StubServer's file map, which
		// proves that the upload reached the server.
		assertTrue("the photo was uploaded to the image host", StubServer.start().files.containsKey(photo));

		// Judgement 4 was answered wrongly; the analysis of 数学 counts it.
		app.current = practice;
		click(practice.findViewById(R.id.practice_indicator), "分析");
		click(practice.findViewById(R.id.footrecyclerview), "数学");
		final View analysis = practice.findViewById(R.id.middlerecyclerView);
		AppRun.until("analysis", () -> textsOf(analysis).contains("异分母分数的通分"));
		List<String> texts = textsOf(analysis);
		// The three texts from the knowledge point onward are its name and its two counts.
		assertEquals(Arrays.asList("异分母分数的通分", "01", "02"),
				texts.subList(texts.indexOf("异分母分数的通分"), texts.indexOf("异分母分数的通分") + 3));
	}

	@Test
	public void handingInNeedsEveryKindOfQuestionAnswered() throws Exception {
		final AppRun app = openPractice();
		ExerciseCommitActivity commit = openAnswer(app, 2);
		View submit = commit.findViewById(R.id.topbar_right);
		// Checks run in the order choices, judgements, fill-in photos; each missing kind stops the
		// hand-in with its own toast.
		submit.performClick();
		assertEquals("选择题未完成", AppRun.toast());
		choose(commit, 0, 1);
		choose(commit, 1, 0);
		submit.performClick();
		assertEquals("判断题未完成", AppRun.toast());
		RecyclerView judges = find(commit.getWindow().getDecorView(), R.id.item_ex_commit_pd_recyclerview);
		judges.getChildAt(0).performClick();
		judges.getChildAt(1).performClick();
		submit.performClick();
		assertEquals("请上传填空题答案", AppRun.toast());
		AppRun.idle(500);
		// After half a second the screen is still open, because no failed check sends anything.
		assertFalse(commit.isFinishing());
	}

	@Test
	public void aPracticeOpensForAnsweringOnlyBetweenItsStartAndEnd() throws Exception {
		final AppRun app = openPractice();
		// More than five counts the pull-to-refresh header plus all five rows.
		AppRun.until("practice list", () -> practiceList(app).getCount() > 5);
		// Row 1 is the not-started practice 405: it only toasts, and no screen is started.
		practiceList(app).performItemClick(null, 1, 0);
		assertEquals("该练习未开始", AppRun.toast());
		assertNull(shadowOf(app.current).getNextStartedActivity());

		// Row 5 is the expired practice 401: it toasts, but the answer screen still opens in
		// read-only form without the hand-in button.
		openRow(app, 5);
		assertEquals("该练习已过期", AppRun.toast());
		ExerciseCommitActivity commit = app.on(ExerciseCommitActivity.class);
		AppRun.until("questions", () -> app.texts().contains("《观沧海》《次北固山下》默写"));
		assertEquals("no 提交 after the end", View.GONE, commit.findViewById(R.id.topbar_right).getVisibility());
	}

	/** Opens the practice screen from the home tab's menu item 练习 (id 14). */
	static AppRun openPractice() throws Exception {
		final AppRun app = new AppRun().signedIn("zhangsan", "123456");
		// The menu's order is not fixed, so item 14 is found by its id; the loop stops at the
		// first match.
		GridView menu = (GridView) app.current.findViewById(R.id.index_head_grid);
		int position = 0;
		while (((MenuModel) menu.getAdapter().getItem(position)).getId() != 14) {
			position++;
		}
		menu.performItemClick(null, position, 0);
		app.settle();
		app.on(V2_PracticeActivity.class);
		return app;
	}

	static ListView practiceList(AppRun app) {
		// The pull-to-refresh wrapper holds the real ListView, whose adapter position 0 is the
		// header.
		return ((PullToRefreshListView) app.current.findViewById(R.id.lvPractice)).getRefreshableView();
	}

	/** The list row at this position (the pull-to-refresh header is position 0). */
	static View row(AppRun app, int position) {
		ListView list = practiceList(app);
		// getChildAt indexes laid-out children, not adapter positions; e.g. position 4 with first
		// visible 0 is child 4, and a row off screen gives null.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Taps the list row at this position once the list holds it, and follows the screen it opens. */
	static void openRow(final AppRun app, final int position) throws Exception {
		// The count includes the header, so position 5 needs at least six entries before the tap.
		AppRun.until("practice list", () -> practiceList(app).getCount() > position);
		practiceList(app).performItemClick(null, position, 0);
		app.settle();
	}

	/** Opens the answer screen of the practice at this row and waits for its questions. */
	static ExerciseCommitActivity openAnswer(final AppRun app, int position) throws Exception {
		openRow(app, position);
		ExerciseCommitActivity commit = app.on(ExerciseCommitActivity.class);
		// The fill-in heading shows only once the questions have loaded from the server.
		AppRun.until("questions", () -> app.texts().contains("填空题"));
		return commit;
	}

	/** Taps an option (0 for A) of the choice question at this place. */
	static void choose(ExerciseCommitActivity commit, int question, int option) {
		// The first visible choice list in the window is used; each row has its own grid of
		// options, indexed from 0.
		ListView choices = find(commit.getWindow().getDecorView(), R.id.item_ex_commit_xz_listview);
		((GridView) choices.getChildAt(question).findViewById(R.id.gv)).performItemClick(null, option, 0);
	}

	/** Taps the add tile of the fill-in pictures and follows to the photo picker. */
	static void addFillInPhotos(AppRun app, ExerciseCommitActivity commit) throws Exception {
		GridView pictures = find(commit.getWindow().getDecorView(), R.id.item_ex_commit_tk_dv);
		// The last child of the picture grid is the add tile; its image, not the row, carries the
		// click.
		pictures.getChildAt(pictures.getChildCount() - 1).findViewById(R.id.dynamic_item_img1).performClick();
		app.settle();
	}

	/** Ticks the photo at this place of the picker's grid. */
	static void checkPhoto(PhotoPickerActivity picker, int position) {
		GridView photos = (GridView) picker.findViewById(R.id.photo_picker_grid);
		// The check box is clicked directly; the picker enforces its limit inside that click.
		photos.getChildAt(position).findViewById(R.id.photo_picker_item_check).performClick();
	}

	/** Taps the shown text with exactly this text under the given view (or the row holding it). */
	static void click(View root, String text) throws Exception {
		View view = withText(root, text);
		if (view == null) {
			throw new AssertionError("no " + text + " on screen");
		}
		// Climbs to the nearest ancestor with a click listener, such as a list or tab row; at the
		// window's root the parent is no longer a View, so the root itself is clicked.
		while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		view.performClick();
		// The short idle lets the handlers posted by the click run before the caller looks.
		AppRun.idle(300);
	}

	private static TextView withText(View v, String text) {
		// A hidden view hides its whole subtree; the search is depth-first in child order and
		// stops at the first exact match.
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return (TextView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			TextView found = withText(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The first shown view of this id under the given one. */
	@SuppressWarnings("unchecked")
	static <T extends View> T find(View root, int id) {
		// Returns null when nothing visible has the id; the unchecked cast means a wrong T fails
		// only at the caller's assignment.
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (root.getId() == id) {
			return (T) root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T found = find(((ViewGroup) root).getChildAt(i), id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The shown texts under a view, in layout order. */
	static List<String> textsOf(View v) {
		List<String> out = new ArrayList<String>();
		// Views with empty text are left out, and a view's own text comes before its children's,
		// which gives the row-by-row order that the tests compare.
		if (v.getVisibility() == View.VISIBLE) {
			if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
				out.add(((TextView) v).getText().toString());
			}
			for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(textsOf(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}
}
