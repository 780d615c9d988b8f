/*
 * Maps one exam-result JSON object to a LearningSituationAnalysis: id, exam name, rank, total
 * score, class and grade averages, and the student's own score.
 */
package cn.alvarel.android.api;

import cn.alvarel.android.model.LearningSituationAnalysis;
import cn.alvarel.android.utils.JSONBuilderUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LearningSituationAnalysisBuilder extends JSONBuilderUtil<LearningSituationAnalysis> {

	@Override
	protected LearningSituationAnalysis resolve(JSONObject jo)
			throws JSONException {
		LearningSituationAnalysis item = new LearningSituationAnalysis();
		
		item.setId(jo.optInt("id"));
		// optDouble yields NaN and optInt yields 0 when a key is missing, so absent fields arrive
		// as those values.
		item.setAvgClass(jo.optDouble("avg_class"));
		item.setAvgGrade(jo.optDouble("avg_grade"));
		item.setMine(jo.optDouble("stu_score"));
		item.setTitle(jo.optString("exam_name"));
		item.setRank(jo.optInt("rank"));
		item.setTotal(jo.optInt("total_score"));
		
		return item;
	}

}
