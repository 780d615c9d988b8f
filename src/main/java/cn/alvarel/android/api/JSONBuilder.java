/*
 * Parses the JSON text held in root into typed objects: build reads it as one object, list reads
 * it as an array, and both hand each JSONObject to the subclass's resolve. Root must be set
 * through a constructor or setRoot before either call.
 */
package cn.alvarel.android.api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON解析
 */
public abstract class JSONBuilder<T> {

	protected String root;

	public JSONBuilder() {
		root = "";
	}

	public JSONBuilder(String root) {
		this.root = root;
	}

	public void setRoot(String root) {
		this.root = root;
	}

	public T build() throws JSONException {
		T ret = null;
		JSONObject no = new JSONObject(root);
		ret = resolve(no);
		return ret;
	}

	public ArrayList<T> list() throws JSONException {
		ArrayList<T> retList = new ArrayList<T>();

		JSONArray array = new JSONArray(root);
		// An empty array skips the loop and yields an empty list.
		if (null != array && array.length() > 0) {
			int l = array.length();
			for (int i = 0; i < l; i++) {
				JSONObject jo = array.getJSONObject(i);
				T obj = resolve(jo);
				retList.add(obj);
			}
		}
		return retList;
	}

	protected abstract T resolve(JSONObject jo) throws JSONException;

}
