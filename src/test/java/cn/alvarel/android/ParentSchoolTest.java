/*
 * Two tests for screens that the test starts itself. The first goes from parent school's task list
 * through a course's content and answered questions to the stored answers and a term switch. The
 * second answers the psychological test and reaches its conclusion. Both sign in, open the screen
 * by intent and read it through AppRun. The first also fetches the stored course with Caller.doGet
 * against NetTask.Host to check what the post saved.
 */
package cn.alvarel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import cn.alvarel.android.activity.ParentContentActivity;
import cn.alvarel.android.activity.ParentSchoolActivity;
import cn.alvarel.android.activity.PsychTestActivity;
import cn.alvarel.android.activity.TestConclusionActivity;
import cn.alvarel.android.api.utils.Caller;
import cn.alvarel.android.http.NetTask;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Parent school (terms, a course's content, its questions answered) and the
 * psychological test. Nothing in the app opens either screen, so the host starts them.
 */
@RunWith(RobolectricTestRunner.class)
public class ParentSchoolTest {

	@Test
	public void parentSchoolTermsCourseAndAnsweredQuestions() throws Exception {
		final AppRun app = new AppRun().signedIn("zhangsan", "123456");
		ParentSchoolActivity school = app.open(new Intent(app.current, ParentSchoolActivity.class));
		AppRun.until("the term's tasks", () -> app.texts().contains("如何陪伴孩子度过青春期"));
		assertTrue(app.texts().contains("初二家长学校任务"));
		assertTrue(app.texts().contains("帮助孩子养成良好的学习习惯"));
		assertFalse(app.texts().contains("家庭中的亲子沟通")); // another term
		assertFalse(app.texts().contains("帮助孩子适应初中生活")); // another grade

		ListView rows = school.findViewById(R.id.par_sch_list);
		// Row 1 opens ParentContentActivity for that course.
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		app.settle();
		final ParentContentActivity content = app.on(ParentContentActivity.class);
		final ViewPager pager = content.findViewById(R.id.parent_viewpager);
		// The course has loaded once the pager has an adapter and its date is shown.
		AppRun.until("the course", () -> pager.getAdapter() != null && app.texts().contains("2014-09-12"));
		// The feedback label turns the pager to its second page, the questions.
		content.findViewById(R.id.parent_feedback_text).performClick();
		AppRun.idle(300);
		assertEquals(1, pager.getCurrentItem());
		assertTrue(app.texts().contains("孩子遇到烦恼时会主动告诉您吗？"));

		// The second question: "有时会". The course needs the parent's opinion, which the server
		// asks for in its answer.
		ListView questions = content.findViewById(R.id.parent_question_listview);
		// Child 1 of the list is the second question, and child 1 of its radio group is its second
		// option.
		RadioGroup options = questions.getChildAt(1).findViewById(R.id.question_item_radiogroup);
		options.getChildAt(1).performClick();
		content.findViewById(R.id.parent_feedback_btn).performClick();
		AppRun.until("the server's rule", () -> "请填写您的意见".equals(AppRun.toast()));
		// The box holds 100 characters: a 101st typed at the end is taken out again.
		EditText box = content.findViewById(R.id.question_feedback_edit);
		// new char[100] holds 100 NUL characters; replacing each gives a string of exactly 100
		// characters.
		box.setText(new String(new char[100]).replace('\0', '好'));
		box.setSelection(100);
		// Inserting at the end makes 101 characters; the box cuts back to 100 and the cursor stays
		// at 100.
		box.getText().insert(100, "多");
		assertEquals(100, box.length());
		assertEquals(100, box.getSelectionStart());
		box.setText("多陪孩子聊天");
		content.findViewById(R.id.parent_feedback_btn).performClick();
		AppRun.until("the post", () -> "提交成功！".equals(AppRun.toast()));

		// Reads the stored course back through the API with the member and completed ids.
		JSONObject later = new JSONObject(Caller.doGet(NetTask.Host + "/api/api_parent_school/details?member_id=1001&completed_id=201"));
		assertEquals("多陪孩子聊天", later.getJSONObject("data").getJSONObject("course_data").getString("option"));
		// The option clicked at index 1 is stored as the answer "1".
		assertEquals("1", later.getJSONObject("data").getJSONArray("question_data").getJSONObject(1).getString("answer"));

		// A new list shows the task taken part in; the side list switches the term.
		school = app.open(new Intent(app.current, ParentSchoolActivity.class));
		AppRun.until("the list again", () -> app.texts().contains("已参与"));
		// This button opens the side list of terms in a popup window.
		school.findViewById(R.id.term_choice_imgbt).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView terms = popup.getContentView().findViewById(R.id.side_term_listview);
		assertEquals(2, terms.getAdapter().getCount());
		// Position 1 is the second term; its tasks replace the first term's.
		terms.performItemClick(null, 1, 1);
		AppRun.until("the other term", () -> app.texts().contains("家庭中的亲子沟通"));
		assertTrue(app.texts().contains("2015家长学校任务"));
		assertFalse(app.texts().contains("如何陪伴孩子度过青春期"));
	}

	@Test
	public void psychologicalTestAnsweredAndSubmittedShowsItsConclusion() throws Exception {
		final AppRun app = new AppRun().signedIn("zhangsan", "123456");
		PsychTestActivity host = app.open(new Intent(app.current, PsychTestActivity.class));
		assertTrue(app.texts().contains("你的领导能力如何"));
		assertTrue(app.texts().contains("了解你在团队中是否具备带领他人的能力。"));
		assertTrue(app.texts().contains("未完成"));
		View submit = host.findViewById(R.id.finish_button);
		// The submit button stays hidden until a test is opened.
		assertNotEquals(View.VISIBLE, submit.getVisibility());

		ListView tests = host.findViewById(R.id.test_list);
		// Row 2 opens that test's questions on the same screen, and the submit button then shows.
		tests.performItemClick(tests.getChildAt(2), 2, 2);
		AppRun.idle(600);
		assertEquals(View.VISIBLE, submit.getVisibility());
		assertTrue(app.texts().contains("你的领导能力如何"));
		assertTrue(app.texts().contains("你经常向别人说抱歉吗？"));

		// With a question unanswered nothing is submitted (the code shows no message).
		submit.performClick();
		AppRun.idle(300);
		// No toast and no started screen show that nothing was sent.
		assertNull(AppRun.toast());
		assertNull(shadowOf(host).getNextStartedActivity());

		ListView questions = host.findViewById(R.id.question_listview);
		for (int i = 0; i < questions.getAdapter().getCount(); i++) {
			// A ListView only holds the rows on screen; scrolling each question into view and
			// subtracting the first visible position gives its child index.
			questions.setSelection(i);
			AppRun.idle(100);
			ViewGroup row = (ViewGroup) questions.getChildAt(i - questions.getFirstVisiblePosition());
			// Even-numbered questions get yes and odd ones no, so all questions are answered.
			row.findViewById(i % 2 == 0 ? R.id.answer_yes : R.id.answer_no).performClick();
		}
		submit.performClick();
		// The toast is raised at once on submit, before the conclusion screen opens.
		assertEquals("测验已提交！", AppRun.toast());
		app.settle();
		app.on(TestConclusionActivity.class);
		assertTrue(app.texts().contains("你的领导能力如何"));
		// The conclusion screen shows the test's title and the verdict for these answers.
		assertTrue(app.texts().contains("你的领导能力很强"));
	}
}
