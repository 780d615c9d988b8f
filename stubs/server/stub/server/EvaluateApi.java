package stub.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Iterator;

/**
 * Stand-in for the school's API of evaluation, quality and morality evaluation, and the
 * multiple-intelligence page. Data: evaluate.json — evaluation tasks of a class (status 0 not
 * started, 1 open, 2 closed; which of parent, myself, students and teacher take part, with their
 * weights; groups of items, each scored 1 to its "hint"), the classmates each student is to
 * evaluate ("mutual" pairs), the scores given (one record per task, student evaluated, action and
 * evaluator), extra classmates, and the multiple-intelligence results. The student itself is read
 * from accounts.json.
 *
 * Rules: an item's final score is the weighted sum of the parent's, the student's own, the
 * classmates' average and the teacher's score (a score not given counts 0); a group's and the
 * whole task's score are sums. A task is complete for a student once every part it asks for is
 * scored (for "students": every classmate the student is to evaluate). Scores are committed only
 * while the task is open, for parts it asks for, with every item scored within its range.
 */
class EvaluateApi {

	static final String[] ACTIONS = {"parent", "myself", "students", "teacher"};
	static final int PAGE = 10;

	static void register(final StubServer s) {
		s.route("/api/api_home_user/info.json", req -> {
			JSONObject student = AccountApi.student(s, req.intParam("student_id"));
			if (student == null) {
				return StubServer.error(404, "没有这个学生");
			}
			return StubServer.ok(StubServer.without(student, "key", "course_ids", "registration_id")
					.put("realname", student.getString("truename")));
		});

		s.route("/api/api_morality_evaluate/lists.json", req -> {
			JSONObject student = AccountApi.student(s, req.intParam("student_id"));
			if (student == null) {
				return StubServer.error(404, "没有这个学生");
			}
			JSONArray tasks = tasksOf(s, student);
			int lastId = req.intParam("last_id");
			JSONArray list = new JSONArray();
			boolean more = false;
			for (int i = 0; i < tasks.length(); i++) {
				JSONObject t = tasks.getJSONObject(i);
				if (lastId > 0 && t.getInt("id") >= lastId) {
					continue;
				}
				if (list.length() == PAGE) {
					more = true;
					break;
				}
				list.put(new JSONObject().put("id", t.getString("id")).put("title", t.getString("title"))
						.put("belong", t.getString("belong")).put("publishdate", t.getString("publishdate"))
						.put("state_content", state(s, t, student.getInt("student_id")))
						.put("parent", t.getString("parent")).put("myself", t.getString("myself"))
						.put("students", t.getString("students")).put("teacher", t.getString("teacher")));
			}
			if (list.length() == 0) {
				return StubServer.noData("暂无评价任务");
			}
			String last = more ? list.getJSONObject(list.length() - 1).getString("id") : "-1";
			return StubServer.ok(new JSONObject().put("list", list).put("last_id", last));
		});

		s.route("/api/api_morality_evaluate/self_mutual.json", req -> own(s, req, "myself"));
		s.route("/api/api_morality_evaluate/parent_mutual.json", req -> own(s, req, "parent"));

		s.route("/api/api_morality_evaluate/mutual_evaluation.json", req -> {
			int studentId = req.intParam("student_id");
			JSONObject task = task(s, req.intParam("complete_id"), studentId);
			if (task == null) {
				return StubServer.error(404, "没有这个评价任务");
			}
			JSONArray list = new JSONArray();
			JSONArray pairs = pairsOf(s, task.getInt("id"), studentId);
			for (int i = 0; i < pairs.length(); i++) {
				JSONObject pair = pairs.getJSONObject(i);
				list.put(new JSONObject().put("id", pair.getString("id")).put("name", name(s, pair.getInt("target_id")))
						.put("student_id", pair.getString("target_id")));
			}
			if (list.length() == 0) {
				return StubServer.noData("暂无需要评价的同学");
			}
			return StubServer.ok(new JSONObject().put("list", list));
		});

		s.route("/api/api_morality_evaluate/student_mutual.json", req -> {
			JSONObject pair = StubServer.find(data(s).getJSONArray("mutual"), "id", req.intParam("id"));
			if (pair == null || pair.getInt("student_id") != req.intParam("student_id")) {
				return StubServer.error(404, "没有这个互评");
			}
			JSONObject task = StubServer.find(data(s).getJSONArray("tasks"), "id", pair.getInt("task_id"));
			JSONObject record = record(s, task.getInt("id"), pair.getInt("target_id"), "students", pair.getInt("student_id"));
			return StubServer.ok(scoring(task, record));
		});

		s.route("/api/api_morality_evaluate/commit_mutual_score.json", req -> commit(s, req));

		s.route("/api/api_morality_evaluate/evaluate_all_result.json", req -> {
			int studentId = req.intParam("student_id");
			JSONObject task = task(s, req.intParam("complete_id"), studentId);
			if (task == null) {
				return StubServer.error(404, "没有这个评价任务");
			}
			return StubServer.ok(result(s, task, studentId));
		});

		s.route("/mobile/evaluate/index", req -> {
			JSONObject student = AccountApi.student(s, req.intParam("student_id"));
			if (student == null) {
				return page("评价任务", "<p>没有这个学生</p>");
			}
			JSONArray tasks = tasksOf(s, student);
			StringBuilder body = new StringBuilder();
			for (int i = 0; i < tasks.length(); i++) {
				JSONObject t = tasks.getJSONObject(i);
				body.append("<div class=\"task\"><a href=\"javascript:android.get_task_id('").append(t.getInt("id"))
						.append("','").append(types(t)).append("')\"><h3>").append(esc(t.getString("title")))
						.append("</h3></a><p>").append(esc(t.getString("belong"))).append(" ").append(t.getString("publishdate"))
						.append(" <span class=\"state\">").append(state(s, t, student.getInt("student_id")))
						.append("</span></p></div>\n");
			}
			if (tasks.length() == 0) {
				body.append("<p>暂无评价任务</p>");
			}
			return page("评价任务", body.toString());
		});

		s.route("/mobile/evaluate/parent_info", req -> infoPage(s, req, "parent", "家长评价"));
		s.route("/mobile/evaluate/myself_info", req -> infoPage(s, req, "myself", "自我评价"));
		s.route("/mobile/evaluate/students_info", req -> infoPage(s, req, "students", "同学互评"));
		s.route("/mobile/evaluate/teacher_info", req -> infoPage(s, req, "teacher", "教师评价"));

		s.route("/mobile/intelligence/index", req -> {
			int studentId = req.intParam("student_id");
			JSONObject student = AccountApi.student(s, studentId);
			if (student == null) {
				return page("多元智能测试", "<p>没有这个学生</p>");
			}
			JSONObject intelligence = data(s).getJSONObject("intelligence");
			JSONObject result = StubServer.find(intelligence.getJSONArray("results"), "student_id", studentId);
			StringBuilder body = new StringBuilder("<h3>").append(esc(student.getString("truename"))).append("</h3>");
			if (result == null) {
				body.append("<p>尚未完成多元智能测试</p>");
			} else {
				body.append("<p>测试日期：").append(result.getString("date")).append("</p><table>");
				JSONArray kinds = intelligence.getJSONArray("kinds");
				JSONObject scores = result.getJSONObject("scores");
				String best = null;
				for (int i = 0; i < kinds.length(); i++) {
					String kind = kinds.getString(i);
					body.append("<tr><td>").append(kind).append("</td><td>").append(scores.optInt(kind)).append("</td></tr>");
					if (best == null || scores.optInt(kind) > scores.optInt(best)) {
						best = kind;
					}
				}
				body.append("</table><p>优势智能：").append(best).append("</p>");
			}
			return page("多元智能测试", body.toString());
		});
	}

