/*
 * Exercises the class screen reached from home menu entry 13. The first test walks one lesson from
 * the list to its detail. It then goes back to the same list row to open the micro-lesson list and
 * plays one micro-lesson's video. The second test changes the signed-in user's weike token before
 * the menu opens, so the micro-lesson list's request uses that token, and expects the error state.
 * Both tests go through row, which turns a list position into the on-screen child view.
 */
package cn.alvarel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.VideoView;

import cn.alvarel.android.activity.V2_MyClassActivity;
import cn.alvarel.android.activity.V2_MyclassDetailActivity;
import cn.alvarel.android.activity.VideoPlayActivity;
import cn.alvarel.android.activity.WeiKeListActivity;
import cn.alvarel.android.widget.MultiStateView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * My class — a course's lesson records, a lesson's detail and questions, its micro-lessons
 * and their video.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassTest {

	@Test
	public void aLessonShowsItsDetailQuestionsAndMicroLessonsWhoseVideoPlays() throws Exception {
		final AppRun app = HomeworkTest.home();
		HomeworkTest.openMenu(app, 13);
		final V2_MyClassActivity myClass = app.on(V2_MyClassActivity.class);
		// The lesson title is the last thing waited for, so every row text asserted below is
		// already drawn.
		AppRun.until("the course's lessons", () -> app.texts().contains("第11课  岳阳楼记"));
		assertTrue(app.texts().containsAll(Arrays.asList("语文", "数学", "英语", "王芳", "知识点： 文言虚词“而”的用法",
				"表扬", "视频1", "查看微课", "第10课  小石潭记", "正常", "暂无微课")));
		// 英语 has no lesson records: its page shows the empty state.
		AppRun.until("the empty course", () -> app.texts().contains("暂无数据"));

		// lvMyClass is a PullToRefreshListView, and clicks must go to its inner ListView. In that
		// inner list the header rows take positions too, so position 2 is not necessarily the
		// second lesson.
		ListView lessons = ((PullToRefreshListView) myClass.findViewById(R.id.lvMyClass)).getRefreshableView();
		// The row view, its position and its id are all given, as a real tap would give them to
		// the item-click listener.
		lessons.performItemClick(row(lessons, 2), 2, 2);
		app.settle();
		app.on(V2_MyclassDetailActivity.class);
		AppRun.until("the lesson and its questions", () -> app.texts().contains("62%"));
		assertTrue(app.texts().containsAll(Arrays.asList("第11课  岳阳楼记", "文言虚词“而”的用法", "岳阳楼记课件", "视频1",
				"1、", "正确", "85%", "2、")));

		// The detail screen is now current. The run is pointed back at the class screen because
		// the next click is on that screen's row, and the screen it opens is followed from there.
		app.current = myClass;
		// A click on the view myclass_ckwk inside the same row, rather than on the row itself,
		// opens the micro-lesson list instead of the detail.
		row(lessons, 2).findViewById(R.id.myclass_ckwk).performClick();
		app.settle();
		app.on(WeiKeListActivity.class);
		AppRun.until("the micro-lessons", () -> app.texts().contains("第1题：“而”的四种用法"));
		assertTrue(app.texts().containsAll(Arrays.asList("第2题：范仲淹与岳阳楼", "王芳", "微课程号：3001")));

		ListView micro = (ListView) app.current.findViewById(R.id.lvWeiKe);
		// Child 1 is the second visible row; its video URI is the one checked below.
		micro.performItemClick(micro.getChildAt(1), 1, 1);
		app.settle();
		VideoView video = (VideoView) app.on(VideoPlayActivity.class).findViewById(R.id.video_view);
		// Robolectric's VideoView shadow keeps the URI the screen set, so the test checks it
		// without any playback.
		assertEquals("http://images.school-portal.example/weike_3002.mp4", shadowOf(video).getVideoURIString());
	}

	@Test
	public void aWrongWeikeTokenShowsTheListsErrorState() throws Exception {
		final AppRun app = HomeworkTest.home();
		// The token must change before the menu is opened, because the list request is made when
		// its screen starts.
		K12Application.getInstance().getUser_2().setWeike_token("weike-token-expired");
		HomeworkTest.openMenu(app, 13);
		// The row button's text is awaited so that row 2 exists before its button is clicked.
		AppRun.until("the course's lessons", () -> app.texts().contains("查看微课"));
		ListView lessons = ((PullToRefreshListView) app.current.findViewById(R.id.lvMyClass)).getRefreshableView();
		row(lessons, 2).findViewById(R.id.myclass_ckwk).performClick();
		app.settle();
		final MultiStateView state = (MultiStateView) app.on(WeiKeListActivity.class).findViewById(R.id.msvWeiKe);
		AppRun.until("the error state", () -> state.getView(MultiStateView.ViewState.ERROR).isShown());
		assertTrue(app.texts().contains("加载失败，点击重试"));
		// Besides showing the error view, the screen must hide the list itself (GONE, not merely
		// INVISIBLE).
		assertEquals(View.GONE, app.current.findViewById(R.id.lvWeiKe).getVisibility());
	}

	/** The row view of a list position (the list's header rows count). */
	private static View row(ListView list, int position) {
		// getChildAt indexes only the attached children, so the first visible position is
		// subtracted; a position that is scrolled off gives null.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}
}
