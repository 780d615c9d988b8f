/*
 * Keeps exercises, answers and upload tokens in the shared "practice" object, and uploaded bytes
 * in s.files, all held in memory by StubServer. The calls must come in order: the token route adds
 * a random UUID to uptokens, and /upload then accepts only a POST whose Authorization header is
 * "UpToken " followed by one of those tokens. It stores the body under its key, with a type read
 * from the JPEG or PNG leading bytes, and answers with the key, the hex SHA-1 of the body and any
 * "x:" parameters. upload_exercise then refuses any picture key that is not in s.files, checks the
 * exercise's time window through unix() in this machine's time zone, and grades choice and
 * judgement answers at once with letters() and gradeChoice(). It appends one answer record whose
 * completed_id is one past the largest so far, starting at 9001. status() and listItem() work out
 * each student's list state from that record and the clock.
 */
package stub.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the school's API of practice, exercises and the upload token, and for the upload
 * target of the cloud storage. Data: practice.json (knowledge points; exercises of a class with
 * their questions, each of type xz choice, pd judgement, tk fill-in or jd free answer; each
 * student's answers; the upload tokens handed out). A student's status of an exercise follows
 * from the answers and the time: 0 not handed in, 1 handed in, 2 reviewed by the teacher, 3
 * expired. Choice and judgement answers are graded when they are handed in (if_right 1 right, 2
 * half right, 0 wrong); the teacher grades the photographed answers on review.
 */
class PracticeApi {

	private static final String[] STATUS_TITLES = {"未提交", "已提交", "已批阅", "已过期"};
	private static final int PAGE = 10;
	/** Question types by the id of exercise_info.question_types. */
	private static final String[] TYPES = {null, "xz", "pd", "tk", "jd"};

	static void register(final StubServer s) {
		s.route("/api/api_exercise/student_exercise", req -> {
			JSONObject student = AccountApi.student(s, req.intParam("student_id"));
			if (student == null) {
				return StubServer.error(404, "没有这个学生");
			}
			int lastId = req.intParam("last_id");
			List<JSONObject> mine = new ArrayList<JSONObject>();
			JSONArray all = StubServer.filter(data(s).getJSONArray("exercises"), "class_id", student.getInt("class_id"));
			for (int i = 0; i < all.length(); i++) {
				if (lastId <= 0 || all.getJSONObject(i).getInt("exercise_id") < lastId) {
					mine.add(all.getJSONObject(i));
				}
			}
			if (mine.isEmpty() && lastId <= 0) {
				return StubServer.noData("暂无练习");
			}
			Collections.sort(mine, (a, b) -> b.optInt("exercise_id") - a.optInt("exercise_id"));
			JSONArray list = new JSONArray();
			for (int i = 0; i < mine.size() && i < PAGE; i++) {
				list.put(listItem(s, mine.get(i), student.getInt("student_id")));
			}
			int next = mine.size() > PAGE ? mine.get(PAGE - 1).getInt("exercise_id") : -1;
			return StubServer.ok(new JSONObject().put("last_id", next).put("exercise_list", list));
		});

		s.route("/api/api_exercise/exercise_analyse", req -> {
			JSONObject student = AccountApi.student(s, req.intParam("student_id"));
			if (student == null || student.getInt("class_id") != req.intParam("class_id")) {
				return StubServer.error(404, "没有这个学生");
			}
			// Per knowledge point of the course: how many graded answers, how many not right.
			Map<Integer, int[]> counts = new LinkedHashMap<Integer, int[]>();
			JSONArray answers = StubServer.filter(data(s).getJSONArray("answers"), "student_id", student.getInt("student_id"));
			for (int i = 0; i < answers.length(); i++) {
				JSONObject exercise = exercise(s, answers.getJSONObject(i).getInt("exercise_id"));
				// Course 0 is 全科: every course.
				if ((req.intParam("course_id") != 0 && exercise.getInt("course_id") != req.intParam("course_id"))
						|| exercise.getInt("class_id") != req.intParam("class_id")) {
					continue;
				}
				JSONArray given = answers.getJSONObject(i).getJSONArray("questions");
				for (int j = 0; j < given.length(); j++) {
					JSONObject answer = given.getJSONObject(j);
					if (!answer.has("if_right")) {
						continue;
					}
					int knowledge = StubServer.find(exercise.getJSONArray("questions"), "question_id",
							answer.get("question_id")).getInt("knowledge_id");
					int[] c = counts.containsKey(knowledge) ? counts.get(knowledge) : new int[2];
					c[0]++;
					if (answer.getInt("if_right") != 1) {
						c[1]++;
					}
					counts.put(knowledge, c);
				}
			}
			JSONArray list = new JSONArray();
			for (Map.Entry<Integer, int[]> e : counts.entrySet()) {
				int total = e.getValue()[0];
				int error = e.getValue()[1];
				if (error > 0) {
					list.put(new JSONObject().put("knowledge_id", e.getKey())
							.put("description", StubServer.find(data(s).getJSONArray("knowledge"), "knowledge_id", e.getKey())
									.getString("description"))
							.put("total", total).put("error", error).put("rate", error * 100 / total));
				}
			}
			return StubServer.ok(new JSONObject().put("error_knowlegge_list", list));
		});

		s.route("/api/api_exercise/exercise_question", req -> {
			JSONObject student = AccountApi.student(s, req.intParam("student_id"));
			JSONObject exercise = studentExercise(s, student, req.intParam("exercise_id"));
			if (exercise == null) {
				return StubServer.error(404, "练习不存在");
			}
			JSONObject data = new JSONObject()
					.put("exercise_info", info(exercise, answer(s, student, exercise)))
					.put("file_urls", exercise.getJSONArray("file_urls"));
			for (int t = 1; t < TYPES.length; t++) {
				JSONArray list = new JSONArray();
				JSONArray questions = StubServer.filter(exercise.getJSONArray("questions"), "type", TYPES[t]);
				for (int i = 0; i < questions.length(); i++) {
					JSONObject q = questions.getJSONObject(i);
					JSONObject item = new JSONObject().put("question_id", q.getInt("question_id"))
							.put("number", q.getInt("number")).put("type_id", t);
					if (t == 1) {
						// The length of the key tells single from multiple choice.
						item.put("nums", q.getInt("nums")).put("answer", q.getString("answer"));
					}
					list.put(item);
				}
				data.put(TYPES[t], list);
			}
			return StubServer.ok(data);
		});

		s.route("/api/api_exercise/completed_exercise_question", req -> {
			JSONObject student = AccountApi.student(s, req.intParam("student_id"));
			JSONObject exercise = studentExercise(s, student, req.intParam("exercise_id"));
			if (exercise == null) {
				return StubServer.error(404, "练习不存在");
			}
			JSONObject answer = answer(s, student, exercise);
			if (answer == null) {
				return StubServer.error(400, "该练习尚未提交");
			}
			JSONObject files = answer.getJSONObject("files");
			JSONObject questionList = new JSONObject();
			JSONArray types = exercise.getJSONArray("question_types");
			for (int t = 0; t < types.length(); t++) {
				String type = TYPES[types.getJSONObject(t).getInt("id")];
				JSONArray list = new JSONArray();
				JSONArray questions = StubServer.filter(exercise.getJSONArray("questions"), "type", type);
				for (int i = 0; i < questions.length(); i++) {
					JSONObject q = questions.getJSONObject(i);
					JSONObject given = StubServer.find(answer.getJSONArray("questions"), "question_id", q.getInt("question_id"));
					list.put(new JSONObject().put("question_id", q.getInt("question_id"))
							.put("completed_id", answer.getInt("completed_id"))
							.put("if_right", given == null ? 0 : given.optInt("if_right"))
							.put("number", q.getInt("number")).put("name", "")
							.put("answer", given == null ? "" : given.getString("answer")));
				}
				questionList.put(type, list);
			}
			return StubServer.ok(new JSONObject()
					.put("exercise_info", info(exercise, answer))
					.put("file_urls", exercise.getJSONArray("file_urls"))
					.put("pd_urls", new JSONArray())
					.put("tk_urls", filesOf(files, "3"))
					.put("jd_urls", filesOf(files, "4"))
					.put("question_list", questionList));
		});

		s.route("/api/api_exercise/upload_exercise", req -> {
			JSONObject student = AccountApi.student(s, req.intParam("student_id"));
			if (student == null) {
				return StubServer.error(404, "没有这个学生");
			}
			JSONObject exercise = studentExercise(s, student, req.intParam("exercise_id"));
			if (exercise == null) {
				return StubServer.error(404, "练习不存在");
			}
			if (answer(s, student, exercise) != null) {
				return StubServer.error(400, "该练习已提交，不能重复提交");
			}
			long now = System.currentTimeMillis() / 1000;
			if (now < unix(exercise.getString("start_time"))) {
				return StubServer.error(400, "该练习未开始");
			}
			if (now > unix(exercise.getString("end_time"))) {
				return StubServer.error(400, "该练习已过期");
			}
			JSONObject choices = object(req.param("select_questions"));
			JSONObject judges = object(req.param("judge_question"));
			JSONObject files = object(req.param("uploadFileUrl"));
			for (Iterator<String> it = files.keys(); it.hasNext();) {
				if (!s.files.containsKey(files.getString(it.next()))) {
					return StubServer.error(400, "图片上传失败，请重新上传");
				}
			}
			JSONArray given = new JSONArray();
			JSONArray questions = exercise.getJSONArray("questions");
			for (int i = 0; i < questions.length(); i++) {
				JSONObject q = questions.getJSONObject(i);
				String number = String.valueOf(q.getInt("number"));
				JSONObject a = new JSONObject().put("question_id", q.getInt("question_id"));
				String type = q.getString("type");
				if ("xz".equals(type)) {
					String letters = letters(choices.optString(number));
					if (letters.isEmpty()) {
						return StubServer.error(400, "选择题未完成");
					}
					a.put("answer", letters).put("if_right", gradeChoice(letters, letters(q.getString("answer"))));
				} else if ("pd".equals(type)) {
					String value = judges.optString(number);
					if (!"1".equals(value) && !"0".equals(value)) {
						return StubServer.error(400, "判断题未完成");
					}
					a.put("answer", value).put("if_right", value.equals(q.getString("answer")) ? 1 : 0);
				} else {
					// Photographed answers wait for the teacher; they need at least one picture.
					if (filesOf(files, "tk".equals(type) ? "3" : "4").length() == 0) {
						return StubServer.error(400, "tk".equals(type) ? "请上传填空题答案" : "请上传解答题答案");
					}
					a.put("answer", "");
				}
				given.put(a);
			}
			JSONArray answers = data(s).getJSONArray("answers");
			int completedId = 9001;
			for (int i = 0; i < answers.length(); i++) {
				completedId = Math.max(completedId, answers.getJSONObject(i).getInt("completed_id") + 1);
			}
			answers.put(new JSONObject().put("completed_id", completedId)
					.put("student_id", student.getInt("student_id")).put("exercise_id", exercise.getInt("exercise_id"))
					.put("spend_time", req.param("spend_time")).put("evaluate", 0)
					.put("files", files).put("questions", given));
			return StubServer.ok(new JSONObject().put("completed_id", completedId));
		});

		s.route("/api/api_qiniu/upToken", req -> {
			String token = UUID.randomUUID().toString();
			data(s).getJSONArray("uptokens").put(token);
			return StubServer.ok(new JSONObject().put("uptoken", token));
		});

		s.route("/upload", req -> {
			String auth = req.header("Authorization");
			String key = req.param("key");
			if (!"POST".equals(req.method) || auth == null || !auth.startsWith("UpToken ")
					|| !handedOut(s, auth.substring(8))
					|| key == null || key.isEmpty() || req.body.length == 0) {
				// Refused: a token this server did not hand out, or nothing to store.
				return new StubServer.Raw(401, "application/json", new JSONObject().put("error", "bad token or no data")
						.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
			}
			s.files.put(key, new StubServer.Raw(imageType(req.body, key), req.body));
			JSONObject answer = new JSONObject().put("key", key).put("hash", sha1(req.body));
			for (Map.Entry<String, String> p : req.params.entrySet()) {
				if (p.getKey().startsWith("x:")) {
					answer.put(p.getKey(), p.getValue());
				}
			}
			return answer;
		});
	}

	static JSONObject data(StubServer s) {
		return s.obj("practice");
	}

	static JSONObject exercise(StubServer s, int exerciseId) throws JSONException {
		return StubServer.find(data(s).getJSONArray("exercises"), "exercise_id", exerciseId);
	}

	/** The exercise, if the student exists and it was set for the student's class; else null. */
	private static JSONObject studentExercise(StubServer s, JSONObject student, int exerciseId) throws JSONException {
		JSONObject exercise = exercise(s, exerciseId);
		if (student == null || exercise == null || exercise.getInt("class_id") != student.getInt("class_id")) {
			return null;
		}
		return exercise;
	}

	/** Whether /api/api_qiniu/upToken handed out this token. */
	private static boolean handedOut(StubServer s, String token) throws JSONException {
		JSONArray tokens = data(s).getJSONArray("uptokens");
		for (int i = 0; i < tokens.length(); i++) {
			if (token.equals(tokens.optString(i))) {
				return true;
			}
		}
		return false;
	}

	/** The student's handed-in answers to the exercise, or null. */
	private static JSONObject answer(StubServer s, JSONObject student, JSONObject exercise) throws JSONException {
		JSONArray answers = StubServer.filter(data(s).getJSONArray("answers"), "student_id", student.getInt("student_id"));
		return StubServer.find(answers, "exercise_id", exercise.getInt("exercise_id"));
	}

	private static int status(JSONObject exercise, JSONObject answer) throws JSONException, ParseException {
		if (answer == null) {
			return System.currentTimeMillis() / 1000 > unix(exercise.getString("end_time")) ? 3 : 0;
		}
		return answer.getInt("evaluate") == 1 ? 2 : 1;
	}

	private static JSONObject listItem(StubServer s, JSONObject exercise, int studentId) throws Exception {
		JSONObject answer = StubServer.find(StubServer.filter(data(s).getJSONArray("answers"), "student_id", studentId),
				"exercise_id", exercise.getInt("exercise_id"));
		int status = status(exercise, answer);
		JSONArray errors = new JSONArray();
		if (status == 2) {
			JSONArray given = answer.getJSONArray("questions");
			for (int i = 0; i < given.length(); i++) {
				if (given.getJSONObject(i).optInt("if_right") != 1) {
					JSONObject q = StubServer.find(exercise.getJSONArray("questions"), "question_id",
							given.getJSONObject(i).get("question_id"));
					errors.put(new JSONObject().put("id", String.valueOf(q.getInt("number")))
							.put("state", String.valueOf(given.getJSONObject(i).optInt("if_right"))));
				}
			}
		}
		int evaluate = answer == null ? 0 : answer.getInt("evaluate");
		return new JSONObject().put("exercise_id", exercise.getInt("exercise_id"))
				.put("course_id", exercise.getInt("course_id")).put("course_name", exercise.getString("course_name"))
				.put("teacher_name", exercise.getString("teacher_name"))
				.put("exercise_content", exercise.getString("content"))
				.put("create_time", exercise.getString("create_time"))
				.put("start_time", exercise.getString("start_time")).put("end_time", exercise.getString("end_time"))
				.put("unix_start_time", String.valueOf(unix(exercise.getString("start_time"))))
				.put("unix_end_time", String.valueOf(unix(exercise.getString("end_time"))))
				.put("evaluate", evaluate).put("evaluate_title", evaluate == 1 ? "已批阅" : "未批阅")
				.put("status", status).put("status_title", STATUS_TITLES[status])
				.put("is_show", exercise.getInt("is_show")).put("error_questions", errors);
	}

	/** exercise_info: the exercise's header, the review state and its question types. */
	private static JSONObject info(JSONObject exercise, JSONObject answer) throws JSONException {
		int evaluate = answer == null ? 0 : answer.getInt("evaluate");
		return new JSONObject().put("course_id", exercise.getInt("course_id"))
				.put("course_name", exercise.getString("course_name")).put("content", exercise.getString("content"))
				.put("teacher_name", exercise.getString("teacher_name"))
				.put("create_time", exercise.getString("create_time"))
				.put("start_time", exercise.getString("start_time")).put("end_time", exercise.getString("end_time"))
				.put("evaluate", evaluate).put("evaluate_title", evaluate == 1 ? "已批阅" : "未批阅")
				.put("question_types", exercise.getJSONArray("question_types"));
	}

	/** The stored pictures whose key (31, 32… fill-in; 41, 42… free answer) starts so, in key order. */
	private static JSONArray filesOf(JSONObject files, String prefix) throws JSONException {
		List<String> keys = new ArrayList<String>();
		for (Iterator<String> it = files.keys(); it.hasNext();) {
			String k = it.next();
			if (k.startsWith(prefix)) {
				keys.add(k);
			}
		}
		Collections.sort(keys);
		JSONArray out = new JSONArray();
		for (String k : keys) {
			out.put(files.getString(k));
		}
		return out;
	}

	/** 1 when the letters are the key, 2 when they are part of a multiple-choice key, else 0. */
	private static int gradeChoice(String letters, String key) {
		if (letters.equals(key)) {
			return 1;
		}
		if (key.length() > 1) {
			for (char c : letters.toCharArray()) {
				if (key.indexOf(c) < 0) {
					return 0;
				}
			}
			return 2;
		}
		return 0;
	}

	/** The option letters of an answer such as "A,C", sorted and without repeats: "AC". */
	private static String letters(String answer) {
		StringBuilder out = new StringBuilder();
		for (char c = 'A'; c <= 'Z'; c++) {
			if (answer != null && answer.indexOf(c) >= 0) {
				out.append(c);
			}
		}
		return out.toString();
	}

	/** A posted JSON object such as {"1":"B"}; an empty field is an empty object. */
	private static JSONObject object(String text) throws JSONException {
		return text == null || text.trim().isEmpty() ? new JSONObject() : new JSONObject(text);
	}

	/** "yyyy-MM-dd HH:mm" of the data, in this machine's time zone, as Unix seconds. */
	static long unix(String time) throws ParseException {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime() / 1000;
	}

	private static String imageType(byte[] b, String key) {
		if (b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) {
			return "image/jpeg";
		}
		if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
			return "image/png";
		}
		return StubServer.contentType(key);
	}

	private static String sha1(byte[] bytes) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-1").digest(bytes)) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
