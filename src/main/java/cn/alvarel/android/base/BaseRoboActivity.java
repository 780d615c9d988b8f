/*
 * Adds to each screen a default avatar option set and a single progress dialog at a time.
 */
package cn.alvarel.android.base;

import android.os.Bundle;

import cn.alvarel.android.R;
import cn.alvarel.android.widget.CustomProgressDialog;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Base of the screens that show avatars and a progress dialog on top of BaseRoboFragmentActivity.
 */
public class BaseRoboActivity extends BaseRoboFragmentActivity {

	protected final String TAG = getClass().getSimpleName();

	protected DisplayImageOptions defaultAvatar;

	// 进度框
	private CustomProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built here, so defaultAvatar is null until super.onCreate in a subclass has returned.
		defaultAvatar = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_user).cacheInMemory()
				.cacheOnDisc().build();
	}

	public void showProgress(String message, boolean cancelable) {
		// A dialog still open is cancelled first, so repeated calls never stack dialogs; the new
		// one replaces it in the field.
		if (progressDialog != null) {
			progressDialog.cancel();
		}
		progressDialog = new CustomProgressDialog(this, message);
		progressDialog.setCancelable(cancelable);
		progressDialog.show();
	}

	public void dismissProgress() {
		// Does nothing when no dialog was shown or it has already closed.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
