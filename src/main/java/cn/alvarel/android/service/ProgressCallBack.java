/*
 * Contract Downloader uses to report percentage progress, success or a failure message.
 */
package cn.alvarel.android.service;

public interface ProgressCallBack {
	void onProgress(int progress);
	void onSuccess();
	void onFail(String masg);
}
