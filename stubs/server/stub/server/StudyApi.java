package stub.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for the school's API of the study tab's scores, exams and reports. Data: study.json
 * (classmates who do not use the app, exams of a grade with their course papers, and the marks of
 * each paper by student). Averages, ranks, levels and the chart are worked out from the marks:
 * a class average counts the students of the class who sat the paper, a grade average those of
 * the grade; an exam's total is the sum of a student's papers in it.
 */
class StudyApi {

	static void register(final StubServer s) {
		// The learning-ability list of all courses: one row per exam, with the totals.
		s.route("/api/api_situation/all_courses_score.json", req -> {
			JSONObject student = student(s, req.intParam("student_id"));
			if (student == null) {
				return StubServer.error(404, "没有这个学生");
			}
			JSONArray list = new JSONArray();
			JSONArray chart = new JSONArray();
			for (JSONObject exam : exams(s, student)) {
				List<JSONObject> papers = papers(s, exam, student, 0);
				if (papers.isEmpty()) {
					continue;
				}
				int score = 0;
				int full = 0;
				for (JSONObject paper : papers) {
					score += mark(s, paper, student);
					full += paper.getInt("total_score");
				}
				double classAvg = totalAverage(s, papers, student, true);
				double gradeAvg = totalAverage(s, papers, student, false);
				int level = level(score, full);
				list.put(new JSONObject().put("exam_info_id", exam.getInt("exam_info_id"))
						.put("title", exam.getString("name")).put("subject_score", full)
						.put("class_avg", classAvg).put("grade_avg", gradeAvg).put("score", score)
						.put("level", level).put("is_show", 0).put("level_title", LEVELS[level - 1]));
				chart.put(point(exam, score, full, classAvg));
			}
			return list.length() == 0 ? StubServer.noData("暂无成绩")
					: StubServer.ok(new JSONObject().put("chart", new JSONObject().put("list", chart)).put("list", list));
		});

		// The learning-ability list of one course: one row per paper of that course.
		s.route("/api/api_situation/courses_score.json", req -> {
			JSONObject student = student(s, req.intParam("student_id"));
			if (student == null) {
				return StubServer.error(404, "没有这个学生");
			}
			JSONArray list = new JSONArray();
			JSONArray chart = new JSONArray();
			for (JSONObject exam : exams(s, student)) {
				for (JSONObject paper : papers(s, exam, student, req.intParam("course_id"))) {
					int score = mark(s, paper, student);
					int full = paper.getInt("total_score");
					double classAvg = average(s, paper, student, true);
					int level = level(score, full);
					list.put(new JSONObject().put("exam_info_id", exam.getInt("exam_info_id"))
							.put("exam_id", paper.getInt("exam_id")).put("title", exam.getString("name"))
							.put("subject_score", full).put("class_avg", classAvg)
							.put("grade_avg", average(s, paper, student, false)).put("score", score)
							.put("level", level).put("is_show", paper.optInt("weike"))
							.put("level_title", LEVELS[level - 1]));
					chart.put(point(exam, score, full, classAvg));
				}
			}
			return list.length() == 0 ? StubServer.noData("暂无成绩")
					: StubServer.ok(new JSONObject().put("chart", new JSONObject().put("list", chart)).put("list", list));
		});

		// One exam of one student: each course's score and the grade average, then the analysis.
		s.route("/api/api_situation/student_course_detail.json", req -> {
			JSONObject student = student(s, req.intParam("student_id"));
			JSONObject exam = StubServer.find(study(s).getJSONArray("exams"), "exam_info_id", req.intParam("exam_info_id"));
			if (student == null || exam == null) {
				return StubServer.error(404, student == null ? "没有这个学生" : "没有这次考试");
			}
			List<JSONObject> papers = papers(s, exam, student, 0);
			if (papers.isEmpty()) {
				return StubServer.noData("暂无成绩");
			}
			int score = 0;
			int full = 0;
			for (JSONObject paper : papers) {
				score += mark(s, paper, student);
				full += paper.getInt("total_score");
			}
			JSONArray scores = new JSONArray();
			JSONArray analysis = new JSONArray().put(new JSONObject().put("title", "总分").put("desc", "总分" + score
					+ "分（满分" + full + "分），班级平均分" + plain(totalAverage(s, papers, student, true)) + "分，班级第"
					+ totalRank(s, papers, student) + "名"));
			for (JSONObject paper : papers) {
				int mark = mark(s, paper, student);
				double gradeAvg = average(s, paper, student, false);
				scores.put(new JSONObject().put("subject", courseName(s, paper)).put("total_score", paper.getInt("total_score"))
						.put("grade_avg", gradeAvg).put("score", mark)
						.put("level", LEVELS[level(mark, paper.getInt("total_score")) - 1]));
				analysis.put(new JSONObject().put("title", courseName(s, paper)).put("desc",
						mark + "分，" + compare(mark, gradeAvg) + "年级平均分，班级第" + rank(s, paper, student) + "名"));
			}
			JSONArray list = new JSONArray().put(new JSONObject().put("datas", scores))
					.put(new JSONObject().put("datas", analysis));
			return StubServer.ok(new JSONObject().put("exam_name", exam.getString("name")).put("list", list));
		});

		// The exams of one course that a student sat, newest first.
		s.route("/api/api_intellect_learning_ability/course_exams", req -> {
			JSONObject student = student(s, req.intParam("member_id"));
			if (student == null) {
				return StubServer.error(404, "没有这个学生");
			}
			JSONArray list = new JSONArray();
			for (JSONObject exam : exams(s, student)) {
				for (JSONObject paper : papers(s, exam, student, req.intParam("course_id"))) {
					int score = mark(s, paper, student);
					list.put(new JSONObject().put("exam_name", exam.getString("name")).put("datetime", exam.getString("date"))
							.put("total_score", paper.getInt("total_score")).put("score", score)
							.put("exam_id", paper.getInt("exam_id")).put("class_average", average(s, paper, student, true))
							.put("grade_average", average(s, paper, student, false))
							.put("level", level(score, paper.getInt("total_score")) - 1));
				}
			}
			return new JSONObject().put("status", 200).put("msg", "ok").put("data", list);
		});

		// The study report of one exam, a page.
		s.route("/intellect/learning_phone/report", req -> {
			JSONObject student = student(s, req.intParam("member_id"));
			JSONObject exam = StubServer.find(study(s).getJSONArray("exams"), "exam_info_id", req.intParam("exam_info_id"));
			if (student == null || exam == null) {
				return null;
			}
			List<JSONObject> papers = papers(s, exam, student, 0);
			StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>学习报告</title></head><body>");
			html.append("<h3>").append(exam.getString("name")).append("</h3><p>").append(student.getString("truename"))
					.append("　").append(exam.getString("date")).append("</p>");
			if (papers.isEmpty()) {
				return html.append("<p>暂无成绩</p></body></html>").toString();
			}
			html.append("<table><tr><th>科目</th><th>得分</th><th>满分</th><th>班级平均分</th><th>年级平均分</th><th>班级排名</th><th>等级</th></tr>");
			int score = 0;
			int full = 0;
			for (JSONObject paper : papers) {
				int mark = mark(s, paper, student);
				score += mark;
				full += paper.getInt("total_score");
				html.append("<tr><td>").append(courseName(s, paper)).append("</td><td>").append(mark)
						.append("</td><td>").append(paper.getInt("total_score")).append("</td><td>")
						.append(plain(average(s, paper, student, true))).append("</td><td>")
						.append(plain(average(s, paper, student, false))).append("</td><td>")
						.append(rank(s, paper, student)).append("</td><td>")
						.append(LEVELS[level(mark, paper.getInt("total_score")) - 1]).append("</td></tr>");
			}
			html.append("<tr><td>总分</td><td>").append(score).append("</td><td>").append(full).append("</td><td>")
					.append(plain(totalAverage(s, papers, student, true))).append("</td><td>")
					.append(plain(totalAverage(s, papers, student, false))).append("</td><td>")
					.append(totalRank(s, papers, student)).append("</td><td>")
					.append(LEVELS[level(score, full) - 1]).append("</td></tr></table></body></html>");
			return html.toString();
		});
	}

