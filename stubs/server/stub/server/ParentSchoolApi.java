package stub.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the school's API of parent school. Data: parent_school.json (tasks: a course of one
 * term for one grade, keyed by completed_id; questions by course_id; feedback: one record per
 * member and task with the chosen option of each question and the parent's opinion). A member is
 * a student (member_id = student_id); a task belongs to the members of its grade.
 */
class ParentSchoolApi {

	/** Tasks per page of /data. */
	static final int PAGE_SIZE = 10;

	static void register(final StubServer s) {
		// The tasks of a term for the member's grade, page by page ("page" is the next page, or 0
		// when none follows), with every term of the grade and its task count.
		s.route("/api/api_parent_school/data", req -> {
			JSONObject student = AccountApi.student(s, req.intParam("member_id"));
			if (student == null) {
				return StubServer.error(404, "没有这个学生");
			}
			JSONArray tasks = StubServer.filter(data(s).getJSONArray("tasks"), "grade_name", student.getString("grade_name"));
			Map<String, Integer> terms = new LinkedHashMap<String, Integer>();
			for (int i = 0; i < tasks.length(); i++) {
				String term = tasks.getJSONObject(i).getString("term_id");
				terms.put(term, terms.containsKey(term) ? terms.get(term) + 1 : 1);
			}
			JSONArray catData = new JSONArray();
			for (Map.Entry<String, Integer> e : terms.entrySet()) {
				catData.put(new JSONObject().put("term_id", e.getKey()).put("num", e.getValue()));
			}
			JSONArray inTerm = StubServer.filter(tasks, "term_id", req.param("term_id"));
			int page = Math.max(1, req.intParam("page"));
			JSONArray lists = new JSONArray();
			for (int i = (page - 1) * PAGE_SIZE; i < inTerm.length() && i < page * PAGE_SIZE; i++) {
				lists.put(row(s, inTerm.getJSONObject(i), student.getInt("student_id")));
			}
			return StubServer.ok(new JSONObject().put("lists", lists).put("cat_data", catData)
					.put("page", inTerm.length() > page * PAGE_SIZE ? page + 1 : 0));
		});

		// A task's course with the member's opinion, and its questions with the member's answers.
		s.route("/api/api_parent_school/details", req -> {
			int member = req.intParam("member_id");
			JSONObject task = StubServer.find(data(s).getJSONArray("tasks"), "completed_id", req.param("completed_id"));
			if (AccountApi.student(s, member) == null || task == null) {
				return StubServer.error(404, "没有这个任务");
			}
			JSONObject mine = feedback(s, task.getInt("completed_id"), member);
			JSONObject course = StubServer.without(row(s, task, member), "completed_id", "descriptions");
			course.put("course_id", task.getString("course_id")).put("need_opinion", task.getString("need_opinion"))
					.put("content", task.getString("content")).put("option", mine == null ? "" : mine.getString("options"));
			JSONArray questions = new JSONArray();
			JSONArray all = StubServer.filter(data(s).getJSONArray("questions"), "course_id", task.get("course_id"));
			for (int i = 0; i < all.length(); i++) {
				JSONObject q = new JSONObject(all.getJSONObject(i).toString());
				q.put("answer", mine == null ? "" : mine.getJSONObject("answers").optString(q.getString("id")));
				questions.put(q);
			}
			return StubServer.ok(new JSONObject().put("course_data", course).put("question_data", questions));
		});

		// The member's answers ({"question id":"option index"}) and opinion; a later post replaces
		// the earlier one.
		s.route("/api/api_parent_school/feedback", req -> {
			int member = req.intParam("member_id");
			JSONObject task = StubServer.find(data(s).getJSONArray("tasks"), "completed_id", req.param("completed_id"));
			if (AccountApi.student(s, member) == null || task == null) {
				return StubServer.error(404, "没有这个任务");
			}
			JSONArray questions = StubServer.filter(data(s).getJSONArray("questions"), "course_id", task.get("course_id"));
			String given = req.param("answers");
			JSONObject answers = given == null || given.isEmpty() ? new JSONObject() : new JSONObject(given);
			for (int i = 0; i < questions.length(); i++) {
				JSONObject q = questions.getJSONObject(i);
				int chosen = answers.optInt(q.getString("id"), -1);
				if (chosen < 0 || chosen >= q.getJSONArray("option_lists").length()) {
					return StubServer.error(400, "请回答所有问题");
				}
			}
			String options = req.param("options") == null ? "" : req.param("options");
			if ("1".equals(task.getString("need_opinion")) && options.trim().isEmpty()) {
				return StubServer.error(400, "请填写您的意见");
			}
			JSONObject mine = feedback(s, task.getInt("completed_id"), member);
			if (mine == null) {
				mine = new JSONObject().put("completed_id", task.getInt("completed_id")).put("member_id", member);
				data(s).getJSONArray("feedback").put(mine);
			}
			mine.put("answers", answers).put("options", options);
			return StubServer.ok(null);
		});
	}

	static JSONObject data(StubServer s) {
		return s.obj("parent_school");
	}

	/** A task as the list shows it to this member. */
	private static JSONObject row(StubServer s, JSONObject task, int member) throws JSONException {
		int id = task.getInt("completed_id");
		return new JSONObject().put("completed_id", String.valueOf(id)).put("title", task.getString("title"))
				.put("created", task.getString("created")).put("descriptions", task.getString("descriptions"))
				.put("status", feedback(s, id, member) == null ? "未参与" : "已参与")
				.put("finish_num", String.valueOf(StubServer.filter(data(s).getJSONArray("feedback"), "completed_id", id).length()));
	}

	private static JSONObject feedback(StubServer s, int completedId, int member) throws JSONException {
		JSONArray all = StubServer.filter(data(s).getJSONArray("feedback"), "completed_id", completedId);
		return StubServer.find(all, "member_id", member);
	}
}
