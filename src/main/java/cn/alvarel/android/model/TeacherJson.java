/*
 * Builds a Teacher from one JSON object of the shape shown below, through JSONBuilder's resolve
 * hook.
 */
package cn.alvarel.android.model;

import cn.alvarel.android.api.JSONBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 
 *     "teacher_name": "暂无排课",
 *            "teacher_id": "暂无排课",
 *            "head_teacher": 0,
 *            "course_info": "",
                          "course_ids": " "
 */
public class TeacherJson extends JSONBuilder<Teacher>{

	@Override
	protected Teacher resolve(JSONObject json) throws JSONException {
		// teacher_id goes through getInt, so a value that is not numeric throws JSONException and
		// no Teacher is built.
		Teacher t = new Teacher(json.getString("teacher_name"),
				json.getInt("teacher_id"));
		t.setCourseIds(json.getString("course_ids"));
		// Only head_teacher equal to 1 counts as true; 0, 2 or any other number gives false.
		t.setHeaderTeacher(json.getInt("head_teacher") == 1);
		t.setCourseInfo(json.getString("course_info"));
		return t;
	}

}
