/*
 * Registers announcement and feed routes over the server's "home" data, listing a class's
 * announcements newest first in pages of 10 and their comments in pages of 5. Opening a detail,
 * marking all read, commenting, praising and voting change that shared JSON in place, so later
 * requests see the change. Each notice_id route first checks through notice() that the
 * announcement was sent to the student's class.
 */
package stub.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the school's API of the home feed and announcements. Data:
 * home.json: announcements (sent to classes; with each student's read mark, praise and vote),
 * their comments, and the feed's other items (for a class or a student). The feed's announcement
 * item is worked out from the announcements and their read marks.
 */
class HomeApi {

	/** Rows of a page of the announcement list and of the comment list. */
	private static final int LIST_PAGE = 10;
	private static final int COMMENT_PAGE = 5;

	static void register(final StubServer s) {
		s.route("/api/api_home_index/dynamic.json", req -> {
			JSONObject student = AccountApi.student(s, req.intParam("student_id"));
			if (student == null) {
				return StubServer.error(404, "没有这个学生");
			}
			List<JSONObject> items = new ArrayList<JSONObject>();
			JSONArray dynamics = home(s).getJSONArray("dynamics");
			for (int i = 0; i < dynamics.length(); i++) {
				JSONObject d = dynamics.getJSONObject(i);
				if (d.optInt("class_id", -1) == req.intParam("class_id")
						|| d.optInt("student_id", -1) == student.getInt("student_id")) {
					items.add(StubServer.without(d, "class_id", "student_id"));
				}
			}
			List<JSONObject> mine = announcements(s, student);
			if (!mine.isEmpty()) {
				JSONObject latest = mine.get(0);
				int unread = 0;
				for (JSONObject a : mine) {
					unread += AccountApi.contains(a.getJSONArray("read"), student.getInt("student_id")) ? 0 : 1;
				}
				items.add(new JSONObject().put("type", 3).put("type_name", "公告").put("id", latest.getInt("id"))
						.put("name", latest.getString("name")).put("sex", latest.getString("sex"))
						.put("avatar", latest.getString("avatar")).put("time", latest.getString("dateline"))
						.put("content", latest.getString("content")).put("unread", String.valueOf(unread))
						.put("picurls", latest.getJSONArray("url")));
			}
			if (items.isEmpty()) {
				return StubServer.noData("暂无动态");
			}
			items.sort((a, b) -> b.optString("time").compareTo(a.optString("time")));
			return StubServer.ok(new JSONObject().put("list", new JSONArray(items)));
		});

		s.route("/api/api_announcement_index/lists.json", req -> {
			JSONObject student = AccountApi.student(s, req.intParam("student_id"));
			if (student == null) {
				return StubServer.error(404, "没有这个学生");
			}
			List<JSONObject> mine = announcements(s, student);
			if (mine.isEmpty()) {
				return StubServer.noData("暂无公告");
			}
			int page = Math.max(1, req.intParam("page"));
			JSONArray list = new JSONArray();
			for (int i = (page - 1) * LIST_PAGE; i < Math.min(mine.size(), page * LIST_PAGE); i++) {
				JSONObject a = mine.get(i);
				list.put(new JSONObject().put("id", a.getInt("id")).put("name", a.getString("name"))
						.put("avatar", a.getString("avatar")).put("dateline", a.getString("dateline"))
						.put("content", a.getString("content")).put("sex", a.getString("sex"))
						.put("status", AccountApi.contains(a.getJSONArray("read"), student.getInt("student_id")) ? 1 : 0)
						.put("url", a.getJSONArray("url")));
			}
			return StubServer.ok(new JSONObject().put("lists", list).put("pagination",
					new JSONObject().put("total", String.valueOf(pages(mine.size(), LIST_PAGE)))));
		});

		s.route("/api/api_announcement_index/set_readed.json", req -> {
			JSONObject student = AccountApi.student(s, req.intParam("student_id"));
			if (student == null) {
				return StubServer.error(404, "没有这个学生");
			}
			for (JSONObject a : announcements(s, student)) {
				markRead(a, student.getInt("student_id"));
			}
			return StubServer.ok(null);
		});

		// Reading the detail marks the announcement read for the student.
		s.route("/api/api_announcement_index/detail.json", req -> {
			JSONObject student = AccountApi.student(s, req.intParam("student_id"));
			JSONObject a = StubServer.find(home(s).getJSONArray("announcements"), "id", req.intParam("id"));
			if (student == null || a == null || !sentTo(a, student)) {
				return StubServer.error(404, "公告不存在");
			}
			String studentId = String.valueOf(student.getInt("student_id"));
			markRead(a, student.getInt("student_id"));
			JSONObject votes = a.getJSONObject("votes");
			JSONArray options = new JSONArray();
			JSONArray given = a.getJSONArray("options");
			for (int i = 0; i < given.length(); i++) {
				int count = 0;
				for (String voter : votes.keySet()) {
					count += votes.getInt(voter) == i + 1 ? 1 : 0;
				}
				String rate = votes.length() == 0 ? "0" : String.valueOf(Math.round(count * 1000f / votes.length()) / 10f);
				options.put(new JSONObject(given.getJSONObject(i).toString()).put("rate", rate.replaceAll("\\.0$", "") + "%"));
			}
			return StubServer.ok(new JSONObject().put("id", a.getInt("id")).put("notice_id", a.getInt("notice_id"))
					.put("name", a.getString("name")).put("avatar", a.getString("avatar")).put("sex", a.getString("sex"))
					.put("dateline", a.getString("dateline")).put("content", a.getString("content"))
					.put("voice_addr", a.getString("voice_addr")).put("url", a.getJSONArray("url"))
					.put("comment_enable", a.getInt("comment_enable"))
					.put("is_praise", AccountApi.contains(a.getJSONArray("praise"), student.getInt("student_id")) ? 1 : 0)
					.put("praisenum", a.getJSONArray("praise").length())
					.put("my_option", votes.optInt(studentId, 0)).put("options", options));
		});

		s.route("/api/api_announcement_index/comments.json", req -> {
			JSONObject a = notice(s, req);
			if (a == null) {
				return StubServer.error(404, "公告不存在");
			}
			JSONArray all = StubServer.filter(home(s).getJSONArray("comments"), "notice_id", a.getInt("notice_id"));
			int page = Math.max(1, req.intParam("page"));
			JSONArray list = new JSONArray();
			// Newest first.
			for (int i = (page - 1) * COMMENT_PAGE; i < Math.min(all.length(), page * COMMENT_PAGE); i++) {
				list.put(StubServer.without(all.getJSONObject(all.length() - 1 - i), "notice_id"));
			}
			return StubServer.ok(new JSONObject().put("comment_num", String.valueOf(all.length()))
					.put("pagination", new JSONObject().put("total", String.valueOf(pages(all.length(), COMMENT_PAGE))))
					.put("comment", list));
		});

		s.route("/api/api_announcement_index/feedback.json", req -> {
			JSONObject a = notice(s, req);
			if (a == null) {
				return StubServer.error(404, "公告不存在");
			}
			if (a.getInt("comment_enable") != 1) {
				return StubServer.error(400, "该公告不允许评论");
			}
			String content = req.param("content") == null ? "" : req.param("content").trim();
			if (content.isEmpty()) {
				return StubServer.error(400, "请输入评论");
			}
			JSONObject student = AccountApi.student(s, req.intParam("student_id"));
			home(s).getJSONArray("comments").put(new JSONObject().put("notice_id", a.getInt("notice_id"))
					.put("username", student.getString("truename") + "家长").put("usericon", "")
					.put("sex", String.valueOf(student.getInt("sex"))).put("is_teacher", "0")
					.put("commenttime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()))
					.put("content", content));
			return StubServer.ok(null);
		});

		s.route("/api/api_announcement_index/is_praise.json", req -> {
			JSONObject a = notice(s, req);
			if (a == null) {
				return StubServer.error(404, "公告不存在");
			}
			int studentId = req.intParam("student_id");
			JSONArray praise = a.getJSONArray("praise");
			for (int i = praise.length() - 1; i >= 0; i--) {
				if (praise.getInt(i) == studentId) {
					praise.remove(i);
				}
			}
			if (req.intParam("is_praise") == 1) {
				praise.put(studentId);
			}
			return StubServer.ok(null);
		});

		// option is one-based, in the order of the detail's options.
		s.route("/api/api_announcement_index/vote.json", req -> {
			JSONObject a = notice(s, req);
			if (a == null) {
				return StubServer.error(404, "公告不存在");
			}
			int option = req.intParam("option");
			if (option < 1 || option > a.getJSONArray("options").length()) {
				return StubServer.error(400, "没有这个选项");
			}
			a.getJSONObject("votes").put(String.valueOf(req.intParam("student_id")), option);
			return StubServer.ok(null);
		});
	}

	static JSONObject home(StubServer s) {
		return s.obj("home");
	}

	/** The student's announcements (sent to the student's class), newest first. */
	private static List<JSONObject> announcements(StubServer s, JSONObject student) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray all = home(s).getJSONArray("announcements");
		for (int i = 0; i < all.length(); i++) {
			if (sentTo(all.getJSONObject(i), student)) {
				out.add(all.getJSONObject(i));
			}
		}
		out.sort((a, b) -> b.optString("dateline").compareTo(a.optString("dateline")));
		return out;
	}

	private static boolean sentTo(JSONObject announcement, JSONObject student) throws JSONException {
		return AccountApi.contains(announcement.getJSONArray("class_ids"), student.getInt("class_id"));
	}

	/** The announcement of the request's notice_id, if it was sent to the request's student. */
	private static JSONObject notice(StubServer s, StubServer.Request req) throws JSONException {
		JSONObject student = AccountApi.student(s, req.intParam("student_id"));
		JSONObject a = StubServer.find(home(s).getJSONArray("announcements"), "notice_id", req.intParam("notice_id"));
		return student == null || a == null || !sentTo(a, student) ? null : a;
	}

	private static void markRead(JSONObject announcement, int studentId) throws JSONException {
		if (!AccountApi.contains(announcement.getJSONArray("read"), studentId)) {
			announcement.getJSONArray("read").put(studentId);
		}
	}

	private static int pages(int count, int size) {
		return (count + size - 1) / size;
	}
}
