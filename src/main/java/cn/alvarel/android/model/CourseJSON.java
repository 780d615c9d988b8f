/*
 * Builds a Course from one JSON object. It walks teacher_info, makes a TeacherInfoModel for each
 * entry and joins the teacher names with commas, then reads the course fields and attaches the
 * teacher list.
 */
package cn.alvarel.android.model;

import cn.alvarel.android.api.JSONBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseJSON extends JSONBuilder<Course>{

	@Override
	protected Course resolve(JSONObject json) throws JSONException {
		StringBuffer buffer = null;
		List<TeacherInfoModel> mMoldes=new ArrayList<TeacherInfoModel>();

		// A missing teacher_info key or a missing field in any entry throws JSONException out of
		// resolve.
		JSONArray teacherAyyay =  json.getJSONArray("teacher_info");
		for (int i = 0; i < teacherAyyay.length(); i++) {
			JSONObject obj = teacherAyyay.getJSONObject(i);
			if (buffer == null) {
				buffer = new StringBuffer();
			}
			buffer.append(obj.getString("teacher_name"));
			buffer.append(",");
			TeacherInfoModel model = new TeacherInfoModel();
			model.setID(obj.getString("teacher_id"));
			model.setName(obj.getString("teacher_name"));
			mMoldes.add(model);
		}
		// Each name is followed by a comma, and substring drops the last one, so names A and B
		// give A,B. An empty array leaves buffer null, which makes the joined name empty.
		Course course = new Course(json.getString("course_name"), json.getInt("course_id"),json.getInt("is_head_teacher"),buffer == null ? "" : buffer.toString().substring(0, buffer.length() - 1),json.getInt("teacher_id"),json.getInt("course_type"));
		course.setmTeachers(mMoldes);

		return course;
	}

}