	/** Level names by level 1 to 4, as the learning-ability list numbers them. */
	static final String[] LEVELS = {"优秀", "良好", "中等", "低分"};

	static JSONObject study(StubServer s) {
		return s.obj("study");
	}

	/** A student of the app's logins or a classmate, with class_id, grade_name and truename; or null. */
	static JSONObject student(StubServer s, int id) {
		JSONObject student = AccountApi.student(s, id);
		return student != null ? student : StubServer.find(study(s).optJSONArray("classmates"), "student_id", id);
	}

	/** The exams of the student's grade, newest first. */
	private static List<JSONObject> exams(StubServer s, JSONObject student) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray exams = study(s).getJSONArray("exams");
		for (int i = 0; i < exams.length(); i++) {
			if (exams.getJSONObject(i).getString("grade_name").equals(student.getString("grade_name"))) {
				out.add(exams.getJSONObject(i));
			}
		}
		out.sort((a, b) -> b.optString("date").compareTo(a.optString("date")));
		return out;
	}

	/** The papers of the exam that the student sat, of one course or (0) of all. */
	private static List<JSONObject> papers(StubServer s, JSONObject exam, JSONObject student, int courseId) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray courses = exam.getJSONArray("courses");
		for (int i = 0; i < courses.length(); i++) {
			JSONObject paper = courses.getJSONObject(i);
			if ((courseId == 0 || paper.getInt("course_id") == courseId) && marks(s, paper).has(student.optString("student_id"))) {
				out.add(paper);
			}
		}
		return out;
	}

	private static JSONObject marks(StubServer s, JSONObject paper) throws JSONException {
		JSONObject marks = study(s).getJSONObject("scores").optJSONObject(paper.getString("exam_id"));
		return marks == null ? new JSONObject() : marks;
	}

	private static int mark(StubServer s, JSONObject paper, JSONObject student) throws JSONException {
		return marks(s, paper).getInt(student.optString("student_id"));
	}

	/** Whether the other student is in the student's class (or, not by class, grade). */
	private static boolean together(StubServer s, JSONObject student, String otherId, boolean byClass) throws JSONException {
		JSONObject other = student(s, Integer.parseInt(otherId));
		if (other == null) {
			return false;
		}
		return byClass ? other.getInt("class_id") == student.getInt("class_id")
				: other.getString("grade_name").equals(student.getString("grade_name"));
	}

	/** The marks of one paper of the student's class or grade, by student id. */
	private static List<String> group(StubServer s, JSONObject paper, JSONObject student, boolean byClass) throws JSONException {
		List<String> out = new ArrayList<String>();
		Iterator<String> ids = marks(s, paper).keys();
		while (ids.hasNext()) {
			String id = ids.next();
			if (together(s, student, id, byClass)) {
				out.add(id);
			}
		}
		return out;
	}

	/** Class (or grade) average of one paper, to one decimal. */
	private static double average(StubServer s, JSONObject paper, JSONObject student, boolean byClass) throws JSONException {
		List<String> ids = group(s, paper, student, byClass);
		double sum = 0;
		for (String id : ids) {
			sum += marks(s, paper).getInt(id);
		}
		return round(sum / ids.size());
	}

	/** Class (or grade) average of the totals over these papers, to one decimal. */
	private static double totalAverage(StubServer s, List<JSONObject> papers, JSONObject student, boolean byClass) throws JSONException {
		List<Integer> totals = totals(s, papers, student, byClass);
		double sum = 0;
		for (int t : totals) {
			sum += t;
		}
		return round(sum / totals.size());
	}

	/** Each student's total over these papers, for the students of the class or grade who sat the first. */
	private static List<Integer> totals(StubServer s, List<JSONObject> papers, JSONObject student, boolean byClass) throws JSONException {
		List<Integer> out = new ArrayList<Integer>();
		for (String id : group(s, papers.get(0), student, byClass)) {
			int total = 0;
			for (JSONObject paper : papers) {
				total += marks(s, paper).optInt(id);
			}
			out.add(total);
		}
		return out;
	}

	/** 1 + the number of classmates with a higher mark in the paper. */
	private static int rank(StubServer s, JSONObject paper, JSONObject student) throws JSONException {
		int mine = mark(s, paper, student);
		int rank = 1;
		for (String id : group(s, paper, student, true)) {
			if (marks(s, paper).getInt(id) > mine) {
				rank++;
			}
		}
		return rank;
	}

	/** 1 + the number of classmates with a higher total over the papers. */
	private static int totalRank(StubServer s, List<JSONObject> papers, JSONObject student) throws JSONException {
		int mine = 0;
		for (JSONObject paper : papers) {
			mine += mark(s, paper, student);
		}
		int rank = 1;
		for (int total : totals(s, papers, student, true)) {
			if (total > mine) {
				rank++;
			}
		}
		return rank;
	}

	/** 1 优秀 (90% of full marks and more), 2 良好 (75%), 3 中等 (60%), 4 低分. */
	static int level(double score, double full) {
		double rate = score / full;
		return rate >= 0.9 ? 1 : rate >= 0.75 ? 2 : rate >= 0.6 ? 3 : 4;
	}

	/**
	 * A point of the chart: the class average and the student's score, both as a percentage of full
	 * marks (the chart's axis is in percent), and the score itself.
	 */
	private static JSONObject point(JSONObject exam, int score, int full, double classAvg) throws JSONException {
		return new JSONObject().put("exam", exam.getString("name")).put("avg", plain(round(classAvg * 100 / full)))
				.put("mybeat", plain(round(score * 100.0 / full))).put("myscore", String.valueOf(score));
	}

	private static String courseName(StubServer s, JSONObject paper) throws JSONException {
		JSONObject course = StubServer.find(AccountApi.accounts(s).getJSONArray("courses"), "course_id", paper.getInt("course_id"));
		return course == null ? "" : course.getString("course_name");
	}

	private static String compare(int mark, double average) {
		return mark > average ? "高于" : mark < average ? "低于" : "等于";
	}

	static double round(double value) {
		return Math.round(value * 10) / 10.0;
	}

	/** A number as text without a trailing ".0". */
	static String plain(double value) {
		return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
	}
}
