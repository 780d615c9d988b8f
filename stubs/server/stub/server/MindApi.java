/*
 * Serves the mind tab's routes and the older task screens from the shared "mind" object that
 * StubServer holds, reading and changing that object in place, so feedback and comments posted
 * here show up in later reads. Most routes first look up the activity, report or student and
 * answer 404 when one is missing. activities() keeps a category's activities for the student's
 * class, sorted by id from highest to lowest, and the list routes page over that result by last_id
 * or by page number. status() works out a student's state from the activity's own status and that
 * student's feedback record, and posting feedback is refused with 400 when that state is 3 or 4.
 * Otherwise the post updates the one record per task and student, or adds it. Comment ids are the
 * array's length plus one, and times come from now() in this machine's time zone.
 */
package stub.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stand-in for the school's API of the mind tab's activities and tasks. Data: mind.json with the
 * filter categories, the activities (each for some classes; status 1 open, 3 expired), the
 * parents' feedback per activity and student (img holds storage keys; recommended marks a chosen
 * one), the comments on an activity's results, and the older task screens' class reports with
 * their comments. A student's own status of an activity: 3 when expired, 4 when the feedback was
 * chosen, 2 when feedback was given, else 1.
 */
class MindApi {

	private static final int PAGE_SIZE = 10;

