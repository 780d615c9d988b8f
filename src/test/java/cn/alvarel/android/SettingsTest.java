/*
 * Tests the settings tab: the profile, clearing the cache, the version, logging out, a new avatar,
 * changing the password, its error messages and leaving before the server replies. The local
 * click(app, id) clicks, peeks at the intent the current screen started, then settles into it.
 * returnTo hands a finishing screen's result to its caller with receiveResult and makes the caller
 * current. The avatar flow also needs the Album provider, registered under the media authority, so
 * the picker finds exactly one picture. The server's stored state is read back through the
 * StubServer's accounts object to confirm what was saved.
 */
package cn.alvarel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import cn.alvarel.android.activity.HomeIndexActivity;
import cn.alvarel.android.activity.LoginActivity;
import cn.alvarel.android.activity.PhotoPickerActivity;
import cn.alvarel.android.activity.PreViewActivity;
import cn.alvarel.android.activity.SettingIndexActivity;
import cn.alvarel.android.activity.v2_banbenActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stub.server.StubServer;

/**
 * The settings tab (SettingAllFragment) → profile and avatar, password, system settings
 * (cache, version, log out). The avatar test needs the upload (PracticeApi) and the profile read
 * (EvaluateApi's info.json) of the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	public void settingsProfileCacheVersionAndLogOut() throws Exception {
		AppRun app = new AppRun().signedIn("zhangsan", "123456");
		HomeIndexActivity home = app.on(HomeIndexActivity.class);
		// The bottom bar's item opens the settings tab, which shows the profile's name, class and
		// school.
		home.findViewById(R.id.boom_app_ll).performClick();
		AppRun.idle(300);
		assertTrue(app.texts().containsAll(Arrays.asList("张小明", "初二初二(3)班", "朝阳实验中学")));

		click(app, R.id.setting_personal_layout);
		app.on(SettingIndexActivity.class);
		assertTrue(app.texts().containsAll(Arrays.asList("个人资料", "张小明", "初二初二(3)班")));
		// The back press finishes the profile screen; app.current is set back to home by hand so
		// that the next click acts there.
		app.current.onBackPressed();
		app.current = home;

		click(app, R.id.setting_set_layout);
		SettingIndexActivity settings = app.on(SettingIndexActivity.class);
		File cached = new File(settings.getCacheDir(), "picture.tmp");
		// An empty file in the cache directory has to be gone after clearing, which shows that the
		// clear deletes files and does not only toast.
		new FileOutputStream(cached).close();
		settings.findViewById(R.id.clear_cache).performClick();
		assertEquals("缓存已清除", AppRun.toast());
		assertFalse(cached.exists());

		click(app, R.id.about);
		app.on(v2_banbenActivity.class);
		assertTrue(app.texts().contains("当前版本：1.0"));
		// The version screen stays on top of the stack, so settings is made current again to reach
		// the log-out button.
		app.current = settings;

		settings.findViewById(R.id.login_out).performClick();
		// Logging out asks first; confirming finishes home and leads to the login screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
		assertTrue(home.isFinishing());
		app.settle();
		app.on(LoginActivity.class);
		assertNull(K12Application.getInstance().getUser_2());
		// getInt defaults to 0, so both a removed user id and a stored 0 pass.
		assertEquals(0, settings.getSharedPreferences(settings.getString(R.string.preference_user_key), 0)
				.getInt(settings.getString(R.string.preference_user_id_key), 0));
	}

	@Test
	public void aNewAvatarIsPickedPreviewedUploadedAndShown() throws Exception {
		// A real 64×64 JPEG (quality 90) is written so the picker and preview can decode it. Its
		// path is set before the provider is registered, since every query returns that path.
		File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "me.jpg");
		FileOutputStream out = new FileOutputStream(picture);
		Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		Album.path = picture.getAbsolutePath();
		// "media" is the MediaStore authority, so the app's album queries reach Album.
		Robolectric.setupContentProvider(Album.class, "media");

		AppRun app = new AppRun().signedIn("zhangsan", "123456");
		HomeIndexActivity home = app.on(HomeIndexActivity.class);
		home.findViewById(R.id.boom_app_ll).performClick();
		Intent toSettings = click(app, R.id.setting_personal_layout);
		SettingIndexActivity settings = app.on(SettingIndexActivity.class);
		// The profile shown first is replaced with the one from the server; waiting on a field
		// only the server's copy holds avoids reading the earlier one.
		AppRun.until("the profile from the server", () -> app.texts().contains("20240301"));

		Intent toPicker = click(app, R.id.head_image_layout);
		app.on(PhotoPickerActivity.class);
		GridView grid = app.current.findViewById(R.id.photo_picker_grid);
		// The picture itself is tapped, not its check box.
		grid.getChildAt(0).findViewById(R.id.photo_picker_item_image).performClick();
		app.current.findViewById(R.id.photo_picker_done).performClick();
		// The picker's result makes settings start the preview; the intent is peeked before
		// settling so that returnTo can later answer it.
		returnTo(app, settings, toPicker);
		Intent toPreview = shadowOf(settings).peekNextStartedActivity();
		app.settle();
		PreViewActivity preview = app.on(PreViewActivity.class);
		preview.findViewById(R.id.preview_confirm).performClick();
		// Confirming the preview returns to settings, which uploads the picture and saves the
		// avatar.
		returnTo(app, settings, toPreview);
		AppRun.until("the avatar saved", () -> "修改头像成功".equals(AppRun.toast()));

		String url = K12Application.getInstance().getUser_2().getAvatar();
		assertTrue(url, url.startsWith("http://images.school-portal.example/cysy/"));
		// The user's avatar URL must point at the image host and be the same value the server
		// stored for student 1001.
		assertEquals(url, StubServer.find(StubServer.start().obj("accounts").getJSONArray("students"), "student_id", 1001)
				.getString("avatar"));

		// Back on the settings tab the head shows the uploaded picture instead of the letter.
		settings.onBackPressed();
		// Home receives the settings screen's result and reloads its head picture from the URL.
		returnTo(app, home, toSettings);
		final ImageView head = home.findViewById(R.id.sliding_headview);
		AppRun.until("the head picture", () -> head.getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void aChangedPasswordIsTheOneTheNextLoginNeeds() throws Exception {
		AppRun app = new AppRun().signedIn("zhangsan", "123456");
		app.current.findViewById(R.id.boom_app_ll).performClick();
		click(app, R.id.setting_passwd_layout);
		changePassword(app, "123456", "abc2024", "abc2024");
		// A successful change signs the user out with a toast asking for a new login.
		AppRun.until("the change", () -> "修改密码成功，请重新登录！".equals(AppRun.toast()));
		app.settle();
		app.on(LoginActivity.class);

		// The stored school went with the user: choose it again, then log in.
		click(app, R.id.school_selector);
		AppRun.until("the regions", () -> app.texts().contains("北京市"));
		// Each region list loads after a choice in the previous one, so each takes its first entry
		// and then waits briefly.
		for (int list : new int[] {R.id.province_list, R.id.city_list, R.id.district_list}) {
			android.widget.ListView lv = app.current.findViewById(list);
			lv.performItemClick(lv.getChildAt(0), 0, 0);
			AppRun.idle(200);
		}
		app.settle();
		android.widget.ListView schools = app.current.findViewById(R.id.school_select_list);
		schools.performItemClick(schools.getChildAt(0), 0, 0);
		app.current.findViewById(R.id.topbar_right).performClick();
		// The login screen is opened again explicitly after the school is confirmed, and the next
		// steps type into it.
		app.open(new Intent(app.current, LoginActivity.class));

		logIn(app, "123456");
		// The old password is refused; the new one logs in and starts the home screen.
		AppRun.until("the refusal", () -> "用户名或密码错误".equals(AppRun.toast()));
		app.on(LoginActivity.class);
		logIn(app, "abc2024");
		AppRun.until("the login", () -> shadowOf(app.current).peekNextStartedActivity() != null);
		app.settle();
		app.on(HomeIndexActivity.class);
	}

	@Test
	public void aWrongOldPasswordOrTwoDifferentNewOnesShowTheirMessage() throws Exception {
		AppRun app = new AppRun().signedIn("zhangsan", "123456");
		app.current.findViewById(R.id.boom_app_ll).performClick();
		click(app, R.id.setting_passwd_layout);
		changePassword(app, "654321", "abc2024", "abc2024");
		// Both messages are asserted straight after the click with no wait, and the server's
		// stored password remains the old one.
		assertEquals("初始密码错误，请重新输入", AppRun.toast());
		changePassword(app, "123456", "abc2024", "abc2025");
		assertEquals("两次输入的密码不一致，请重新输入", AppRun.toast());
		AppRun.idle(300);
		app.on(SettingIndexActivity.class);
		assertEquals("123456", StubServer.find(StubServer.start().obj("accounts").getJSONArray("parents"), "login", "zhangsan")
				.getString("password"));
	}

	@Test
	public void leavingBeforeTheServerAnswersTheChangeDoesNotBreakTheApp() throws Exception {
		AppRun app = new AppRun().signedIn("zhangsan", "123456");
		app.current.findViewById(R.id.boom_app_ll).performClick();
		click(app, R.id.setting_passwd_layout);
		// The server answers only once the screen is gone.
		synchronized (StubServer.start()) {
			changePassword(app, "123456", "abc2024", "abc2024");
			// The top bar's left button leaves the password screen while the request is still
			// held.
			app.current.findViewById(R.id.topbar_left).performClick();
			app.settle();
		}
		// Once the monitor is released, the server applies the change, which shows the request
		// went through after the screen had gone.
		AppRun.until("the change", () -> "abc2024".equals(StubServer.find(StubServer.start().obj("accounts")
				.getJSONArray("parents"), "login", "zhangsan").getString("password")));
		AppRun.idle(500);
		// Half a second later home is still current, so the late reply did not break the app.
		app.on(HomeIndexActivity.class);
	}

	/** Clicks the view and opens the screen it starts; returns the intent it was started with. */
	private static Intent click(AppRun app, int id) throws Exception {
		app.current.findViewById(id).performClick();
		AppRun.idle(200);
		// The started intent is peeked, not taken, so app.settle() can still open it.
		Intent started = shadowOf(app.current).peekNextStartedActivity();
		app.settle();
		return started;
	}

	/** Hands the finished screen's result back to the screen that started it, as the system does. */
	private static void returnTo(AppRun app, Activity caller, Intent started) throws Exception {
		// Only a finishing screen has a result to hand back; its code and data go to the caller
		// with the intent it was started by.
		assertTrue(app.current.isFinishing());
		shadowOf(caller).receiveResult(started, shadowOf(app.current).getResultCode(), shadowOf(app.current).getResultIntent());
		app.current = caller;
		AppRun.idle(300);
	}

	private static void changePassword(AppRun app, String old, String password, String again) {
		((EditText) app.current.findViewById(R.id.old_passwd_text)).setText(old);
		((EditText) app.current.findViewById(R.id.new_passwd_text)).setText(password);
		((EditText) app.current.findViewById(R.id.new_passwd_again_text)).setText(again);
		// All three fields are filled before the confirm, so each check sees the values given
		// here.
		app.current.findViewById(R.id.changepasswd_confirm).performClick();
	}

	private static void logIn(AppRun app, String password) {
		((EditText) app.current.findViewById(R.id.login_username)).setText("zhangsan");
		((EditText) app.current.findViewById(R.id.login_pwd)).setText(password);
		// The user name is fixed to the test account; only the password varies between attempts.
		app.current.findViewById(R.id.login_button).performClick();
	}

	/** The device's picture album: one picture. */
	public static class Album extends ContentProvider {
		/**
		 * Static because Robolectric builds the provider itself; it has to be set before
		 * setupContentProvider.
		 */
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			// Uri, selection and order are ignored. The row always has three values (path, "1",
			// "相机"), and MatrixCursor rejects a row whose length differs from the columns asked
			// for.
			MatrixCursor cursor = new MatrixCursor(columns);
			cursor.addRow(new Object[] {path, "1", "相机"});
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			// Every picture is a JPEG, matching the file written by the avatar test.
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// The album is read only: inserts give null, and deletes and updates change 0 rows.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
