/*
 * Maps one knowledge-point JSON object to a Knowledge with its name and its right and wrong answer
 * counts; the id is always 0 and is not read from the JSON.
 */
package cn.alvarel.android.api;

import cn.alvarel.android.model.Knowledge;
import cn.alvarel.android.utils.JSONBuilderUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析对试卷知识点数据
 *
 */
public class KnowledgeBuilder extends JSONBuilderUtil<Knowledge> {

	@Override
	protected Knowledge resolve(JSONObject jo) throws JSONException {
		Knowledge item = new Knowledge();
		item.setId(0);
		item.setName(jo.optString("knowledge_name"));
		
		item.setRights(jo.optInt("rights"));			// 答对数
		item.setWrongs(jo.optInt("wrongs"));			// 答错数
		
		return item;
	}

}