	static void register(final StubServer s) {
		s.route("/api/api_morality_soul/category.json",
				req -> StubServer.ok(new JSONObject().put("category", mind(s).getJSONArray("categories"))));

		// The mind tab's list: the student's class's activities of a category (0 all), newest
		// first, the page after last_id.
		s.route("/api/api_morality_soul/lists.json", req -> {
			JSONObject student = AccountApi.student(s, req.intParam("student_id"));
			if (student == null) {
				return StubServer.error(404, "没有这个学生");
			}
			JSONArray list = new JSONArray();
			int lastId = req.intParam("last_id");
			for (JSONObject a : activities(s, student, req.intParam("cat_id"))) {
				if ((lastId == 0 || a.getInt("id") < lastId) && list.length() < PAGE_SIZE) {
					int status = status(s, a, student.getInt("student_id"));
					list.put(new JSONObject().put("id", a.getInt("id")).put("title", a.getString("title"))
							.put("type", a.getString("type")).put("type_name", categoryName(s, a.getInt("cat_id")))
							.put("publishtime", a.getString("publishtime")).put("status", String.valueOf(status))
							.put("is_pics", a.getInt("is_pics")).put("is_reviews", a.getInt("is_reviews"))
							.put("is_comments", a.getInt("is_comments"))
							.put("is_content", feedback(s, a.getInt("id"), student.getInt("student_id")) == null ? 0 : 1));
				}
			}
			return list.length() == 0 ? StubServer.noData("暂无数据") : StubServer.ok(new JSONObject().put("list", list));
		});

		s.route("/api/api_morality_soul/details.json", req -> {
			JSONObject a = activity(s, req.intParam("task_id"));
			if (a == null) {
				return StubServer.error(404, "活动不存在");
			}
			return StubServer.ok(new JSONObject().put("title", a.getString("title")).put("type", a.getString("type"))
					.put("user", a.getString("user")).put("time", a.getString("time")).put("content", a.getString("content")));
		});

		// The feedback editor's earlier input; empty fields when none was given yet. The app
		// appends ".json" to the task id, read here as its leading number.
		s.route("/api_v2/api_morality_soul/feedback", req -> {
			JSONObject a = activity(s, leadingInt(req.param("task_id")));
			if (a == null) {
				return StubServer.error(404, "活动不存在");
			}
			JSONObject f = feedback(s, a.getInt("id"), req.intParam("student_id"));
			return StubServer.ok(new JSONObject().put("content_teacher", f == null ? "" : f.getString("content"))
					.put("content_student", f == null ? "" : f.getString("stu_content"))
					.put("img", f == null ? new JSONArray() : f.getJSONArray("img")));
		});

		s.route("/api/api_morality_soul/feedback.json", req -> {
			JSONObject a = activity(s, req.intParam("task_id"));
			JSONObject student = AccountApi.student(s, req.intParam("student_id"));
			if (a == null || student == null) {
				return StubServer.error(404, a == null ? "活动不存在" : "没有这个学生");
			}
			JSONObject f = feedback(s, a.getInt("id"), student.getInt("student_id"));
			if (!"POST".equals(req.method)) {
				if (f == null) {
					return StubServer.noData("暂无反馈");
				}
				return StubServer.ok(new JSONObject().put("usericon", student.getString("avatar"))
						.put("username", student.getString("truename")).put("sex", String.valueOf(student.getInt("sex")))
						.put("time", f.getString("time")).put("content_teacher", f.getString("content"))
						.put("img", f.getJSONArray("img")));
			}
			int status = status(s, a, student.getInt("student_id"));
			if (status == 3) {
				return StubServer.error(400, "活动已过期");
			}
			if (status == 4) {
				return StubServer.error(400, "已被选为精品，不能再修改");
			}
			String content = req.param("content") == null ? "" : req.param("content");
			String files = req.param("feedback_file") == null ? "" : req.param("feedback_file").trim();
			JSONArray img = files.isEmpty() ? new JSONArray() : new JSONArray(files);
			if (a.getInt("is_reviews") == 1 && content.trim().isEmpty()) {
				return StubServer.error(400, "请编辑感想");
			}
			if (a.getInt("is_pics") == 1 && img.length() == 0) {
				return StubServer.error(400, "请上传图片");
			}
			if (f == null) {
				f = new JSONObject().put("task_id", a.getInt("id")).put("student_id", student.getInt("student_id"))
						.put("recommended", false);
				mind(s).getJSONArray("feedback").put(f);
			}
			f.put("content", content).put("stu_content", req.param("stu_content") == null ? " " : req.param("stu_content"))
					.put("img", img).put("time", now());
			return StubServer.ok(null);
		});

		// Results: the activity's summary and the feedback given by the student's class.
		s.route("/api/api_morality_soul/result.json", req -> {
			JSONObject a = activity(s, req.intParam("task_id"));
			JSONObject student = AccountApi.student(s, req.intParam("student_id"));
			if (a == null || student == null) {
				return StubServer.error(404, a == null ? "活动不存在" : "没有这个学生");
			}
			JSONArray list = new JSONArray();
			JSONArray all = StubServer.filter(mind(s).getJSONArray("feedback"), "task_id", a.getInt("id"));
			for (int i = 0; i < all.length(); i++) {
				JSONObject f = all.getJSONObject(i);
				JSONObject who = AccountApi.student(s, f.getInt("student_id"));
				if (who != null && who.getInt("class_id") == student.getInt("class_id")) {
					list.put(new JSONObject().put("avatar", who.getString("avatar")).put("username", who.getString("truename"))
							.put("time", f.getString("time")).put("sex", String.valueOf(who.getInt("sex")))
							.put("content", f.getString("content")).put("stu_content", f.getString("stu_content"))
							.put("image", f.getJSONArray("img")));
				}
			}
			return StubServer.ok(new JSONObject().put("title", a.getString("title"))
					.put("content", a.getString("result_content")).put("list", list));
		});

		// An activity's comments, newest first, the page after last_id; last_id -1 ends paging.
		s.route("/api/api_morality_soul/comment.json", req -> {
			JSONObject a = activity(s, req.intParam("task_id"));
			JSONObject student = AccountApi.student(s, req.intParam("student_id"));
			if (a == null || student == null) {
				return StubServer.error(404, a == null ? "活动不存在" : "没有这个学生");
			}
			JSONArray comments = mind(s).getJSONArray("comments");
			if ("POST".equals(req.method)) {
				String text = req.param("comment") == null ? "" : req.param("comment").trim();
				if (a.getInt("is_comments") != 1) {
					return StubServer.error(400, "该活动不能评论");
				}
				if (text.isEmpty()) {
					return StubServer.error(400, "评论内容不能为空");
				}
				comments.put(new JSONObject().put("id", comments.length() + 1).put("task_id", a.getInt("id"))
						.put("student_id", student.getInt("student_id")).put("content", text).put("time", now()));
				return StubServer.ok(null);
			}
			int lastId = req.intParam("last_id");
			JSONArray page = new JSONArray();
			boolean more = false;
			for (int i = comments.length() - 1; i >= 0; i--) {
				JSONObject c = comments.getJSONObject(i);
				if (c.getInt("task_id") != a.getInt("id") || (lastId > 0 && c.getInt("id") >= lastId)) {
					continue;
				}
				if (page.length() == PAGE_SIZE) {
					more = true;
					break;
				}
				JSONObject who = AccountApi.student(s, c.getInt("student_id"));
				page.put(new JSONObject().put("id", c.getInt("id")).put("usericon", who.getString("avatar"))
						.put("username", who.getString("truename")).put("sex", who.getInt("sex"))
						.put("time", c.getString("time")).put("content", c.getString("content")));
			}
			if (page.length() == 0) {
				return StubServer.noData("暂无评论");
			}
			String next = more ? String.valueOf(page.getJSONObject(page.length() - 1).getInt("id")) : "-1";
			return StubServer.ok(new JSONObject().put("last_id", next).put("comment", page));
		});

		// The older task screens: a category's tasks for a student, by page.
		StubServer.Route tasks = req -> {
			JSONObject student = AccountApi.student(s, req.intParam("member_id"));
			if (student == null) {
				return StubServer.error(404, "没有这个学生");
			}
			java.util.List<JSONObject> all = activities(s, student, req.intParam("cat_id"));
			int page = Math.max(1, req.intParam("page"));
			JSONArray lists = new JSONArray();
			for (int i = (page - 1) * PAGE_SIZE; i < all.size() && i < page * PAGE_SIZE; i++) {
				lists.put(new JSONObject().put("task_id", all.get(i).getInt("id"))
						.put("status", String.valueOf(status(s, all.get(i), student.getInt("student_id")))));
			}
			return StubServer.ok(new JSONObject().put("page", all.size() > page * PAGE_SIZE ? page + 1 : 0).put("lists", lists));
		};
		s.route("/api/api_morality_soul/data", tasks);
		s.route("/api/api_morality_soul/lists", tasks);

		// A task's detail together with its class report, the report's chosen feedback and the
		// first page of the report's comments.
		s.route("/api/api_morality_soul/details", req -> {
			JSONObject a = activity(s, req.intParam("id"));
			JSONObject student = AccountApi.student(s, req.intParam("member_id"));
			if (a == null || student == null) {
				return StubServer.error(404, a == null ? "任务不存在" : "没有这个学生");
			}
			JSONObject f = feedback(s, a.getInt("id"), student.getInt("student_id"));
			JSONObject details = new JSONObject().put("title", a.getString("title")).put("target", a.getString("target"))
					.put("content", a.getString("content")).put("start_time", a.getString("start_time"))
					.put("end_time", a.getString("end_time")).put("from", a.getString("from"))
					.put("status", String.valueOf(status(s, a, student.getInt("student_id"))))
					.put("completed_id", f == null ? "" : a.getInt("id") + "-" + student.getInt("student_id"))
					.put("ac_option", a.getJSONArray("ac_option"));
			JSONObject report = null;
			JSONArray reports = StubServer.filter(mind(s).getJSONArray("reports"), "task_id", a.getInt("id"));
			for (int i = 0; i < reports.length(); i++) {
				if (reports.getJSONObject(i).getInt("class_id") == req.intParam("class_id")) {
					report = reports.getJSONObject(i);
				}
			}
			JSONArray pics = new JSONArray();
			JSONArray all = StubServer.filter(mind(s).getJSONArray("feedback"), "task_id", a.getInt("id"));
			for (int i = 0; i < all.length(); i++) {
				JSONObject fb = all.getJSONObject(i);
				JSONObject who = AccountApi.student(s, fb.getInt("student_id"));
				if (fb.getBoolean("recommended") && who != null && who.getInt("class_id") == req.intParam("class_id")) {
					JSONArray picLists = new JSONArray();
					for (int j = 0; j < fb.getJSONArray("img").length(); j++) {
						picLists.put(new JSONObject().put("img", fb.getJSONArray("img").getString(j)));
					}
					pics.put(new JSONObject().put("name", who.getString("truename")).put("content", fb.getString("content"))
							.put("pic_lists", picLists));
				}
			}
			JSONObject data = new JSONObject().put("details", details)
					.put("report", new JSONObject().put("report", new JSONObject()
							.put("id", report == null ? "" : String.valueOf(report.getInt("id")))
							.put("content", report == null ? "" : report.getString("content")))
							.put("recommend_pics", pics));
			JSONObject comments = reportComments(s, report == null ? -1 : report.getInt("id"), 1);
			return StubServer.ok(data.put("page", comments.get("page")).put("comment", comments.get("lists")));
		});

		s.route("/api/api_morality_soul/comment", req -> {
			JSONObject report = StubServer.find(mind(s).getJSONArray("reports"), "id", req.param("task_class_id"));
			if (report == null) {
				return StubServer.error(404, "没有这个成果");
			}
			return StubServer.ok(reportComments(s, report.getInt("id"), Math.max(1, req.intParam("page"))));
		});

		// A comment on a task's class report, as the comment screen posts it (notice_id is the
		// report's id).
		s.route("/api/api_announcement_index/feedback", req -> {
			JSONObject report = StubServer.find(mind(s).getJSONArray("reports"), "id", req.param("notice_id"));
			JSONObject student = AccountApi.student(s, req.intParam("student_id"));
			if (report == null || student == null) {
				return StubServer.error(404, report == null ? "没有这个成果" : "没有这个学生");
			}
			String content = req.param("content") == null ? "" : req.param("content").trim();
			if (content.isEmpty()) {
				return StubServer.error(400, "评论内容不能为空");
			}
			JSONArray comments = mind(s).getJSONArray("report_comments");
			comments.put(new JSONObject().put("id", comments.length() + 1).put("task_class_id", report.getInt("id"))
					.put("student_id", student.getInt("student_id")).put("content", content).put("created", now()));
			return StubServer.ok(null);
		});
	}

