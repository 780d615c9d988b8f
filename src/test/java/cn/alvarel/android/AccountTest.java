package cn.alvarel.android;

import static org.junit.Assert.assertEquals;

import cn.alvarel.android.activity.HomeIndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Jobs 1–5: the start, school choice, login, choosing a child and the home shell.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Test
	public void aStoredUserLogsInAgainAndLandsOnHome() throws Exception {
		AppRun app = new AppRun().signedIn("zhangsan", "123456");
		app.on(HomeIndexActivity.class);
		assertEquals("张小明", K12Application.getInstance().getUser_2().getName());
	}
}
