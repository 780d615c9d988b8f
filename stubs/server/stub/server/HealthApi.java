/*
 * Registers read-only routes that answer physical-test, checkup and senior-exam requests from the
 * server's "health" data, either as JSON through StubServer.ok or as HTML pages built by page().
 * Each item row comes from row(): it picks the student's standard by item, sex and grade name,
 * then scores the value by the first standard row it reaches. standard() sums those scores times
 * their weights over 100, and total() adds the capped extra points. The detail route also ranks
 * the student against classmates who have a test in the same term.
 */
package stub.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the school's API of physical tests and health reports. Data: health.json (the test
 * items in their groups with their weights, the scoring standard of each item by grade and sex,
 * each student's test results by term, the health checkups, and the senior-exam sports standard).
 * An item's score is the first row of its standard that the result reaches; the standard score is
 * the sum of the item scores by weight, the total adds the extra points (each repetition beyond
 * the full-score mark, at most 10).
 */
class HealthApi {

	static void register(final StubServer s) {
		// The physical test list of the student's latest term, with the class comparison.
		s.route("/api/api_sports_exam/detail.json", req -> {
			JSONObject student = StudyApi.student(s, req.intParam("student_id"));
			if (student == null) {
				return StubServer.error(404, "没有这个学生");
			}
			JSONObject test = latest(s, student);
			if (test == null) {
				return StubServer.noData("暂无体质健康成绩");
			}
			JSONArray groups = new JSONArray();
			JSONArray groupList = health(s).getJSONArray("groups");
			for (int g = 0; g < groupList.length(); g++) {
				JSONObject group = groupList.getJSONObject(g);
				JSONArray rows = new JSONArray();
				for (JSONObject item : items(s, test)) {
					if (item.getInt("group_id") == group.getInt("id")) {
						rows.put(row(s, student, test, item));
					}
				}
				if (rows.length() > 0) {
					groups.put(new JSONObject().put("id", group.getInt("id")).put("name", group.getString("name")).put("list", rows));
				}
			}
			// The class's results of the same term.
			double best = 0;
			double sum = 0;
			int count = 0;
			int lower = 0;
			double mine = total(s, student, test);
			JSONArray tests = health(s).getJSONArray("tests");
			for (int i = 0; i < tests.length(); i++) {
				JSONObject other = tests.getJSONObject(i);
				JSONObject classmate = StudyApi.student(s, other.getInt("student_id"));
				if (classmate != null && classmate.getInt("class_id") == student.getInt("class_id")
						&& other.getString("term").equals(test.getString("term"))) {
					double total = total(s, classmate, other);
					best = Math.max(best, total);
					sum += total;
					count++;
					lower += total < mine ? 1 : 0;
				}
			}
			return StubServer.ok(new JSONObject().put("standard_score", StudyApi.plain(standard(s, student, test)))
					.put("total_score", StudyApi.plain(mine)).put("total_level", level(mine))
					.put("class_best_score", StudyApi.plain(best)).put("average_score", StudyApi.plain(StudyApi.round(sum / count)))
					.put("beat", (count > 1 ? Math.round(lower * 100.0 / (count - 1)) : 100) + "%")
					.put("list", groups));
		});

		// One test result with the standard it was scored by, as a page in "content".
		s.route("/api/api_sports_exam_detail/detail_html.json", req -> {
			int scoreId = req.intParam("item_score_id");
			JSONObject test = StubServer.find(health(s).getJSONArray("tests"), "id", scoreId / 100);
			JSONObject item = StubServer.find(health(s).getJSONArray("items"), "type_id", scoreId % 100);
			JSONObject student = StudyApi.student(s, req.intParam("student_id"));
			if (test == null || item == null || student == null || test.getInt("student_id") != req.intParam("student_id")) {
				return StubServer.error(404, "没有这项成绩");
			}
			JSONObject row = row(s, student, test, item);
			JSONObject standard = StubServer.find(health(s).getJSONArray("standards"), "id", req.intParam("item_grade_id"));
			StringBuilder html = page(item.getString("name"));
			html.append("<p>").append(test.getString("term")).append("　").append(student.getString("truename")).append("</p>");
			html.append("<p>成绩：").append(row.getString("result").isEmpty() ? "—" : row.getString("result"))
					.append("　得分：").append(row.getString("shuzhi")).append("　等级：")
					.append(row.optString("level", "")).append("</p>");
			if (standard != null) {
				html.append("<table><tr><th>得分</th><th>").append(item.has("unit") ? "标准（" + item.optString("unit") + "）" : "标准")
						.append("</th></tr>");
				JSONArray rows = standard.getJSONArray("rows");
				for (int i = 0; i < rows.length(); i++) {
					JSONArray r = rows.getJSONArray(i);
					html.append("<tr><td>").append(r.getInt(0)).append("</td><td>")
							.append(r.length() > 2 ? r.getString(2) + " ≤" + StudyApi.plain(r.getDouble(1)) : StudyApi.plain(r.getDouble(1)))
							.append("</td></tr>");
				}
				html.append("</table>");
			}
			return StubServer.ok(new JSONObject().put("content", html.append("</body></html>").toString()));
		});

		// The health checkups of the student, newest first, as a page in "content".
		s.route("/api/api_sports_examination/detail_html.json", req -> {
			JSONObject student = StudyApi.student(s, req.intParam("student_id"));
			if (student == null) {
				return StubServer.error(404, "没有这个学生");
			}
			JSONArray checkups = StubServer.filter(health(s).getJSONArray("checkups"), "student_id", req.intParam("student_id"));
			if (checkups.length() == 0) {
				return StubServer.noData("暂无体检报告");
			}
			StringBuilder html = page("体检报告");
			html.append("<p>").append(student.getString("truename")).append("</p><table><tr><th>日期</th><th>身高（厘米）</th>"
					+ "<th>体重（千克）</th><th>BMI</th><th>左眼视力</th><th>右眼视力</th><th>口腔</th></tr>");
			for (int i = checkups.length() - 1; i >= 0; i--) {
				JSONObject c = checkups.getJSONObject(i);
				html.append("<tr><td>").append(c.getString("date")).append("</td><td>").append(StudyApi.plain(c.getDouble("height")))
						.append("</td><td>").append(StudyApi.plain(c.getDouble("weight"))).append("</td><td>")
						.append(StudyApi.plain(bmi(c))).append("</td><td>").append(StudyApi.plain(c.getDouble("vision_left")))
						.append("</td><td>").append(StudyApi.plain(c.getDouble("vision_right"))).append("</td><td>")
						.append(c.getString("teeth")).append("</td></tr>");
			}
			html.append("</table>");
			if (checkups.length() > 1) {
				JSONObject last = checkups.getJSONObject(checkups.length() - 1);
				JSONObject before = checkups.getJSONObject(checkups.length() - 2);
				html.append("<p>比上次体检身高增加").append(StudyApi.plain(StudyApi.round(last.getDouble("height") - before.getDouble("height"))))
						.append("厘米，体重增加").append(StudyApi.plain(StudyApi.round(last.getDouble("weight") - before.getDouble("weight"))))
						.append("千克。</p>");
			}
			return StubServer.ok(new JSONObject().put("content", html.append("</body></html>").toString()));
		});

		// The senior-exam sports standard of the school, as a page in "product".
		s.route("/api/api_sports_senior/detail.json", req -> {
			JSONObject senior = health(s).getJSONObject("senior");
			StringBuilder html = page(senior.getString("title"));
			html.append("<p>").append(senior.getString("note")).append("</p>");
			JSONArray items = senior.getJSONArray("items");
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				html.append("<h4>").append(item.getString("name")).append("（满分").append(item.getInt("full")).append("分）</h4>")
						.append("<table><tr><th>得分</th><th>标准（").append(item.getString("unit")).append("）</th></tr>");
				JSONArray rows = item.getJSONArray("rows");
				for (int r = 0; r < rows.length(); r++) {
					html.append("<tr><td>").append(rows.getJSONArray(r).getInt(0)).append("</td><td>")
							.append(rows.getJSONArray(r).getString(1)).append("</td></tr>");
				}
				html.append("</table>");
			}
			html.append("<h4>等级</h4><table>");
			JSONArray levels = senior.getJSONArray("levels");
			for (int i = 0; i < levels.length(); i++) {
				html.append("<tr><td>").append(levels.getJSONArray(i).getString(1)).append("</td><td>")
						.append(levels.getJSONArray(i).getInt(0)).append("分及以上</td></tr>");
			}
			html.append("</table></body></html>");
			return StubServer.ok(new JSONObject().put("id", senior.getInt("id")).put("product", html.toString()));
		});