	private static JSONObject mind(StubServer s) {
		return s.obj("mind");
	}

	private static JSONObject activity(StubServer s, int id) throws JSONException {
		return StubServer.find(mind(s).getJSONArray("activities"), "id", id);
	}

	/** The activities of the student's class in a category (0 all), newest first. */
	private static java.util.List<JSONObject> activities(StubServer s, JSONObject student, int catId) throws JSONException {
		java.util.List<JSONObject> out = new java.util.ArrayList<JSONObject>();
		JSONArray all = mind(s).getJSONArray("activities");
		for (int i = 0; i < all.length(); i++) {
			JSONObject a = all.getJSONObject(i);
			if ((catId == 0 || a.getInt("cat_id") == catId)
					&& AccountApi.contains(a.getJSONArray("class_ids"), student.getInt("class_id"))) {
				out.add(a);
			}
		}
		out.sort((x, y) -> y.optInt("id") - x.optInt("id"));
		return out;
	}

	private static String categoryName(StubServer s, int catId) throws JSONException {
		JSONObject c = StubServer.find(mind(s).getJSONArray("categories"), "id", catId);
		return c == null ? "" : c.optString("name");
	}

	private static JSONObject feedback(StubServer s, int taskId, int studentId) throws JSONException {
		JSONArray all = StubServer.filter(mind(s).getJSONArray("feedback"), "task_id", taskId);
		return StubServer.find(all, "student_id", studentId);
	}

