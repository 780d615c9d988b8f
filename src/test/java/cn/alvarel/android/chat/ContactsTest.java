/*
 * Checks the contacts screen's teacher list and the PinyinComparator that orders it. The first
 * test opens the list from home, reads its rows, touches the side bar and types into the search
 * box, then opens a chat from a row. The second sorts bare SortModels by their letters alone, with
 * no app running.
 */
package cn.alvarel.android.chat;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.alvarel.android.AppRun;
import cn.alvarel.android.R;
import cn.alvarel.android.activity.CommuncationActivity;
import cn.alvarel.android.activity.SocketChatActivity;
import cn.alvarel.android.model.SortModel;
import cn.alvarel.android.utils.PinyinComparator;
import cn.alvarel.android.widget.SideBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The class's teachers, sorted by pinyin under their letters, with the side bar and the
 * search by name or pinyin; a teacher opens a chat.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

	@After
	public void end() {
		ChatApp.stop();
	}

	@Test
	public void teachersAreSortedByPinyinAndFoundByNameOrPinyin() throws Exception {
		AppRun app = ChatApp.home();
		CommuncationActivity contacts = ChatApp.contacts(app);
		ChatApp.find(contacts.getWindow().getDecorView(), "教师列表").performClick();
		AppRun.idle(300);

		ListView list = (ListView) contacts.findViewById(R.id.country_lvcountry);
		// Each row is letter, name and subject, and the three teachers come out ordered by their
		// letters C, W, Z.
		assertEquals(asList(asList("C", "陈静", "英语"), asList("W", "王芳", "语文"), asList("Z", "赵强", "数学")),
				ChatApp.rows(list));

		SideBar sideBar = (SideBar) contacts.findViewById(R.id.sidrbar);
		long now = SystemClock.uptimeMillis();
		// The bar is taken as 27 equal slots, and this is the middle of the 26th. For a 540 px
		// bar, 540 × 25.5 / 27 = 510 px.
		float zAt = sideBar.getHeight() * 25.5f / 27;
		sideBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, zAt, 0));
		// While the finger is down, the dialog view shows the letter under it.
		assertEquals("Z", ((TextView) contacts.findViewById(R.id.dialog)).getText().toString());
		sideBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, zAt, 0));

		EditText search = (EditText) contacts.findViewById(R.id.filter_edit);
		// Pinyin initials match in either case, and a Chinese name matches as typed.
		search.setText("zh");
		assertEquals(asList(asList("Z", "赵强", "数学")), ChatApp.rows(list));
		search.setText("ZH");
		assertEquals(asList(asList("Z", "赵强", "数学")), ChatApp.rows(list));
		search.setText("王");
		assertEquals(asList(asList("W", "王芳", "语文")), ChatApp.rows(list));
		search.setText("");
		// Clearing the search brings all three teachers back.
		assertEquals(3, list.getAdapter().getCount());

		// Position 1 is the second teacher in the restored list, and the chat's title shows the
		// name with the subject in brackets.
		list.performItemClick(null, 1, 1);
		app.settle();
		app.on(SocketChatActivity.class);
		assertEquals("王芳(语文)", ((TextView) app.current.findViewById(R.id.topbar_title)).getText().toString());
	}

	@Test
	public void lettersSortAtoZWithOtherSignsLast() {
		List<SortModel> teachers = new ArrayList<SortModel>();
		// The letters go in out of order, with "#" among them.
		for (String letter : new String[] {"Z", "#", "A", "L"}) {
			SortModel teacher = new SortModel();
			teacher.setSortLetters(letter);
			teachers.add(teacher);
		}
		Collections.sort(teachers, new PinyinComparator());
		List<String> letters = new ArrayList<String>();
		for (SortModel teacher : teachers) {
			letters.add(teacher.getSortLetters());
		}
		// Letters sort A to Z, and "#" falls after all of them.
		assertEquals(asList("A", "L", "Z", "#"), letters);
	}
}
