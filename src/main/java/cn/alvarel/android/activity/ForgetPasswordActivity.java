/*
 * Shows the forgot-password layout and does nothing more: no listeners, no intent data, no
 * requests.
 */
package cn.alvarel.android.activity;

import android.os.Bundle;

import cn.alvarel.android.R;
import cn.alvarel.android.base.BaseRoboActivity;

public class ForgetPasswordActivity extends BaseRoboActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_password);
	}
}
