package cn.alvarel.android;

import cn.alvarel.android.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 1: the start routes by the stored user.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void withNoStoredUserTheStartLandsOnLogin() throws Exception {
		AppRun app = new AppRun().launch();
		app.on(LoginActivity.class);
	}
}