	private static int status(StubServer s, JSONObject activity, int studentId) throws JSONException {
		if (activity.getInt("status") == 3) {
			return 3;
		}
		JSONObject f = feedback(s, activity.getInt("id"), studentId);
		return f == null ? 1 : f.getBoolean("recommended") ? 4 : 2;
	}

	/** One page of a report's comments, newest first, with the next page number or 0. */
	private static JSONObject reportComments(StubServer s, int reportId, int page) throws JSONException {
		JSONArray mine = StubServer.filter(mind(s).getJSONArray("report_comments"), "task_class_id", reportId);
		JSONArray lists = new JSONArray();
		int end = mine.length() - (page - 1) * PAGE_SIZE;
		for (int i = end - 1; i >= 0 && i >= end - PAGE_SIZE; i--) {
			JSONObject c = mine.getJSONObject(i);
			JSONObject who = AccountApi.student(s, c.getInt("student_id"));
			lists.put(new JSONObject().put("avatar", who.getString("avatar")).put("name", who.getString("truename"))
					.put("sex", who.getInt("sex")).put("created", c.getString("created")).put("content", c.getString("content")));
		}
		return new JSONObject().put("page", String.valueOf(end - PAGE_SIZE > 0 ? page + 1 : 0)).put("lists", lists);
	}

	/** The leading number of a value such as "5.json", or 0. */
	private static int leadingInt(String value) {
		String digits = value == null ? "" : value.replaceFirst("^\\s*(\\d*).*$", "$1");
		return digits.isEmpty() ? 0 : Integer.parseInt(digits);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}
}
