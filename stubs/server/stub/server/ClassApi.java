package stub.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the school's API of my class and the micro-lesson host. Data: class.json,
 * "feedbacks" (a class's lesson records per course with their pictures, files, screen videos and
 * questions), "students" (each student's performance and answers in a lesson) and "lessons" (the
 * micro-lessons of the weike host by topic, "13-<class_feedback_id>" for a lesson, "7-<id>" for
 * extra homework). The weike host checks the login's weike token.
 */
class ClassApi {

	private static final int PAGE = 10;

	static void register(final StubServer s) {
		// A course's lesson records of the student's class, newest first, a page at a time before last_date.
		s.route("/api/api_class_manage/feedback.json", req -> {
			long before = req.intParam("last_date");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			JSONArray feedbacks = s.obj("class").getJSONArray("feedbacks");
			for (int i = 0; i < feedbacks.length(); i++) {
				JSONObject f = feedbacks.getJSONObject(i);
				JSONObject mine = record(s, req.param("student_id"), f.getInt("class_feedback_id"));
				if (mine != null && f.optString("class_id").equals(req.param("class_id"))
						&& f.optString("course_id").equals(req.param("course_id"))
						&& (before <= 0 || seconds(f.getString("class_date")) < before)) {
					rows.add(f);
				}
			}
			if (rows.isEmpty()) {
				return StubServer.noData(before > 0 ? "没有更多数据" : "暂无课堂记录");
			}
			rows.sort((a, b) -> b.optString("class_date").compareTo(a.optString("class_date")));
			JSONArray list = new JSONArray();
			for (JSONObject f : rows.subList(0, Math.min(PAGE, rows.size()))) {
				JSONObject mine = record(s, req.param("student_id"), f.getInt("class_feedback_id"));
				list.put(StubServer.without(f, "images", "files", "questions")
						.put("id", mine.getInt("id"))
						.put("class_date", String.valueOf(seconds(f.getString("class_date"))))
						.put("class_performance", mine.getInt("class_performance"))
						.put("student_accuracy", mine.getString("student_accuracy")));
			}
			long last = rows.size() > PAGE ? seconds(rows.get(PAGE - 1).getString("class_date")) : -1;
			return StubServer.ok(new JSONObject().put("list", list).put("last_date", last));
		});

		// One lesson record: title, date, pictures, knowledge point, files and screen videos.
		s.route("/api/api_class_manage/feedback_detail.json", req -> {
			JSONObject f = feedback(s, req);
			if (f == null) {
				return StubServer.error(404, "没有这节课的记录");
			}
			return StubServer.ok(StubServer.without(f, "questions")
					.put("class_date", String.valueOf(seconds(f.getString("class_date")))));
		});

		// The student's answer to each question of a lesson beside the class's accuracy.
		s.route("/api/api_class_manage/feedback_question_detail.json", req -> {
			JSONObject f = feedback(s, req);
			if (f == null) {
				return StubServer.error(404, "没有这节课的记录");
			}
			JSONObject mine = record(s, req.param("student_id"), f.getInt("class_feedback_id"));
			JSONArray questions = f.getJSONArray("questions");
			JSONArray list = new JSONArray();
			for (int i = 0; i < questions.length(); i++) {
				JSONObject q = questions.getJSONObject(i);
				JSONObject answer = StubServer.find(mine.getJSONArray("answers"), "question_id", q.getInt("question_id"));
				list.put(new JSONObject(q.toString()).put("is_right", answer == null ? 0 : answer.getInt("is_right")));
			}
			return list.length() == 0 ? StubServer.noData("这节课没有题目") : StubServer.ok(new JSONObject().put("list", list));
		});

		// The weike host's micro-lessons of a topic, for the login's weike token.
		s.route("/api/lessons", req -> {
			String token = AccountApi.accounts(s).getJSONObject("login").getString("weike_token");
			if (!token.equals(req.header("Authorization"))) {
				return new JSONObject().put("statusCode", 401).put("message", "授权无效");
			}
			if (req.param("topicId") == null) {
				return new JSONObject().put("statusCode", 400).put("message", "缺少topicId");
			}
			JSONArray list = new JSONArray();
			JSONArray lessons = StubServer.filter(s.obj("class").getJSONArray("lessons"), "topicId", req.param("topicId"));
			for (int i = 0; i < lessons.length(); i++) {
				list.put(StubServer.without(lessons.getJSONObject(i), "topicId"));
			}
			return new JSONObject().put("statusCode", 200).put("data", new JSONObject().put("list", list));
		});
	}

	/** The student's record of a lesson, or null when the student has none. */
	private static JSONObject record(StubServer s, String studentId, int feedbackId) throws JSONException {
		JSONArray mine = StubServer.filter(s.obj("class").getJSONArray("students"), "student_id", studentId);
		return StubServer.find(mine, "class_feedback_id", feedbackId);
	}

	/** The lesson of the request's class_feedback_id, if it is of the class and the student has a record of it. */
	private static JSONObject feedback(StubServer s, StubServer.Request req) throws JSONException {
		JSONObject f = StubServer.find(s.obj("class").getJSONArray("feedbacks"), "class_feedback_id", req.param("class_feedback_id"));
		if (f == null || !f.optString("class_id").equals(req.param("class_id"))
				|| record(s, req.param("student_id"), f.getInt("class_feedback_id")) == null) {
			return null;
		}
		return f;
	}

	private static long seconds(String date) {
		return LocalDate.parse(date).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
	}
}
