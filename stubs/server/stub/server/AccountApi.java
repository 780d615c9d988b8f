package stub.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Stand-in for the region service and the account part of each school's student API: the region
 * list, login, choosing a child, push binding and the class's teachers. Data: regions.json (the
 * provinces → cities → districts → schools tree) and accounts.json (parents with their login name,
 * password and children; students as the login hands them on; courses, menus and teachers).
 */
class AccountApi {

	static void register(final StubServer s) {
		s.route("/api/region/region_new.json", req -> StubServer.ok(s.arr("regions")));

		s.route("/index/protocal", req -> "<html><body>" + accounts(s).getString("agreement") + "</body></html>");

		s.route("/api/api_login/login", req -> {
			JSONObject parent = StubServer.find(accounts(s).getJSONArray("parents"), "login", req.param("username"));
			if (parent == null || !parent.getString("password").equals(req.param("password"))
					|| !parent.getString("school_code").equals(schoolCode(s, req.host))) {
				return StubServer.error(400, "用户名或密码错误");
			}
			JSONArray children = parent.getJSONArray("children");
			if (children.length() == 1) {
				return StubServer.ok(loginData(s, children.getInt(0)));
			}
			String token = UUID.randomUUID().toString();
			parent.put("token", token);
			JSONArray list = new JSONArray();
			for (int i = 0; i < children.length(); i++) {
				JSONObject student = student(s, children.getInt(i));
				list.put(new JSONObject().put("id", String.valueOf(student.getInt("student_id")))
						.put("name", student.getString("truename")));
			}
			return StubServer.ok(new JSONObject().put("login_status", "doing").put("token", token).put("children", list));
		});

		s.route("/api/api_login/bind", req -> {
			JSONObject parent = StubServer.find(accounts(s).getJSONArray("parents"), "token", req.param("token"));
			if (parent == null || req.param("token") == null) {
				return StubServer.error(400, "登录已失效，请重新登录");
			}
			int studentId = req.intParam("student_id");
			JSONArray children = parent.getJSONArray("children");
			for (int i = 0; i < children.length(); i++) {
				if (children.getInt(i) == studentId) {
					return StubServer.ok(loginData(s, studentId));
				}
			}
			return StubServer.error(400, "没有这个学生");
		});

		s.route("/api/student/bind.json", req -> {
			JSONObject student = student(s, req.intParam("student_id"));
			if (student == null) {
				return StubServer.error(404, "没有这个学生");
			}
			student.put("registration_id", req.param("registration_id"));
			return StubServer.ok(null);
		});

		s.route("/api/api_letter_index/teacher.json", req -> {
			JSONArray list = new JSONArray();
			JSONArray teachers = accounts(s).getJSONArray("teachers");
			for (int i = 0; i < teachers.length(); i++) {
				JSONObject t = teachers.getJSONObject(i);
				if (contains(t.getJSONArray("class_ids"), req.intParam("class_id"))) {
					list.put(StubServer.without(t, "class_ids"));
				}
			}
			return list.length() == 0 ? StubServer.noData("暂无老师") : StubServer.ok(new JSONObject().put("list", list));
		});
	}

	static JSONObject accounts(StubServer s) {
		return s.obj("accounts");
	}

	/** A student as the login hands it on, with the courses, menus and keys kept beside it. */
	static JSONObject student(StubServer s, int studentId) {
		return StubServer.find(accounts(s).optJSONArray("students"), "student_id", studentId);
	}

	/** The school code of the school whose student domain is this host, or "". */
	static String schoolCode(StubServer s, String host) {
		JSONArray provinces = s.arr("regions");
		for (int p = 0; p < provinces.length(); p++) {
			JSONArray cities = provinces.optJSONObject(p).optJSONArray("childs");
			for (int c = 0; cities != null && c < cities.length(); c++) {
				JSONArray districts = cities.optJSONObject(c).optJSONArray("childs");
				for (int d = 0; districts != null && d < districts.length(); d++) {
					JSONObject school = StubServer.find(districts.optJSONObject(d).optJSONArray("schools"), "student_domain", host);
					if (school != null) {
						return school.optString("school_code");
					}
				}
			}
		}
		return "";
	}

	/** The "data" of a completed login: the student, its courses and menus, and the service keys. */
	private static JSONObject loginData(StubServer s, int studentId) throws JSONException {
		JSONObject student = student(s, studentId);
		JSONObject common = accounts(s).getJSONObject("login");
		JSONObject data = new JSONObject(common.toString());
		data.put("login_status", "success");
		data.put("key", student.getString("key"));
		data.put("student_data", StubServer.without(student, "key", "course_ids", "registration_id"));
		JSONArray courses = new JSONArray();
		JSONArray ids = student.getJSONArray("course_ids");
		for (int i = 0; i < ids.length(); i++) {
			courses.put(StubServer.find(accounts(s).getJSONArray("courses"), "course_id", ids.getInt(i)));
		}
		data.put("course_data", courses);
		return data;
	}

	static boolean contains(JSONArray array, int value) {
		for (int i = 0; array != null && i < array.length(); i++) {
			if (array.optInt(i) == value) {
				return true;
			}
		}
		return false;
	}
}
