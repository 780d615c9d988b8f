package cn.alvarel.android.http;

import org.json.JSONObject;

/**
 * The outcome of a NetTask: state 0 error, 1 success, 2 empty response, 3 no data; the message
 * to show, and the reply's "data" object on success.
 */
public class WS_RET {

	private int state;
	private String errorMsg;
	private JSONObject data;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public JSONObject getData() {
		return data;
	}

	public void setData(JSONObject data) {
		this.data = data;
	}
}
