/*
 * Tests the mind tab: its activity list and category filter, an activity's detail with text and
 * photo feedback, its results and comment screen, and the mind task screens opened with a parceled
 * category. Screens are read as lists of visible texts: texts walks a view tree, rowTexts and
 * listTexts build each adapter row through getView, and titles keeps each row's first text. click
 * finds a shown TextView by its text and presses it. Some tests edit the stub server's data or
 * fetch from the image host to check what the app stored.
 */
package cn.alvarel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.alvarel.android.activity.HomeIndexActivity;
import cn.alvarel.android.activity.MindDetailActivity;
import cn.alvarel.android.activity.MindTaskActivity;
import cn.alvarel.android.activity.PhotoPickerActivity;
import cn.alvarel.android.activity.SendCommentActivity;
import cn.alvarel.android.activity.V2_HeartDevelopActivity;
import cn.alvarel.android.activity.V2_HeartDevelopPlActivity;
import cn.alvarel.android.fragment.ResultFragment;

import cn.alvarel.android.model.IndexMindModel;
import cn.alvarel.android.utils.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import java.util.ArrayList;
import java.util.List;

import stub.server.StubServer;

/**
 * The mind tab's activity list and its filter; an activity's detail, feedback,
 * results and comments; the mind task screens.
 */
@RunWith(RobolectricTestRunner.class)
public class MindTest {

	@Test
	public void mindTabListsTheClassActivitiesAndFiltersByCategory() throws Exception {
		AppRun app = home();
		final ListView list = mindList(app);
		// The class's four activities, in the order the list shows them.
		assertEquals(rows("读一本好书", "交通安全知识学习", "为家人做一顿饭", "21天早睡早起打卡"), titles(list));
		// A row's visible texts: title, category, date, then the badge that asks for feedback.
		assertEquals(rows("读一本好书", "学会学习", "2026-12-10", "写感想"), rowTexts(list).get(0));

		app.current.findViewById(R.id.v2_screen).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView categories = (ListView) popup.getContentView().findViewById(R.id.ll_mind_shuaixuan);
		// The filter popup offers six categories.
		assertEquals(6, categories.getAdapter().getCount());
		// Position 1 filters to one category, leaving a single activity.
		categories.performItemClick(null, 1, 1);
		AppRun.until("the 习惯养成 activities", () -> titles(list).equals(rows("21天早睡早起打卡")));

		// A category without activities for this class shows the empty view.
		app.current.findViewById(R.id.v2_screen).performClick();
		categories.performItemClick(null, 5, 5);
		final View state = app.current.findViewById(R.id.v2_mindmand_multiStateView);
		AppRun.until("the empty view", () -> texts(state).contains("暂无数据"));
		// The multi-state view replaces the list, so the list itself is no longer shown.
		assertFalse(list.isShown());
	}

	@Test
	public void anActivityShowsItsDetailAndTakesTextFeedback() throws Exception {
		AppRun app = home();
		final ListView list = mindList(app);
		HomeIndexActivity home = (HomeIndexActivity) app.current;
		// Position 1 is the first activity: position 0 is the list's header, which rowTexts skips.
		list.performItemClick(null, 1, 0);
		final V2_HeartDevelopActivity activity = app.settle().on(V2_HeartDevelopActivity.class);
		AppRun.until("the detail", () -> text(activity, R.id.heart_developer_title).equals("读一本好书"));
		assertEquals("陈静", text(activity, R.id.heart_developer_user));
		assertEquals("学会学习", text(activity, R.id.heart_developer_type));

		// Switches to the feedback tab by its label; the submit button shows once the editor is
		// there.
		click(activity, "活动反馈");
		AppRun.until("the feedback editor", () -> activity.findViewById(R.id.v2_feedback_tj).isShown());
		activity.findViewById(R.id.v2_feedback_tj).performClick();
		// An empty note is refused with a toast before anything is sent.
		assertEquals("请编辑感想", AppRun.toast());
		((EditText) activity.findViewById(R.id.mind_jiazhang_feedback_edit)).setText("孩子读完了《西游记》");
		activity.findViewById(R.id.v2_feedback_tj).performClick();
		// The sent note shows back in the pager prefixed with the 学生心得 label.
		AppRun.until("the sent feedback", () -> texts(activity.findViewById(R.id.heart_pager)).contains("学生心得:孩子读完了《西游记》"));
		assertEquals("提交成功", AppRun.toast());

		// The list reloads: the activity now has feedback, so its row asks for a comment.
		AppRun.until("the list's new badge", () -> rowTexts(list).get(0).contains("写评论"));
	}

