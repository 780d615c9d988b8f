/*
 * Turns one transcript JSON object into a Transcript with its advice set. The reports field is
 * used twice: it is parsed through TranscriptItemJson into a list, and it is also kept as text.
 */
package cn.alvarel.android.model;

import cn.alvarel.android.utils.JSONBuilderUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class TranscriptJson extends JSONBuilderUtil<Transcript> {

	@Override
	protected Transcript resolve(JSONObject json) throws JSONException {
		Transcript transcript = new Transcript(json.getInt("id"), json.getString("exam_time"));
		transcript.setAdvice(json.getString("advice"));
		TranscriptItemJson tj = new TranscriptItemJson();
		tj.setRoot(json.getString("reports"));
		transcript.setLists(tj.list());
		transcript.setDetails(json.getString("reports"));
		return transcript;
	}
}
