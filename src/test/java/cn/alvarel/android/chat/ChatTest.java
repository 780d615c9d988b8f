/*
 * Runs the chat screen end to end. Each test starts the parent's app at home through ChatApp,
 * which also starts the chat service and waits for its IM login. It then opens a teacher's chat
 * from the contacts' teacher list and plays the teacher with a TeacherClient logged in to the same
 * IM. Results are checked three ways: the rows the chat's list draws, the messages the local
 * database keeps under the teacher's id, and the frames the TeacherClient receives.
 */
package cn.alvarel.android.chat;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

import cn.alvarel.android.AppRun;
import cn.alvarel.android.R;
import cn.alvarel.android.activity.CommuncationActivity;
import cn.alvarel.android.activity.SocketChatActivity;
import cn.alvarel.android.greendao.Helper;
import cn.alvarel.android.model.SocketChatModel;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * A chat with a teacher through the IM: text both ways, the refused empty message, the
 * messages kept on the phone, the server's history and the messages that came while away.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	@After
	public void end() {
		// ChatApp keeps the chat service in a static field that outlives the test, so the service
		// this test's home() started is destroyed here.
		ChatApp.stop();
	}

	/** Opens the chat with the teacher of this name from the contacts' teacher list. */
	private static SocketChatActivity chat(AppRun app, String name) throws Exception {
		return chat(app, ChatApp.contacts(app), name);
	}

	private static SocketChatActivity chat(AppRun app, CommuncationActivity contacts, String name) throws Exception {
		// The contacts screen fills its teacher list only after the tab with this text is clicked,
		// and the 300 ms idle lets it draw.
		ChatApp.find(contacts.getWindow().getDecorView(), "教师列表").performClick();
		AppRun.idle(300);
		ListView list = (ListView) contacts.findViewById(R.id.country_lvcountry);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row's texts are its letter, name and subject, so contains matches the name
			// cell.
			if (ChatApp.rows(list).get(i).contains(name)) {
				list.performItemClick(null, i, i);
			}
		}
		app.settle();
		return app.on(SocketChatActivity.class);
	}

	/** The texts of the chat's rows, each row's time left out. */
	private static List<String> messages(SocketChatActivity chat) {
		// The pull-to-refresh view wraps the ListView that holds the rows, so the rows are read
		// from the inner list.
		ListView list = ((PullToRefreshListView) chat.findViewById(R.id.chat_listview)).getRefreshableView();
		List<String> out = new ArrayList<String>();
		for (List<String> row : ChatApp.rows(list)) {
			// A row with one text or none is skipped. Index 1 is the message text, after the time.
			// The type-3 case below shows that a message of another type draws no row this list
			// counts.
			if (row.size() > 1) {
				out.add(row.get(1));
			}
		}
		return out;
	}

	private static List<SocketChatModel> stored(String teacherId) {
		// Reads the teacher's stored messages through the same helper the app writes with, so the
		// checks see what is kept whether or not it is drawn.
		return Helper.getInstance(RuntimeEnvironment.getApplication()).getHistoryMessage(teacherId, 0);
	}

	@Test
	public void aTextGoesToTheTeacherAndTheReplyComesBack() throws Exception {
		AppRun app = ChatApp.home();
		SocketChatActivity chat = chat(app, "王芳");
		TeacherClient teacher = TeacherClient.login("7001");

		EditText input = (EditText) chat.findViewById(R.id.chat_input);
		input.setText("王老师您好，孩子今天发烧，请假一天。");
		chat.findViewById(R.id.chat_send_btn).performClick();
		// Sending empties the input at once, before the IM answers.
		assertEquals("", input.getText().toString());
		JSONObject got = teacher.next();
		assertEquals("fromMsg", got.getString("cmd"));
		// sendid is the parent's id as the IM hands it on, the same 5001 the teacher replies to.
		assertEquals("5001", got.getString("sendid"));
		assertEquals("王老师您好，孩子今天发烧，请假一天。", got.getString("data"));
		// Status 1 on the one stored message shows that the IM's receipt reached the app.
		AppRun.until("the IM's receipt", () -> stored("7001").size() == 1 && stored("7001").get(0).getStatus() == 1);

		// Type "1" is a text message. After it the store holds two messages, and the second is not
		// from the parent.
		teacher.send("5001", "1", "好的，祝早日康复。");
		teacher.close();
		AppRun.until("the reply", () -> messages(chat).size() == 2);
		assertEquals(asList("王老师您好，孩子今天发烧，请假一天。", "好的，祝早日康复。"), messages(chat));
		assertEquals(2, stored("7001").size());
		assertFalse(stored("7001").get(1).isFrom_me());

		// A message of another type takes an empty row.
		teacher = TeacherClient.login("7001");
		// A type-3 message with empty data is stored as the third message, yet the list still
		// counts two rows. The 300 ms idle gives a late redraw time to appear before that check.
		teacher.send("5001", "3", "");
		teacher.close();
		AppRun.until("the third message", () -> stored("7001").size() == 3);
		AppRun.idle(300);
		assertEquals(2, messages(chat).size());
	}

	@Test
	public void anEmptyMessageIsRefused() throws Exception {
		AppRun app = ChatApp.home();
		SocketChatActivity chat = chat(app, "王芳");
		TeacherClient teacher = TeacherClient.login("7001");

		chat.findViewById(R.id.chat_send_btn).performClick();
		assertEquals("请输入发送内容", AppRun.toast());
		// Waiting 500 ms gives any send time to reach the list, the store or the IM before the
		// three checks that nothing did.
		AppRun.idle(500);
		assertTrue(messages(chat).isEmpty());
		assertTrue(stored("7001").isEmpty());
		assertFalse(teacher.hasMessage());
		teacher.close();
	}

	@Test
	public void theReminderBellStaysAsSetForTheNextChat() throws Exception {
		AppRun app = ChatApp.home();
		SocketChatActivity chat = chat(app, "王芳");
		chat.findViewById(R.id.topbar_rightimg).performClick();
		// The bell in the top bar turns reminders off on the application object, not on the chat.
		assertFalse(cn.alvarel.android.K12Application.getInstance().isRemind());
		chat.finish();
		app.settle();
		// A chat with a different teacher opens with the not_remind drawable, so the setting
		// outlives the first chat.
		android.widget.ImageView bell = (android.widget.ImageView) chat(app, app.on(CommuncationActivity.class), "赵强")
				.findViewById(R.id.topbar_rightimg);
		assertEquals(R.drawable.not_remind, org.robolectric.Shadows.shadowOf(bell.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void theTeachersMessagesAreKeptForTheNextLaunch() throws Exception {
		AppRun app = ChatApp.home();
		TeacherClient teacher = TeacherClient.login("7001");
		teacher.send("5001", "1", "本周五下午开家长会。");
		teacher.send("5001", "1", "请带上孩子的成绩单。");
		teacher.close();
		// The teacher's messages arrive while no chat is open, so they are only stored at this
		// point.
		AppRun.until("both stored", () -> stored("7001").size() == 2);

		// A fresh AppRun stands for the next launch. home() stops the old service before it starts
		// a new one, and the chat shows both stored messages without a pull.
		app = ChatApp.home(new AppRun());
		SocketChatActivity chat = chat(app, "王芳");
		assertEquals(asList("本周五下午开家长会。", "请带上孩子的成绩单。"), messages(chat));
	}

	@Test
	public void theServersHistoryComesWithAPullWhenNothingIsKeptHere() throws Exception {
		AppRun app = ChatApp.home();
		// Teacher 7002 has nothing stored here, so the chat opens empty.
		SocketChatActivity chat = chat(app, "赵强");
		assertTrue(messages(chat).isEmpty());

		pull(chat);
		// The pull fetches the server's history, and the two messages are both drawn and stored.
		AppRun.until("the history", () -> messages(chat).size() == 2);
		assertEquals(asList("下周一数学单元测验，请提醒孩子复习第三章。", "张小明这次测验成绩进步很大。"), messages(chat));
		assertEquals(2, stored("7002").size());
		pull(chat);
		// A second pull finds no older history and only shows the toast.
		assertEquals("没有数据可加载", AppRun.toast());
	}

	@Test
	public void messagesSentWhileAwayArriveAtTheStartAsUnreadRecentChats() throws Exception {
		AppRun app = new AppRun();
		TeacherClient teacher = TeacherClient.login("7003");
		teacher.send("5001", "1", "英语作文明天交。");
		teacher.send("5001", "1", "不少于八十个词。");
		teacher.close();

		// The two messages were sent before home() started the service, so they reach the app when
		// it logs in.
		ChatApp.home(app);
		AppRun.until("the messages of the start", () -> stored("7003").size() == 2);
		CommuncationActivity contacts = ChatApp.contacts(app);
		ListView recent = (ListView) contacts.findViewById(R.id.recent_contact_listview);
		List<String> row = ChatApp.rows(recent).get(0);
		// A recent row reads name, last message, date, unread count. The first two are checked
		// here, and index 3 shows 2 for the two unread messages.
		assertEquals(asList("陈静", "不少于八十个词。"), row.subList(0, 2));
		assertEquals("2", row.get(3));
	}

	/** Scrolls the chat's list to its top and pulls it down past the point where it refreshes. */
	private static void pull(SocketChatActivity chat) throws Exception {
		PullToRefreshListView list = (PullToRefreshListView) chat.findViewById(R.id.chat_listview);
		// Pull-to-refresh starts only from the top of the list, so the list is scrolled to row 0
		// first and given 200 ms to settle.
		list.getRefreshableView().setSelection(0);
		AppRun.idle(200);
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
		// Twenty moves, 30 px apart, take the finger from y 10 to 600, a 590 px drag. Each move is
		// timed at now plus its y.
		for (int y = 30; y <= 600; y += 30) {
			list.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 700, MotionEvent.ACTION_UP, 100, 600, 0));
		// The 500 ms idle lets the refresh's request and redraw finish before the caller checks.
		AppRun.idle(500);
	}
}
