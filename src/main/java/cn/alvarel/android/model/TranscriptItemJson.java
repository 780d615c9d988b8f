/*
 * Builds a CourseExam from one subject entry. name and score are required, while exam_id is
 * optional and becomes 0 when it is absent.
 */
package cn.alvarel.android.model;

import cn.alvarel.android.api.JSONBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * {"name":"数学","score":100}
 */
public class TranscriptItemJson extends JSONBuilder<CourseExam> {

	@Override
	protected CourseExam resolve(JSONObject json) throws JSONException {
		// score is read as a double and narrowed to float, so 100 becomes 100.0f.
		return new CourseExam(
				json.getString("name"),
				json.has("exam_id") ? json.getInt("exam_id") : 0,
				(float)json.getDouble("score"));
	}

}
