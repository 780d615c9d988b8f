/*
 * Builds a MenuModel from one JSON object's id, name and status; a missing or mistyped key throws
 * JSONException.
 */
package cn.alvarel.android.model;

import cn.alvarel.android.api.JSONBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuJson extends JSONBuilder<MenuModel>{

	@Override
	protected MenuModel resolve(JSONObject json) throws JSONException {
		MenuModel menu = new MenuModel(json.getInt("id"), json.getString("name"), json.getInt("status"));
		return menu;
	}

}
