package stub.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the school's API of homework. Data: homework.json, "homework" (a student's daily
 * homework of the calendar, times in minutes, spend 0 until done) and "extra" (extra homework with
 * the teacher's mark, per student and class). The calendar's API speaks hours, the extra homework's
 * minutes; a day is "yyyy-MM-dd" in the calendar's API and the day's first second in the other.
 */
class HomeworkApi {

	private static final int PAGE = 10;

	static void register(final StubServer s) {
		// A day's homework on the calendar: the subjects with set and spent time, and the day's totals.
		s.route("/api/api_homework_school/data", req -> {
			String date = day(req.param("date"));
			if (date == null) {
				return StubServer.error(400, "日期错误");
			}
			JSONArray lists = new JSONArray();
			int total = 0, totalSpent = 0, totalSetOfDone = 0;
			for (JSONObject h : of(homework(s), req.param("member_id"), date)) {
				int time = h.getInt("time"), spend = h.getInt("spend");
				boolean done = h.getInt("status") != 0;
				total += time;
				if (done) {
					totalSpent += spend;
					totalSetOfDone += time;
				}
				lists.put(new JSONObject().put("id", String.valueOf(h.getInt("id")))
						.put("course_id", String.valueOf(h.getInt("course_id")))
						.put("course_name", h.getString("course_name"))
						.put("status", String.valueOf(h.getInt("status")))
						.put("time", hours(time))
						.put("spend_time", hours(spend))
						.put("time_different", done ? different(spend - time) : ""));
			}
			return StubServer.ok(new JSONObject().put("total_time", total + "分钟")
					.put("total_spend_time", totalSpent + "分钟")
					.put("total_time_different", totalSetOfDone == 0 ? "" : different(totalSpent - totalSetOfDone))
					.put("lists", lists));
		});

		// One homework of the calendar.
		s.route("/api/api_homework_school/details", req -> {
			JSONObject h = StubServer.find(homework(s), "id", req.param("id"));
			if (h == null || !h.optString("student_id").equals(req.param("member_id"))) {
				return StubServer.error(404, "没有这项作业");
			}
			return StubServer.ok(new JSONObject().put("id", String.valueOf(h.getInt("id")))
					.put("work_name", h.getString("work_name")).put("content", h.getString("content")));
		});

		// A day's homework with its state, text and pictures; "data" is the list itself.
		s.route("/api/api_homework_school/info", req -> {
			String date = day(req.param("date"));
			JSONArray list = new JSONArray();
			for (JSONObject h : of(homework(s), req.param("member_id"), date)) {
				list.put(new JSONObject().put("id", String.valueOf(h.getInt("id")))
						.put("status", String.valueOf(h.getInt("status"))).put("date", h.getString("date"))
						.put("work_name", h.getString("work_name")).put("content", h.getString("content"))
						.put("imgs", h.getJSONArray("imgs")));
			}
			return list.length() == 0 ? StubServer.noData("当天没有作业") : StubServer.ok(list);
		});

		// The days of extra homework, newest first, a page at a time before last_date.
		s.route("/api/api_homework_school/data.json", req -> {
			long before = req.intParam("last_date");
			List<String> days = new ArrayList<String>();
			for (JSONObject h : extraOf(s, req)) {
				if (!days.contains(h.getString("date")) && (before <= 0 || seconds(h.getString("date")) < before)) {
					days.add(h.getString("date"));
				}
			}
			if (days.isEmpty()) {
				return StubServer.noData(before > 0 ? "没有更多数据" : "暂无课外作业");
			}
			Collections.sort(days, Collections.reverseOrder());
			JSONArray lists = new JSONArray();
			for (String d : days.subList(0, Math.min(PAGE, days.size()))) {
				JSONArray list = new JSONArray();
				for (JSONObject h : extraOf(s, req)) {
					if (h.getString("date").equals(d)) {
						list.put(new JSONObject().put("id", h.getInt("id")).put("course_name", h.getString("course_name"))
								.put("evaluate", String.valueOf(h.getInt("evaluate")))
								.put("status", String.valueOf(h.getInt("status"))));
					}
				}
				lists.put(new JSONObject().put("date", String.valueOf(seconds(d))).put("list", list));
			}
			return StubServer.ok(new JSONObject().put("lists", lists));
		});

		// The extra homework of one day (its first second).
		s.route("/api/api_homework_school/details.json", req -> {
			JSONArray list = new JSONArray();
			for (JSONObject h : extraOf(s, req)) {
				if (String.valueOf(seconds(h.getString("date"))).equals(req.param("date"))) {
					list.put(new JSONObject().put("id", h.getInt("id")).put("course_name", h.getString("course_name"))
							.put("create_time", h.getString("create_time")).put("content", h.getString("content"))
							.put("evaluate", String.valueOf(h.getInt("evaluate")))
							.put("spend_time", h.getInt("spend") == 0 ? "" : String.valueOf(h.getInt("spend")))
							.put("status", String.valueOf(h.getInt("status"))).put("is_show", h.getInt("is_show"))
							.put("files", h.getJSONArray("files")));
				}
			}
			return list.length() == 0 ? StubServer.noData("当天没有课外作业") : StubServer.ok(new JSONObject().put("list", list));
		});

		// Hands in the time a homework took: hours for the calendar's homework, minutes for extra homework.
		s.route("/api/api_homework_school/homework", req -> {
			JSONObject h = StubServer.find(homework(s), "id", req.param("id"));
			boolean inHours = h != null;
			if (h == null) {
				h = StubServer.find(s.obj("homework").getJSONArray("extra"), "id", req.param("id"));
			}
			if (h == null || !h.optString("student_id").equals(req.param("member_id"))) {
				return StubServer.error(404, "没有这项作业");
			}
			int minutes;
			try {
				double spent = Double.parseDouble(req.param("spend_time"));
				minutes = (int) Math.round(inHours ? spent * 60 : spent);
			} catch (RuntimeException e) {
				return StubServer.error(400, "请选择作业完成时间");
			}
			if (minutes <= 0) {
				return StubServer.error(400, "请选择作业完成时间");
			}
			h.put("spend", minutes).put("status", 1);
			return StubServer.ok("success");
		});
	}

	private static JSONArray homework(StubServer s) throws JSONException {
		return s.obj("homework").getJSONArray("homework");
	}

	/** The homework of the student on the day. */
	private static List<JSONObject> of(JSONArray all, String studentId, String date) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray mine = StubServer.filter(all, "student_id", studentId);
		for (int i = 0; i < mine.length(); i++) {
			if (mine.getJSONObject(i).getString("date").equals(date)) {
				out.add(mine.getJSONObject(i));
			}
		}
		return out;
	}

	/** The extra homework of the request's student in its class. */
	private static List<JSONObject> extraOf(StubServer s, StubServer.Request req) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray mine = StubServer.filter(s.obj("homework").getJSONArray("extra"), "student_id", req.param("student_id"));
		for (int i = 0; i < mine.length(); i++) {
			if (mine.getJSONObject(i).optString("class_id").equals(req.param("class_id"))) {
				out.add(mine.getJSONObject(i));
			}
		}
		return out;
	}

	/** A date as "yyyy-MM-dd" ("2026-3-2" too), or null. */
	private static String day(String date) {
		if (date == null) {
			return null;
		}
		try {
			SimpleDateFormat in = new SimpleDateFormat("yyyy-M-d");
			in.setLenient(false);
			return new SimpleDateFormat("yyyy-MM-dd").format(in.parse(date));
		} catch (ParseException e) {
			return null;
		}
	}

	/** The first second of the day, as the app reads it in its own time zone. */
	private static long seconds(String date) {
		return LocalDate.parse(date).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
	}

	private static String hours(int minutes) {
		return String.valueOf(Math.round(minutes / 60.0 * 100) / 100.0);
	}

	private static String different(int minutes) {
		return minutes > 0 ? "拖延" + minutes + "分钟" : minutes < 0 ? "提前" + (-minutes) + "分钟" : "按时完成";
	}
}
