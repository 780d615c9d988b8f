/*
 * Runs a NetBean request off the UI thread and turns the JSON reply into a WS_RET with a state
 * code. On the UI thread it then passes the result to onSuccess, onNoData or onErrory. K12Net
 * starts it, or calls doNoNet directly when there is no network, and doNoNet reports through
 * onNoNet.
 */
package cn.alvarel.android.http;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import cn.alvarel.android.K12Application;
import cn.alvarel.android.api.utils.Caller;
import cn.alvarel.android.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NetTask extends AsyncTask<NetBean, Integer, WS_RET> {

	private Context mContext;
	private boolean isCancel;

	/**
	 * Passed unchanged to Caller on every request; it is zero when the one-argument constructor is
	 * used.
	 */
	private int isNotNeedV2;
	/**
	 * Computed once, when the class is first loaded, from the school held by the K12Application
	 * instance.
	 */
	public static String Host = "http://"
			+ K12Application.getInstance().getSchool().getStudentDomain();

	public NetTask(Context pContext) {
		this.mContext = pContext;
	}

	public NetTask(Context mContext, int isNotNeedV2) {
		this.mContext = mContext;
		this.isNotNeedV2 = isNotNeedV2;
	}

	/**
	 * Runs on the caller's thread rather than in the background, and builds a state-0 result with
	 * a fixed message.
	 */
	public void doNoNet() {
		WS_RET ret = new WS_RET();
		ret.setState(0);
		ret.setErrorMsg("无法连接到网络，请检查网络连接！");
		onNoNet(ret);
	}

	@Override
	protected WS_RET doInBackground(NetBean... pNetBean) {
		if (pNetBean == null)
			doNoNet();
		NetBean bean = pNetBean[0];
		String result = null;
		WS_RET ret = new WS_RET();
		if (bean.getType() == NetBean.TYPE_GET) {
			result = Caller.doGet(bean.getUrl(), isNotNeedV2);
		} else {
			result = Caller.doPost(bean.getUrl(), bean.getPostData(),
					isNotNeedV2);
		}
		Utils.log("NET_TASK_LOG","url: " + bean.getUrl() + ";" + super.toString());
		// states: 0 error, 1 success, 2 empty response, 3 no data
		if (TextUtils.isEmpty(result)) {
			ret.setState(2);
			ret.setErrorMsg("无网络可用");
		} else {

			try {
				// Status 200 gives state 1, 220 gives state 3, and any other status gives state 0
				// with the reply's msg. For example, status 404 with a msg text ends in onErrory.
				int resopnseState = new JSONObject(result).getInt("status");
				if (resopnseState == 200) {

					ret.setState(1);
					try {
						JSONObject dataObj = new JSONObject(result)
								.getJSONObject("data");
						ret.setData(dataObj);
					} catch (JSONException e) {

						// A 200 reply with no data object still succeeds and carries an empty
						// JSONObject.
						JSONObject obj = new JSONObject();
						ret.setData(obj);
					}
				} else if (resopnseState == 400 || resopnseState == 404
						|| resopnseState == 500) {
					ret.setState(0);
					String msg = new JSONObject(result).optString("msg");
					ret.setErrorMsg(msg);
				} else if (resopnseState == 220) {
					ret.setState(3);
					String msg = new JSONObject(result).optString("msg");
					ret.setErrorMsg(msg);
				} else {
					ret.setState(0);
					String msg = new JSONObject(result).optString("msg");
					ret.setErrorMsg(msg);
				}
			} catch (Exception e) {
				// A reply that isn't JSON, or that has no int status, ends here as state 0.
				ret.setState(0);
				ret.setErrorMsg("JSON解析出错");
			}
		}
		return ret;
	}

	@Override
	protected void onPostExecute(WS_RET result) {
		super.onPostExecute(result);
		if (!isCancel){
			Utils.log("NET_TASK_LOG", "result: state" + result.getState()
					+ "; data" + result.getData() + "; msg"
					+ result.getErrorMsg() + ";" + super.toString());
			if (result.getState() == 1) {
				onSuccess(result);
			} else if (result.getState() == 3) {
				onNoData(result);
			} else {
				// States 0 and 2 both reach onErrory.
				onErrory(result);
			}
		}
	}

	public void cancel(Boolean isInterrupt) {
		// Set so that onPostExecute dispatches nothing for this task.
		isCancel = true;
		super.cancel(isInterrupt);
	}

	public abstract void onSuccess(WS_RET pRet);

	/**
	 * Empty by default, so state-3 results are dropped unless a subclass overrides this.
	 */
	public void onNoData(WS_RET pRet) {
	}

	public abstract void onErrory(WS_RET pRet);

	public abstract void onNoNet(WS_RET pRet);
}
