/*
 * Runs one NetBean request through a NetTask. execuse starts the task on the AsyncTask thread-pool
 * executor with the bean when a network is available, and otherwise calls its doNoNet; cancel
 * forwards to the stored task.
 */
package cn.alvarel.android.http;

import android.content.Context;
import android.os.AsyncTask;

import cn.alvarel.android.utils.NetworkHelper;

public class K12Net {
	private Context mContext;
	private NetBean mNetBean;
	private NetTask task;
	private boolean isCanceled;

	public K12Net(Context pContext, NetBean bean) {
		this.mContext = pContext;
		this.mNetBean = bean;
	}

	@SuppressWarnings("unchecked")
	public void execuse(NetTask task) throws Exception {
		this.task = task;
		int mode = NetworkHelper.isNetworkAvailable(mContext);
		if (!isCanceled) {
			// 0 means no network is available
			if (mode != 0) {
				// An AsyncTask can run only once, so calling execuse again with the same task
				// throws IllegalStateException.
				this.task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mNetBean);
			} else {
				this.task.doNoNet();
			}
		}

	}

	public Boolean cancel(Boolean isInterrupt) {
		// isCanceled takes the argument's value, so only cancel(true) stops later execuse calls
		// from starting the task.
		isCanceled = isInterrupt;
		if (task != null) {
			task.cancel(isInterrupt);
		}
		return true;
	}

}