	static JSONObject data(StubServer s) {
		return s.obj("evaluate");
	}

	/** The tasks of the student's class, newest first. */
	static JSONArray tasksOf(StubServer s, JSONObject student) throws JSONException {
		JSONArray all = StubServer.filter(data(s).getJSONArray("tasks"), "class_id", student.getInt("class_id"));
		java.util.List<JSONObject> list = new java.util.ArrayList<JSONObject>();
		for (int i = 0; i < all.length(); i++) {
			list.add(all.getJSONObject(i));
		}
		list.sort((a, b) -> b.optInt("id") - a.optInt("id"));
		return new JSONArray(list);
	}

	/** The task if it is one of the student's class, or null. */
	static JSONObject task(StubServer s, int taskId, int studentId) throws JSONException {
		JSONObject student = AccountApi.student(s, studentId);
		JSONObject task = StubServer.find(data(s).getJSONArray("tasks"), "id", taskId);
		if (student == null || task == null || task.getInt("class_id") != student.getInt("class_id")) {
			return null;
		}
		return task;
	}

	/** The classmates the student is to evaluate in the task. */
	static JSONArray pairsOf(StubServer s, int taskId, int studentId) throws JSONException {
		JSONArray out = new JSONArray();
		JSONArray pairs = StubServer.filter(data(s).getJSONArray("mutual"), "task_id", taskId);
		for (int i = 0; i < pairs.length(); i++) {
			if (pairs.getJSONObject(i).getInt("student_id") == studentId) {
				out.put(pairs.getJSONObject(i));
			}
		}
		return out;
	}