		// The student's results of every term, a page.
		s.route("/sports/physical_phone", req -> {
			JSONObject student = StudyApi.student(s, req.intParam("member_id"));
			if (student == null) {
				return null;
			}
			StringBuilder html = page("体质健康");
			html.append("<p>").append(student.getString("truename")).append("　").append(req.intParam("sex") == 1 ? "男" : "女").append("</p>");
			JSONArray tests = StubServer.filter(health(s).getJSONArray("tests"), "student_id", req.intParam("member_id"));
			if (tests.length() == 0) {
				html.append("<p>暂无体质健康成绩</p>");
			}
			for (int t = tests.length() - 1; t >= 0; t--) {
				JSONObject test = tests.getJSONObject(t);
				double total = total(s, student, test);
				html.append("<h4>").append(test.getString("term")).append("</h4><table><tr><th>项目</th><th>成绩</th><th>得分</th><th>等级</th></tr>");
				for (JSONObject item : items(s, test)) {
					JSONObject row = row(s, student, test, item);
					html.append("<tr><td>").append(row.getString("name")).append("</td><td>").append(row.getString("result"))
							.append("</td><td>").append(row.getString("shuzhi")).append("</td><td>").append(row.optString("level", ""))
							.append("</td></tr>");
				}
				html.append("</table><p>标准分").append(StudyApi.plain(standard(s, student, test))).append("分，学年总分")
						.append(StudyApi.plain(total)).append("分，").append(level(total)).append("</p>");
			}
			return html.append("</body></html>").toString();
		});
	}

	static JSONObject health(StubServer s) {
		return s.obj("health");
	}

	private static StringBuilder page(String title) {
		return new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(title)
				.append("</title></head><body><h3>").append(title).append("</h3>");
	}

	/** The student's test of the latest term, or null. */
	private static JSONObject latest(StubServer s, JSONObject student) throws JSONException {
		JSONObject latest = null;
		JSONArray tests = StubServer.filter(health(s).getJSONArray("tests"), "student_id", student.optString("student_id"));
		for (int i = 0; i < tests.length(); i++) {
			if (latest == null || tests.getJSONObject(i).getString("date").compareTo(latest.getString("date")) > 0) {
				latest = tests.getJSONObject(i);
			}
		}
		return latest;
	}

	/** The items for the sex of the test, in their order. */
	private static List<JSONObject> items(StubServer s, JSONObject test) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray items = health(s).getJSONArray("items");
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			if (!item.has("sex") || item.getInt("sex") == test.getInt("sex")) {
				out.add(item);
			}
		}
		return out;
	}

	private static JSONObject standardOf(StubServer s, JSONObject student, JSONObject test, int typeId) throws JSONException {
		JSONArray standards = health(s).getJSONArray("standards");
		for (int i = 0; i < standards.length(); i++) {
			JSONObject st = standards.getJSONObject(i);
			if (st.getInt("type_id") == typeId && st.getInt("sex") == test.getInt("sex")
					&& st.getString("grade_name").equals(student.getString("grade_name"))) {
				return st;
			}
		}
		return null;
	}

	private static double bmi(JSONObject measured) throws JSONException {
		double metres = measured.getDouble("height") / 100;
		return StudyApi.round(measured.getDouble("weight") / (metres * metres));
	}

	/** The item's result (or null when not tested): BMI from height and weight, others as stored. */
	private static Double value(JSONObject test, JSONObject item) throws JSONException {
		if (item.getInt("type_id") == 1) {
			return test.has("height") && test.has("weight") ? bmi(test) : null;
		}
		JSONObject values = test.getJSONObject("values");
		String key = String.valueOf(item.getInt("type_id"));
		return values.has(key) ? values.getDouble(key) : null;
	}

	/** The first row of the standard the value reaches: {score, level name or null}, or null. */
	private static Object[] score(JSONObject standard, JSONObject item, double value) throws JSONException {
		JSONArray rows = standard.getJSONArray("rows");
		for (int i = 0; i < rows.length(); i++) {
			JSONArray r = rows.getJSONArray(i);
			boolean reached = r.length() > 2 ? value <= r.getDouble(1)
					: item.optBoolean("lower_better") ? value <= r.getDouble(1) : value >= r.getDouble(1);
			if (reached) {
				return new Object[]{r.getInt(0), r.length() > 2 ? r.getString(2) : null};
			}
		}
		return null;
	}

	/** Extra points of an extra item: each repetition of its base item beyond the full-score mark, at most 10. */
	private static int extra(StubServer s, JSONObject student, JSONObject test, JSONObject item) throws JSONException {
		JSONObject base = StubServer.find(health(s).getJSONArray("items"), "type_id", item.getInt("extra_of"));
		JSONObject standard = standardOf(s, student, test, base.getInt("type_id"));
		Double value = value(test, base);
		if (standard == null || value == null) {
			return 0;
		}
		double full = standard.getJSONArray("rows").getJSONArray(0).getDouble(1);
		return (int) Math.min(10, Math.max(0, value - full));
	}

	/** One row of the list as the app reads it. */
	private static JSONObject row(StubServer s, JSONObject student, JSONObject test, JSONObject item) throws JSONException {
		int typeId = item.getInt("type_id");
		JSONObject row = new JSONObject().put("type_id", typeId).put("name", item.getString("name"))
				.put("item_score_id", String.valueOf(test.getInt("id") * 100 + typeId));
		if (item.has("extra_of")) {
			int extra = extra(s, student, test, item);
			JSONObject standard = standardOf(s, student, test, item.getInt("extra_of"));
			return row.put("shuzhi", String.valueOf(extra)).put("result", extra > 0 ? "+" + extra + "分" : "")
					.put("item_grade_id", standard == null ? "" : String.valueOf(standard.getInt("id")));
		}
		JSONObject standard = standardOf(s, student, test, typeId);
		Double value = value(test, item);
		Object[] score = standard == null || value == null ? null : score(standard, item, value);
		row.put("zhanbi", item.getInt("weight") + "%").put("item_grade_id", standard == null ? "" : String.valueOf(standard.getInt("id")));
		if (value == null) {
			return row.put("shuzhi", "").put("result", "").put("level", "");
		}
		int points = score == null ? 0 : (Integer) score[0];
		return row.put("shuzhi", String.valueOf(points)).put("result", StudyApi.plain(value) + item.getString("unit"))
				.put("level", score != null && score[1] != null ? (String) score[1] : level(points));
	}

	/** The sum of the item scores by weight, to one decimal. */
	private static double standard(StubServer s, JSONObject student, JSONObject test) throws JSONException {
		double sum = 0;
		for (JSONObject item : items(s, test)) {
			if (item.has("weight")) {
				JSONObject row = row(s, student, test, item);
				sum += (row.getString("shuzhi").isEmpty() ? 0 : Integer.parseInt(row.getString("shuzhi"))) * item.getInt("weight");
			}
		}
		return StudyApi.round(sum / 100);
	}

	/** The standard score and the extra points. */
	private static double total(StubServer s, JSONObject student, JSONObject test) throws JSONException {
		double total = standard(s, student, test);
		for (JSONObject item : items(s, test)) {
			if (item.has("extra_of")) {
				total += extra(s, student, test, item);
			}
		}
		return StudyApi.round(total);
	}

	/** 优秀 (90 and above), 良好 (80), 及格 (60), 不及格. */
	static String level(double score) {
		return score >= 90 ? "优秀" : score >= 80 ? "良好" : score >= 60 ? "及格" : "不及格";
	}
}
