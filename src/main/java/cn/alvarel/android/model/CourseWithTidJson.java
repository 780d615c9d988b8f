/*
 * Reads cid and cname into a Course, then wraps it with tid and tname in a CourseWithTid; any
 * missing key throws JSONException.
 */
package cn.alvarel.android.model;

import cn.alvarel.android.api.JSONBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class CourseWithTidJson extends JSONBuilder<CourseWithTid> {

	@Override
	protected CourseWithTid resolve(JSONObject json) throws JSONException {
		Course c = new Course(json.getInt("cid"), json.getString("cname"));
		CourseWithTid ct = new CourseWithTid(c, json.getInt("tid"),
				json.getString("tname"));
		return ct;
	}

}
