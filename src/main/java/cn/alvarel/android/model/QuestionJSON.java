/*
 * Maps one question JSON object of the shape shown below onto a Question, through JSONBuilder's
 * resolve hook.
 */
package cn.alvarel.android.model;

import cn.alvarel.android.api.JSONBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * {"number":"4","percentage":"75","question_score":"10","my_score":"10","knowledge":"\u89e3\u4ea4"}
 */
public class QuestionJSON extends JSONBuilder<Question>{

	@Override
	protected Question resolve(JSONObject json) throws JSONException {
		// getInt and getDouble also accept numeric strings such as "4" and "75", and the doubles
		// are narrowed to float.
		Question q = new Question(json.getInt("number"),
				(float)json.getDouble("percentage"),
				(float)json.getDouble("question_score"),
				(float)json.getDouble("my_score"),
				json.getString("knowledge"));
		return q;
	}

}