	@Test
	public void feedbackTakesAPhotoThroughTheUpload() throws Exception {
		AppRun app = home();
		// Position 4 is the fourth activity, the sleep check-in, which asks for a picture as well
		// as text.
		mindList(app).performItemClick(null, 4, 0);
		final V2_HeartDevelopActivity activity = app.settle().on(V2_HeartDevelopActivity.class);
		click(activity, "活动反馈");
		AppRun.until("the feedback editor", () -> activity.findViewById(R.id.v2_feedback_tj).isShown());
		((EditText) activity.findViewById(R.id.mind_jiazhang_feedback_edit)).setText("每天九点半睡觉");
		activity.findViewById(R.id.v2_feedback_tj).performClick();
		// Text alone is refused for this activity until a picture is added.
		assertEquals("请上传图片", AppRun.toast());

		// The add tile opens the photo picker; it answers with a picture of the album.
		GridView grid = (GridView) activity.findViewById(R.id.feedback_image_grid);
		// getView builds the grid's first tile, the add tile, afresh, so it can be clicked whether
		// or not the grid has laid it out.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.dynamic_item_img1).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(PhotoPickerActivity.class.getName(), pick.intent.getComponent().getClassName());
		// The stub picture is copied to a temp file whose path stands for the album photo.
		File photo = File.createTempFile("album", ".png");
		Files.copy(new File("stubs/data/mind_sleep.png").toPath(), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
		ArrayList<String> picked = new ArrayList<String>();
		picked.add("file:///" + photo.getAbsolutePath());
		// Answers the picker as PhotoPickerActivity would: RESULT_OK with the paths under
		// SELECTED_PHOTOS.
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", picked));
		activity.findViewById(R.id.v2_feedback_tj).performClick();

		// The sent-pictures grid appears only after the upload, so its presence is checked before
		// its count.
		AppRun.until("the sent feedback", () -> activity.findViewById(R.id.activity_feedback_gv) != null
				&& ((GridView) activity.findViewById(R.id.activity_feedback_gv)).getCount() == 1);
		GridView sent = (GridView) activity.findViewById(R.id.activity_feedback_gv);
		assertEquals("提交成功", AppRun.toast());
		assertTrue(texts(activity.findViewById(R.id.heart_pager)).contains("学生心得:每天九点半睡觉"));
		// The stored picture, compressed to JPEG by the app, is served from the image host.
		URL url = new URL(Utils.judgeImageUrlWithOutimageMogr2(String.valueOf(sent.getAdapter().getItem(0))));
		// A JPEG file starts with the byte 0xFF, so the picked PNG must have been re-encoded
		// before upload.
		assertEquals((byte) 0xFF, readAll(url.openStream())[0]);
	}

	@Test
	public void anActivityShowsItsResultsAndTakesAComment() throws Exception {
		AppRun app = home();
		ListView list = mindList(app);
		list.performItemClick(null, 4, 0);
		final V2_HeartDevelopActivity activity = app.settle().on(V2_HeartDevelopActivity.class);
		click(activity, "成果展示");
		// The results list shows other students' notes and comments, read from every adapter row.
		AppRun.until("the results", () -> listTexts(activity.findViewById(R.id.result_down_lv)).contains("大家一起加油！"));
		List<String> shown = listTexts(activity.findViewById(R.id.result_down_lv));
		assertTrue(shown.toString(), shown.contains("学生心得:孩子每天按时睡觉，精神好多了。"));
		assertTrue(shown.toString(), shown.contains("李小红"));

		click(activity, "评论");
		final V2_HeartDevelopPlActivity comment = app.settle().on(V2_HeartDevelopPlActivity.class);
		comment.findViewById(R.id.pinglun_content).performClick();
		// An empty comment is refused with 评论失败 once the request comes back.
		AppRun.until("the refusal", () -> "评论失败".equals(AppRun.toast()));
		((EditText) comment.findViewById(R.id.edit_content)).setText("早睡早起身体好");
		comment.findViewById(R.id.pinglun_content).performClick();
		// The comment screen finishes itself after a sent comment; its toast says it awaits
		// review.
		AppRun.until("the comment sent", () -> comment.isFinishing());
		assertEquals("评论成功,请等待审核", AppRun.toast());

		// Opened again, the results show the new comment first.
		app.current = app.open(activity.getIntent());
		final V2_HeartDevelopActivity again = (V2_HeartDevelopActivity) app.current;
		click(again, "成果展示");
		AppRun.until("the new comment", () -> listTexts(again.findViewById(R.id.result_down_lv)).contains("早睡早起身体好"));
	}

	@Test
	public void aMindTaskShowsItsDetailResultsAndTakesAComment() throws Exception {
		AppRun app = home();
		// Nothing in the app starts this screen; it is opened as its "which_mind" caller would.
		Parcel parcel = Parcel.obtain();
		// Writes the category in the order IndexMindModel's CREATOR reads it: id, name, then
		// percentage.
		parcel.writeString("1");
		parcel.writeString("习惯养成");
		parcel.writeDouble(66.7);
		// Rewinds the parcel; otherwise reading would start past the written data.
		parcel.setDataPosition(0);
		IndexMindModel category = IndexMindModel.CREATOR.createFromParcel(parcel);
		final MindDetailActivity detail = app.open(new Intent(app.current, MindDetailActivity.class).putExtra("which_mind", category));
		assertEquals("习惯养成", text(detail, R.id.title_text));
		// 66.7 percent shows as progress 66: the fraction is cut off, not rounded.
		assertEquals(66, ((ProgressBar) detail.findViewById(R.id.mind_progress)).getProgress());
		final ListView tasks = (ListView) detail.findViewById(R.id.detail_task_list);
		// The category's two tasks arrive after the screen opens, so the adapter may still be null
		// at first.
		AppRun.until("the category's tasks", () -> tasks.getAdapter() != null && tasks.getAdapter().getCount() == 2);

		// The commenter has a picture of her own.
		StubServer.find(StubServer.start().obj("accounts").getJSONArray("students"), "student_id", 1002)
				.put("avatar", "http://images.school-portal.example/mind_sleep.png");
		// As in the activity list, position 1 is the first task after the header.
		tasks.performItemClick(null, 1, 0);
		final MindTaskActivity task = app.settle().on(MindTaskActivity.class);
		AppRun.until("the task", () -> text(task, R.id.task_name_tv).equals("21天早睡早起打卡"));
		assertEquals("养成规律作息", text(task, R.id.task_target_tv));
		assertEquals("德育处", text(task, R.id.task_source_tv));
		AppRun.until("the report", () -> listTexts(task.findViewById(R.id.result_listview)).contains("总结写得真好。"));
		assertTrue(listTexts(task.findViewById(R.id.result_listview)).contains("孩子每天按时睡觉，精神好多了。"));
		AppRun.until("the commenter's picture", () -> ((ImageView) task.findViewById(R.id.result_listview)
				.findViewById(R.id.comment_head_img)).getDrawable() instanceof BitmapDrawable);
		// A pull reloads the report while the list is drawn again.
		((ResultFragment) task.getSupportFragmentManager().findFragmentById(R.id.task_result_container)).onRefresh();
		task.findViewById(R.id.result_listview).requestLayout();
		AppRun.until("the report again", () -> listTexts(task.findViewById(R.id.result_listview)).contains("总结写得真好。"));

		// This button opens SendCommentActivity for the task.
		task.findViewById(R.id.term_choice_imgbt).performClick();
		final SendCommentActivity send = app.settle().on(SendCommentActivity.class);
		send.findViewById(R.id.finish_button).performClick();
		// An empty comment is refused before anything is sent.
		assertEquals("请输入评论内容！", AppRun.toast());
		((EditText) send.findViewById(R.id.send_comment_edit)).setText("我们班也要坚持");
		send.findViewById(R.id.finish_button).performClick();
		AppRun.until("the comment sent", () -> send.isFinishing());

		// A fresh task screen reloads the report, which now holds the new comment.
		final MindTaskActivity again = app.open(task.getIntent());
		AppRun.until("the new comment", () -> listTexts(again.findViewById(R.id.result_listview)).contains("我们班也要坚持"));
	}

	// ---- helpers

	static byte[] readAll(java.io.InputStream in) throws Exception {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// read returns -1 at the end of the stream; with a 4096-byte buffer it never returns 0
		// before then.
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Clicks the shown text view that reads this text. */
	static void click(android.app.Activity activity, String text) throws Exception {
		// Searches from the window's decor view, so any shown part of the screen can match.
		View v = find(activity.getWindow().getDecorView(), text);
		if (v == null) {
			// The failure lists every visible text so that a changed label is easy to spot.
			throw new AssertionError("no \"" + text + "\" in " + texts(activity.getWindow().getDecorView()));
		}
		v.performClick();
		// Gives the click's effects, such as a tab switch, time to run before the caller reads the
		// screen.
		AppRun.idle(300);
	}

	private static View find(View v, String text) {
		// A view that is not shown is skipped with its whole subtree, so hidden tabs never match.
		if (!v.isShown()) {
			return null;
		}
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		// The instanceof check is part of the loop condition, so plain views end the search at
		// once.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Zhangsan signed in, on the home screen (the login answer may take a while to come). */
	static AppRun home() throws Exception {
		return new AppRun().signedIn("zhangsan", "123456");
	}

	/** Opens the mind tab and waits for its list. */
	static ListView mindList(AppRun app) throws Exception {
		// The mind tab is reached through its bottom-bar button on the home screen.
		app.on(HomeIndexActivity.class).findViewById(R.id.boom_mind_ll).performClick();
		final ListView list = ((PullToRefreshListView) app.current.findViewById(R.id.mind_task_list)).getRefreshableView();
		// The list fills after a fetch; waiting for at least one title keeps later reads from
		// seeing an empty list.
		AppRun.until("the mind list", () -> !titles(list).isEmpty());
		return list;
	}

	static List<String> rows(String... titles) {
		// Builds an expected list for List.equals against what titles or rowTexts return.
		List<String> out = new ArrayList<String>();
		for (String t : titles) {
			out.add(t);
		}
		return out;
	}

	/** The rows of the list, each as its visible texts. */
	static List<List<String>> rowTexts(ListView list) {
		List<List<String>> out = new ArrayList<List<String>>();
		android.widget.ListAdapter adapter = list.getAdapter();
		// Header and footer positions are left out, so index 0 of the result is the first data
		// row; a null adapter gives an empty list.
		for (int i = list.getHeaderViewsCount(); adapter != null && i < adapter.getCount() - list.getFooterViewsCount(); i++) {
			out.add(texts(adapter.getView(i, null, list)));
		}
		return out;
	}

	/** The texts of every row of the list, headers included, shown or scrolled away. */
	static List<String> listTexts(View listView) {
		ListView list = (ListView) listView;
		List<String> out = new ArrayList<String>();
		// Unlike rowTexts, headers and footers are kept, and rows scrolled away are built through
		// getView as well.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			out.addAll(texts(list.getAdapter().getView(i, null, list)));
		}
		return out;
	}

	/** The titles of the activity rows that the list shows. */
	static List<String> titles(ListView list) {
		List<String> out = new ArrayList<String>();
		for (List<String> row : rowTexts(list)) {
			// Assumes every data row has at least one visible text; an empty row would throw here.
			out.add(row.get(0));
		}
		return out;
	}

	/** Every visible text under the view, in layout order. */
	static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// INVISIBLE and GONE views are both skipped together with their children.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are left out, so blank labels do not shift the positions of the others.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
