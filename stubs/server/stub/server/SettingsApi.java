package stub.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the school's API of the password and the avatar (the profile read, info.json, is
 * EvaluateApi's). Both change the in-memory accounts data that the login reads: the parent's
 * password, the student's avatar.
 */
class SettingsApi {

	static void register(final StubServer s) {
		// "id" is the logged-in student's user_id (or its parent's id): checks the old password of
		// that child's parent and stores the new one.
		s.route("/api/api_home_user/password.json", req -> {
			JSONObject parent = parentOf(s, req.intParam("id"));
			if (parent == null) {
				return StubServer.error(404, "没有这个用户");
			}
			String newPassword = req.param("newpassword");
			if (!parent.getString("password").equals(req.param("oldpassword"))) {
				return StubServer.error(400, "原密码错误");
			}
			if (newPassword == null || newPassword.isEmpty()) {
				return StubServer.error(400, "新密码不能为空");
			}
			parent.put("password", newPassword);
			return StubServer.ok(null);
		});

		// "picurl" is the storage key of an uploaded picture: the student's avatar becomes its URL
		// on the image host.
		s.route("/api/api_home_user/avatar.json", req -> {
			JSONObject student = AccountApi.student(s, req.intParam("student_id"));
			if (student == null || student.getInt("user_id") != req.intParam("uid")) {
				return StubServer.error(404, "没有这个学生");
			}
			String key = req.param("picurl");
			if (key == null || !s.files.containsKey(key)) {
				return StubServer.error(400, "头像图片不存在");
			}
			String url = AccountApi.accounts(s).getJSONObject("login").getJSONObject("qiniu").getString("QINIU_DOMAIN_IMAGE") + key;
			student.put("avatar", url);
			return StubServer.ok(new JSONObject().put("avatar", url));
		});
	}

	/** The parent of the student with this user_id, or the parent with this parent_id. */
	private static JSONObject parentOf(StubServer s, int id) throws JSONException {
		JSONArray students = AccountApi.accounts(s).getJSONArray("students");
		JSONObject student = StubServer.find(students, "user_id", id);
		if (student == null) {
			student = StubServer.find(students, "parent_id", id);
		}
		if (student == null) {
			return null;
		}
		JSONArray parents = AccountApi.accounts(s).getJSONArray("parents");
		for (int i = 0; i < parents.length(); i++) {
			if (AccountApi.contains(parents.getJSONObject(i).getJSONArray("children"), student.getInt("student_id"))) {
				return parents.getJSONObject(i);
			}
		}
		return null;
	}
}