	static String name(StubServer s, int studentId) {
		JSONObject student = AccountApi.student(s, studentId);
		if (student == null) {
			student = StubServer.find(data(s).optJSONArray("students"), "student_id", studentId);
		}
		return student == null ? "" : student.optString("truename");
	}

	/** The record of scores given in the task to the student by this evaluator in this part, or null. */
	static JSONObject record(StubServer s, int taskId, int studentId, String action, Integer by) throws JSONException {
		JSONArray scores = data(s).getJSONArray("scores");
		for (int i = 0; i < scores.length(); i++) {
			JSONObject r = scores.getJSONObject(i);
			if (r.getInt("task_id") == taskId && r.getInt("student_id") == studentId && r.getString("action").equals(action)
					&& (by == null || r.getInt("by") == by)) {
				return r;
			}
		}
		return null;
	}

	static boolean complete(StubServer s, JSONObject task, int studentId) throws JSONException {
		int id = task.getInt("id");
		for (String action : ACTIONS) {
			if (!"1".equals(task.getString(action))) {
				continue;
			}
			if (action.equals("students")) {
				JSONArray pairs = pairsOf(s, id, studentId);
				for (int i = 0; i < pairs.length(); i++) {
					if (record(s, id, pairs.getJSONObject(i).getInt("target_id"), action, studentId) == null) {
						return false;
					}
				}
			} else if (record(s, id, studentId, action, null) == null) {
				return false;
			}
		}
		return true;
	}

	static String state(StubServer s, JSONObject task, int studentId) throws JSONException {
		switch (task.getInt("status")) {
			case 0:
				return "未开始";
			case 1:
				return complete(s, task, studentId) ? "已完成" : "进行中";
			default:
				return complete(s, task, studentId) ? "已完成" : "未完成";
		}
	}

	/** The letters of the parts of a task as the evaluation list hands them on: "T" alone, or P, M and S. */
	static String types(JSONObject task) {
		StringBuilder t = new StringBuilder();
		if ("1".equals(task.optString("parent"))) t.append('P');
		if ("1".equals(task.optString("myself"))) t.append('M');
		if ("1".equals(task.optString("students"))) t.append('S');
		return t.length() == 0 && "1".equals(task.optString("teacher")) ? "T" : t.toString();
	}

	/** The student's own or the parent's scoring of a task. */
	static Object own(StubServer s, StubServer.Request req, String action) throws JSONException {
		int studentId = req.intParam("student_id");
		JSONObject task = task(s, req.intParam("id"), studentId);
		if (task == null) {
			return StubServer.error(404, "没有这个评价任务");
		}
		if (!"1".equals(task.getString(action))) {
			return StubServer.error(400, "该任务没有此项评价");
		}
		return StubServer.ok(scoring(task, record(s, task.getInt("id"), studentId, action, null)));
	}

