/*
 * Tests for the mailbox's announcement list, the detail screen with praise, comments and votes,
 * and the unread count on the home feed. mailbox, open, detail, text and comments wrap the
 * navigation and waits that each test repeats; row, from HomeTest, gives a row's texts as a list
 * of strings for comparison. Every screen loads from StubServer on background threads, so each
 * check waits with AppRun.until for the data first. Praise and comments stay in the server's data
 * for the rest of the run, which lets a later read see them.
 */
package cn.alvarel.android;

import static cn.alvarel.android.HomeTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.alvarel.android.activity.AnnoDetailActivity;
import cn.alvarel.android.activity.AnnouncementActivity;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The mailbox's announcements, their read marks, and the detail with praise, votes and
 * comments.
 */
@RunWith(RobolectricTestRunner.class)
public class AnnouncementTest {

	/** From home, opens the mailbox and waits for its list (row 0 is the list's header). */
	static ListView mailbox(AppRun app) throws Exception {
		// Menu entry 0 on home opens the mailbox.
		HomeTest.openMenu(app, 0);
		app.on(AnnouncementActivity.class);
		// The pull-to-refresh widget wraps a plain ListView, and rows are read from that inner
		// list.
		ListView list = ((PullToRefreshListView) app.current.findViewById(R.id.announce_list)).getRefreshableView();
		// Over two rows means the announcements have arrived and been added.
		AppRun.until("the announcements", () -> list.getCount() > 2);
		return list;
	}

	/** Opens the announcement of this row and waits for its detail. */
	static AnnoDetailActivity open(AppRun app, ListView list, int position) throws Exception {
		// The child at this index is used as the row view; it matches the adapter position only
		// while the list is scrolled to its top.
		list.performItemClick(list.getChildAt(position), position, position);
		app.settle();
		return detail(app);
	}

