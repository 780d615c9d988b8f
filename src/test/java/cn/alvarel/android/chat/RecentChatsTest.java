/*
 * Checks the recent-chats list on the contacts screen. A teacher's message, sent through a
 * TeacherClient while the screen is open, must show at once as a row with its unread count.
 * Opening the row clears the count and shows the message in the chat, and a left swipe reveals a
 * delete button that removes the row from both the list and the database. The second test clears
 * the count by dragging the unread badge left instead. Each check compares the drawn rows with
 * what Helper's recent list stores.
 */
package cn.alvarel.android.chat;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import cn.alvarel.android.AppRun;
import cn.alvarel.android.R;
import cn.alvarel.android.activity.CommuncationActivity;
import cn.alvarel.android.activity.SocketChatActivity;
import cn.alvarel.android.greendao.Helper;
import cn.alvarel.android.utils.Utils;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A teacher's message shows at once among the recent chats with its unread count; tapping
 * it reads it in the chat, swiping it left deletes it.
 */
@RunWith(RobolectricTestRunner.class)
public class RecentChatsTest {

	@After
	public void end() {
		ChatApp.stop();
	}

	@Test
	public void aTeachersMessageShowsUnreadUntilOpenedAndIsSwipedAway() throws Exception {
		AppRun app = ChatApp.home();
		CommuncationActivity contacts = ChatApp.contacts(app);
		final ListView list = (ListView) contacts.findViewById(R.id.recent_contact_listview);

		TeacherClient teacher = TeacherClient.login("7001");
		// send waits for the IM's sendStatus and returns it; status 1 means the IM accepted the
		// message.
		assertEquals(1, teacher.send("5001", "1", "明天下午家长会，请准时参加。").getInt("status"));
		teacher.close();
		// The list may have no adapter until the first recent chat arrives, so a null adapter is
		// treated as not yet arrived.
		AppRun.until("the recent chat", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		// The expected date is formatted from the stored entry with the same Utils call, so the
		// check does not depend on the clock.
		String date = Utils.convertTimeToFormat(Helper.getInstance(RuntimeEnvironment.getApplication()).queryRecentList().get(0).getDate());
		// The row reads name, message, date and the unread count "1".
		assertEquals(asList(asList("王芳", "明天下午家长会，请准时参加。", date, "1")), ChatApp.rows(list));

		AppRun.idle(200);
		list.performItemClick(list.getChildAt(0), 0, 0);
		// After the click the count no longer shows, because rows() skips views that are hidden or
		// have empty text, and the stored count is "0".
		assertEquals(asList(asList("王芳", "明天下午家长会，请准时参加。", date)), ChatApp.rows(list));
		assertEquals("0", Helper.getInstance(RuntimeEnvironment.getApplication()).queryRecentList().get(0).getUnreadCount());
		app.settle();
		app.on(SocketChatActivity.class);
		assertTrue(app.texts().contains("明天下午家长会，请准时参加。"));

		View row = list.getChildAt(0);
		float y = row.getTop() + row.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		// A 200 px drag left, from x 300 to 100, along the row's middle reveals the row's delete
		// button. The button is then found by its text within that row.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, y, 0));
		ChatApp.find(row, "删除").performClick();
		assertEquals(0, list.getAdapter().getCount());
		assertTrue(Helper.getInstance(RuntimeEnvironment.getApplication()).queryRecentList().isEmpty());

		// Back on the screen later, as after a chat opened from the teacher list, it stays deleted.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(contacts);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(contacts);
		AppRun.idle(200);
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void theUnreadBadgeDraggedAwayToTheLeftIsCleared() throws Exception {
		AppRun app = ChatApp.home();
		final ListView list = (ListView) ChatApp.contacts(app).findViewById(R.id.recent_contact_listview);
		TeacherClient teacher = TeacherClient.login("7001");
		teacher.send("5001", "1", "明天下午家长会，请准时参加。");
		teacher.close();
		AppRun.until("the recent chat", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		AppRun.idle(200);

		// The badge is the row's view showing the unread count "1".
		View badge = ChatApp.find(list.getChildAt(0), "1");
		int[] at = new int[2];
		int[] listAt = new int[2];
		badge.getLocationInWindow(at);
		list.getLocationInWindow(listAt);
		// Touch points on the list are in the list's coordinates, so the badge's centre is taken
		// relative to the list. For example, a badge at window x 900 and 40 px wide, in a list at
		// x 0, gives x 920.
		float x = at[0] - listAt[0] + badge.getWidth() / 2f;
		float y = at[1] - listAt[1] + badge.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// The badge is dragged 200 px to the left and released. That is enough to clear the stored
		// unread count to "0".
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x - 200, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x - 200, y, 0));
		assertEquals("0", Helper.getInstance(RuntimeEnvironment.getApplication()).queryRecentList().get(0).getUnreadCount());
	}
}