	/** A task's groups and items with the scores of one record ("0" where none is given). */
	static JSONObject scoring(JSONObject task, JSONObject record) throws JSONException {
		JSONObject results = record == null ? new JSONObject() : record.getJSONObject("results");
		JSONArray list = new JSONArray();
		int full = 0;
		int total = 0;
		JSONArray groups = task.getJSONArray("groups");
		for (int g = 0; g < groups.length(); g++) {
			JSONArray items = groups.getJSONObject(g).getJSONArray("items");
			JSONArray lists = new JSONArray();
			int sum = 0;
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				String result = results.optString(item.getString("id"), "0");
				sum += Integer.parseInt(result);
				full += item.getInt("hint");
				lists.put(new JSONObject().put("id", item.getString("id")).put("desc", item.getString("desc"))
						.put("result", result).put("hint", item.getString("hint")).put("notes", item.getString("notes")));
			}
			total += sum;
			list.put(new JSONObject().put("title", groups.getJSONObject(g).getString("title"))
					.put("allresult", String.valueOf(sum)).put("lists", lists));
		}
		return new JSONObject().put("zonghedeifen", String.valueOf(total)).put("fullresult", String.valueOf(full))
				.put("comment", record == null ? "" : record.getString("comment")).put("list", list);
	}

	/** The classmates' average score of an item for the student, or null if none scored it. */
	static BigDecimal average(StubServer s, int taskId, int studentId, String itemId) throws JSONException {
		JSONArray scores = data(s).getJSONArray("scores");
		int sum = 0;
		int n = 0;
		for (int i = 0; i < scores.length(); i++) {
			JSONObject r = scores.getJSONObject(i);
			if (r.getInt("task_id") == taskId && r.getInt("student_id") == studentId && r.getString("action").equals("students")
					&& r.getJSONObject("results").has(itemId)) {
				sum += r.getJSONObject("results").getInt(itemId);
				n++;
			}
		}
		return n == 0 ? null : new BigDecimal(sum).divide(new BigDecimal(n), 1, RoundingMode.HALF_UP);
	}

	/** A score given in the part, 0 when none is. */
	static BigDecimal given(StubServer s, int taskId, int studentId, String action, String itemId) throws JSONException {
		if (action.equals("students")) {
			BigDecimal avg = average(s, taskId, studentId, itemId);
			return avg == null ? BigDecimal.ZERO : avg;
		}
		JSONObject r = record(s, taskId, studentId, action, null);
		return r == null ? BigDecimal.ZERO : new BigDecimal(r.getJSONObject("results").optString(itemId, "0"));
	}

	/** The summary of every part's scores and the final scores of a task for the student. */
	static JSONObject result(StubServer s, JSONObject task, int studentId) throws JSONException {
		int id = task.getInt("id");
		JSONObject weights = task.getJSONObject("weights");
		JSONArray list = new JSONArray();
		BigDecimal total = BigDecimal.ZERO;
		int full = 0;
		JSONArray groups = task.getJSONArray("groups");
		for (int g = 0; g < groups.length(); g++) {
			JSONArray items = groups.getJSONObject(g).getJSONArray("items");
			JSONArray lists = new JSONArray();
			BigDecimal sum = BigDecimal.ZERO;
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				String itemId = item.getString("id");
				full += item.getInt("hint");
				BigDecimal score = BigDecimal.ZERO;
				for (String action : ACTIONS) {
					if ("1".equals(task.getString(action))) {
						score = score.add(given(s, id, studentId, action, itemId).multiply(new BigDecimal(weights.optInt(action))));
					}
				}
				score = score.divide(new BigDecimal(100), 1, RoundingMode.HALF_UP);
				sum = sum.add(score);
				lists.put(new JSONObject().put("desc", item.getString("desc"))
						.put("result_jiaping", text(given(s, id, studentId, "parent", itemId)))
						.put("result_ziping", text(given(s, id, studentId, "myself", itemId)))
						.put("each_score", text(given(s, id, studentId, "students", itemId)))
						.put("result_shenping", text(given(s, id, studentId, "teacher", itemId)))
						.put("result_deifang", text(score)));
			}
			total = total.add(sum);
			list.put(new JSONObject().put("title", groups.getJSONObject(g).getString("title"))
					.put("allresult", text(sum)).put("lists", lists));
		}
		return new JSONObject().put("title", task.getString("title")).put("fullresult", String.valueOf(full))
				.put("zonghedeifen", text(total))
				.put("jiazhangpingyu", comment(s, id, studentId, "parent"))
				.put("ziwopingyu", comment(s, id, studentId, "myself"))
				.put("laoshipinyu", comment(s, id, studentId, "teacher"))
				.put("list", list);
	}

	static String comment(StubServer s, int taskId, int studentId, String action) throws JSONException {
		JSONObject r = record(s, taskId, studentId, action, null);
		return r == null ? "" : r.getString("comment");
	}

	/** A score as text: "8.5", or "9" for 9.0. */
	static String text(BigDecimal score) {
		BigDecimal plain = score.stripTrailingZeros();
		return plain.scale() <= 0 ? plain.setScale(0).toPlainString() : plain.toPlainString();
	}

	/** Stores the scores of a part: myself or parent for mutual_student_id, students by mutual_student_id for student_id. */
	static Object commit(StubServer s, StubServer.Request req) throws JSONException {
		String action = req.param("action");
		int self = req.intParam("mutual_student_id");
		JSONObject task = task(s, req.intParam("complete_id"), self);
		if (task == null) {
			return StubServer.error(404, "没有这个评价任务");
		}
		if (action == null || action.equals("teacher") || !"1".equals(task.optString(action))) {
			return StubServer.error(400, "该任务没有此项评价");
		}
		if (task.getInt("status") == 0) {
			return StubServer.error(400, "评价还未开始");
		}
		if (task.getInt("status") == 2) {
			return StubServer.error(400, "评价已结束");
		}
		int studentId = self;
		int by = self;
		if (action.equals("students")) {
			studentId = req.intParam("student_id");
			boolean paired = false;
			JSONArray pairs = pairsOf(s, task.getInt("id"), self);
			for (int i = 0; i < pairs.length(); i++) {
				paired |= pairs.getJSONObject(i).getInt("target_id") == studentId;
			}
			if (!paired) {
				return StubServer.error(400, "不能评价这位同学");
			}
		} else if (action.equals("parent")) {
			by = AccountApi.student(s, self).getInt("parent_id");
		}
		JSONObject commit;
		try {
			commit = new JSONObject(req.param("commit"));
		} catch (Exception e) {
			return StubServer.error(400, "请按提示打分");
		}
		JSONObject results = new JSONObject();
		JSONArray groups = task.getJSONArray("groups");
		for (int g = 0; g < groups.length(); g++) {
			JSONArray items = groups.getJSONObject(g).getJSONArray("items");
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				int score;
				try {
					score = Integer.parseInt(commit.optString(item.getString("id")).trim());
				} catch (NumberFormatException e) {
					return StubServer.error(400, "请按提示打分");
				}
				if (score < 1 || score > item.getInt("hint")) {
					return StubServer.error(400, "“" + item.getString("desc") + "”的分数应在1-" + item.getString("hint") + "分之间");
				}
				results.put(item.getString("id"), String.valueOf(score));
			}
		}
		for (Iterator<String> it = commit.keys(); it.hasNext();) {
			if (!results.has(it.next())) {
				return StubServer.error(400, "评价项目不属于这个任务");
			}
		}
		JSONObject record = record(s, task.getInt("id"), studentId, action, action.equals("students") ? by : null);
		if (record == null) {
			record = new JSONObject().put("task_id", task.getInt("id")).put("student_id", studentId).put("action", action);
			data(s).getJSONArray("scores").put(record);
		}
		String comment = req.param("comment");
		record.put("by", by).put("results", results).put("comment", comment == null ? "" : comment.trim());
		return StubServer.ok(null);
	}

	/** A page of the school's site: the student's evaluation of a task by one part. */
	static Object infoPage(StubServer s, StubServer.Request req, String action, String title) throws JSONException {
		int studentId = req.intParam("student_id");
		JSONObject task = task(s, req.intParam("task_id"), studentId);
		if (task == null) {
			return page(title, "<p>没有这个评价任务</p>");
		}
		int id = task.getInt("id");
		StringBuilder body = new StringBuilder("<h3>").append(esc(task.getString("title"))).append("</h3>");
		body.append("<p>").append(esc(name(s, studentId))).append(" · ").append(title).append("</p>");
		boolean scored;
		if (action.equals("students")) {
			int n = 0;
			JSONArray scores = data(s).getJSONArray("scores");
			for (int i = 0; i < scores.length(); i++) {
				JSONObject r = scores.getJSONObject(i);
				if (r.getInt("task_id") == id && r.getInt("student_id") == studentId && r.getString("action").equals(action)) {
					n++;
				}
			}
			scored = n > 0;
			body.append("<p>已有").append(n).append("位同学评价</p>");
		} else {
			scored = record(s, id, studentId, action, null) != null;
		}
		if (!scored) {
			body.append("<p>暂未评价</p>");
			return page(title, body.toString());
		}
		BigDecimal total = BigDecimal.ZERO;
		int full = 0;
		JSONArray groups = task.getJSONArray("groups");
		body.append("<table>");
		for (int g = 0; g < groups.length(); g++) {
			body.append("<tr><th colspan=\"2\">").append(esc(groups.getJSONObject(g).getString("title"))).append("</th></tr>");
			JSONArray items = groups.getJSONObject(g).getJSONArray("items");
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				BigDecimal score = given(s, id, studentId, action, item.getString("id"));
				total = total.add(score);
				full += item.getInt("hint");
				body.append("<tr><td>").append(esc(item.getString("desc"))).append("</td><td>").append(text(score))
						.append("/").append(item.getString("hint")).append("</td></tr>");
			}
		}
		body.append("</table><p>合计：").append(text(total)).append("/").append(full).append("分</p>");
		String comment = action.equals("students") ? "" : comment(s, id, studentId, action);
		if (!comment.isEmpty()) {
			body.append("<p>评语：").append(esc(comment)).append("</p>");
		}
		return page(title, body.toString());
	}

	static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body
				+ "</body></html>";
	}

	static String esc(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