	static AnnoDetailActivity detail(AppRun app) throws Exception {
		AnnoDetailActivity detail = app.on(AnnoDetailActivity.class);
		// The praise count is the last thing filled in, so non-empty text marks the detail as
		// loaded.
		AppRun.until("the detail", () -> text(detail, R.id.hand_tv_middle).length() > 0);
		return detail;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The comment list; rows 0–2 are its refresh header, the announcement and the count. */
	static ListView comments(Activity detail) {
		return (ListView) detail.findViewById(R.id.detail_comment_listview);
	}

	@Test
	public void theMailboxListsTheChildsAnnouncementsAndTheDetailTakesPraiseAndComments() throws Exception {
		AppRun app = HomeTest.home();
		ListView list = mailbox(app);
		// Five rows in all, of which 1 to 3 are announcements; row 3 has no unread mark, so it has
		// three texts, not four.
		assertEquals(5, list.getCount());
		assertEquals(Arrays.asList("王芳", "2025-03-10 08:30", "本周五下午三点召开家长会，请各位家长准时到校参加。", "未读"), row(list, 1));
		assertEquals(Arrays.asList("赵强", "2025-03-08 16:00", "春游地点投票：请选出您希望孩子去的地方。", "未读"), row(list, 2));
		assertEquals(Arrays.asList("陈静", "2025-03-05 09:00", "英语演讲比赛开始报名，截止到下周一。"), row(list, 3));

		AnnoDetailActivity detail = open(app, list, 1);
		assertTrue(app.texts().containsAll(Arrays.asList("王芳", "本周五下午三点召开家长会，请各位家长准时到校参加。", "1")));
		// Six rows: the three fixed rows, then the two comments from row 3 on.
		AppRun.until("the comments", () -> comments(detail).getCount() == 6);
		assertEquals(Arrays.asList("2条评论"), row(comments(detail), 2));
		assertEquals(Arrays.asList("李小红家长", "2025-03-10 10:12", "收到，准时参加。", "家长"), row(comments(detail), 3));
		assertEquals(Arrays.asList("王芳", "2025-03-10 09:00", "请家长们签到后到三楼会议室。", "老师"), row(comments(detail), 4));

		detail.findViewById(R.id.hand_ll).performClick();
		AppRun.until("the praise", () -> "点赞成功".equals(AppRun.toast()));
		// The praise raises the count from 1 to 2.
		assertEquals("2", text(detail, R.id.hand_tv_middle));

		((EditText) detail.findViewById(R.id.comm_content)).setText("谢谢老师，准时参加。");
		detail.findViewById(R.id.send_comment_btn).performClick();
		AppRun.until("the comment", () -> "评论成功".equals(AppRun.toast()) && comments(detail).getCount() == 7);
		// The new comment goes on top at row 3, and the count row now shows three.
		assertEquals(Arrays.asList("3条评论"), row(comments(detail), 2));
		assertEquals("张小明家长", row(comments(detail), 3).get(0));
		assertEquals("谢谢老师，准时参加。", row(comments(detail), 3).get(2));

		// A later read keeps the praise and the comment.
		AnnoDetailActivity again = app.open(detail.getIntent());
		detail(app);
		assertEquals("2", text(again, R.id.hand_tv_middle));
		AppRun.until("the comments", () -> comments(again).getCount() == 7);
	}

	@Test
	public void anEmptyOrOverlongCommentIsRefusedWithTheCodesOwnMessage() throws Exception {
		AppRun app = HomeTest.home();
		AnnoDetailActivity detail = open(app, mailbox(app), 1);
		AppRun.until("the comments", () -> comments(detail).getCount() == 6);
		EditText field = (EditText) detail.findViewById(R.id.comm_content);

		// Whitespace only counts as empty, so the text is checked after trimming.
		field.setText("   ");
		detail.findViewById(R.id.send_comment_btn).performClick();
		assertEquals("请输入评论", AppRun.toast());

		// 201 copies of one character, which the length check refuses.
		field.setText(new String(new char[201]).replace('\0', '好'));
		detail.findViewById(R.id.send_comment_btn).performClick();
		assertEquals("超出字数限制", AppRun.toast());

		// After a wait the count row is unchanged, so neither refused comment reached the server.
		AppRun.idle(500);
		assertEquals(Arrays.asList("2条评论"), row(comments(detail), 2));
	}

	@Test
	public void aVoteIsCountedAndTheChoiceShown() throws Exception {
		AppRun app = HomeTest.home();
		AnnoDetailActivity detail = open(app, mailbox(app), 2);
		ListView options = (ListView) detail.findViewById(R.id.hand_lv);
		AppRun.until("the options", () -> options.getAdapter() != null && options.getCount() == 3);
		// Before voting, each option row holds only its label.
		assertEquals(Arrays.asList("植物园"), row(options, 0));

		detail.findViewById(R.id.hand_lv_tj).performClick();
		// Submitting with no option chosen is refused with a toast.
		assertEquals("请选择一个选项后再提交", AppRun.toast());

		// One earlier vote (科技馆) and this one (植物园).
		options.performItemClick(options.getChildAt(0), 0, 0);
		detail.findViewById(R.id.hand_lv_tj).performClick();
		ListView results = (ListView) detail.findViewById(R.id.hand_lv_two);
		AppRun.until("the results", () -> results.getAdapter() != null && results.getCount() == 3);
		assertEquals("投票成功", AppRun.toast());
		// Two votes in all, one each: 1 of 2 is 50% for the chosen and the earlier option, and 0%
		// for the third. Only the chosen row carries the choice mark.
		assertEquals(Arrays.asList("植物园", "已选", "50%"), row(results, 0));
		assertEquals(Arrays.asList("科技馆", "50%"), row(results, 1));
		assertEquals(Arrays.asList("动物园", "0%"), row(results, 2));
		// Once voted, the voting area is hidden and only the results show.
		assertFalse(detail.findViewById(R.id.hand_lv_ll).isShown());
	}

	@Test
	public void readingAnAnnouncementDropsTheUnreadCountAndMarkingAllReadClearsIt() throws Exception {
		AppRun app = HomeTest.home();
		Activity home = app.current;
		ListView feed = HomeTest.feed(app);
		// Row 1 of the home feed shows the count of unread announcements, two at first.
		assertTrue(row(feed, 1).containsAll(Arrays.asList("公告", "有", "2", "条未读公告")));

		// Opening the announcement from the feed marks it read; back on home the count drops to
		// one.
		feed.performItemClick(feed.getChildAt(1), 1, 1);
		app.settle();
		detail(app);
		assertTrue(app.texts().contains("本周五下午三点召开家长会，请各位家长准时到校参加。"));
		HomeTest.back(app, home);
		AppRun.until("one unread", () -> row(feed, 1).contains("1"));

		ListView list = mailbox(app);
		assertFalse(row(list, 1).contains("未读"));
		assertTrue(row(list, 2).contains("未读"));
		// The top-bar image opens a popup whose item marks every announcement read.
		app.current.findViewById(R.id.topbar_rightimg).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.jiaxiaopop).performClick();
		AppRun.until("all read", () -> "设置成功".equals(AppRun.toast()) && !row(list, 2).contains("未读"));
		HomeTest.back(app, home);
		// With none unread, the feed row shows the latest announcement instead of a count.
		AppRun.until("none unread", () -> row(feed, 1).equals(Arrays.asList("王芳", "2025-03-10 08:30",
				"本周五下午三点召开家长会，请各位家长准时到校参加。", "公告")));
	}
}
