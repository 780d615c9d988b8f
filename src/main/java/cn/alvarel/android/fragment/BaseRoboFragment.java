/*
 * A base fragment. It builds two image-loading options, a generic placeholder and a default-avatar
 * placeholder, each cached in memory and on disk. It reports page start and end to MobclickAgent
 * on resume and pause. It offers a toast helper plus a progress dialog that is reused through
 * showProgress and dismissProgress.
 */
package cn.alvarel.android.fragment;

import android.os.Bundle;
import android.widget.Toast;

import cn.alvarel.android.R;
import cn.alvarel.android.widget.CustomProgressDialog;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import roboguice.fragment.RoboFragment;

public class BaseRoboFragment extends RoboFragment {

	protected DisplayImageOptions imageOptions;
	protected DisplayImageOptions defaultAvatar;

	private boolean isHasEmptyView;

	protected ImageLoader mImageLoader = ImageLoader.getInstance();

	protected void toast(String msg) {
		// Uses the activity's application context, so the fragment must be attached when this is
		// called.
		Toast.makeText(getActivity().getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		imageOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.defaultpic_bg).cacheInMemory()
				.cacheOnDisc().build();

		defaultAvatar = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_user).cacheInMemory()
				.cacheOnDisc().build();
	}

	@Override
	public void onResume() {
		super.onResume();

		// 友盟统计
		MobclickAgent.onPageStart(getActivity().getPackageName());
	}

	@Override
	public void onPause() {
		super.onPause();

		// 友盟统计
		MobclickAgent.onPageEnd(getActivity().getPackageName());
	}


	
	
	// 进度框
	private CustomProgressDialog progressDialog;

	/**
	 * Keeps only one dialog: any previous one is cancelled before a new one with this message
	 * takes its place.
	 */
	public void showProgress(String message, boolean cancelable) {
		if (progressDialog != null) {
			progressDialog.cancel();
		}
		progressDialog = new CustomProgressDialog(getActivity(), message);
		progressDialog.setCancelable(cancelable);
		progressDialog.show();
	}

	/**
	 * Does nothing when no dialog exists or it is already hidden; the instance is kept until the
	 * next showProgress replaces it.
	 */
	public void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
