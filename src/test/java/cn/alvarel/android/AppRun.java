package cn.alvarel.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.alvarel.android.activity.CoverActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stub.server.StubServer;

/**
 * Runs the app as its start does: the stand-in server with fresh data, the launcher activity, and
 * each activity that the one on screen starts. Waiting runs the main looper while the app's
 * requests go to the server on their own threads.
 */
public class AppRun {

	/** The activity now on screen. */
	public Activity current;

	/** The open activities, the one on screen last, with the request code each was started for. */
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	private final List<Integer> requestCodes = new ArrayList<Integer>();

	public AppRun() throws Exception {
		StubServer.reset();
		// A new process: no open database of an earlier run.
		java.lang.reflect.Field helper = cn.alvarel.android.greendao.Helper.class.getDeclaredField("mHelper");
		helper.setAccessible(true);
		helper.set(null, null);
	}

	/**
	 * Stores the school and the login of an earlier session, as a login leaves them, so that the
	 * start logs in again by itself; then launches.
	 */
	public AppRun signedIn(String loginName, String password) throws Exception {
		K12Application app = (K12Application) RuntimeEnvironment.getApplication();
		android.content.res.Resources r = app.getResources();
		app.getSharedPreferences(r.getString(R.string.preference_school_key), 0).edit()
				.putInt(r.getString(R.string.preference_school_id_key), 101)
				.putString(r.getString(R.string.preference_school_name_key), "朝阳实验中学")
				.putString(r.getString(R.string.preference_school_code_key), "cysy")
				.putString(r.getString(R.string.preference_school_domain_key), "www.campus-portal.example")
				.putString(r.getString(R.string.preference_school_student_domain_key), "student.school-a.example")
				.commit();
		app.getSharedPreferences(r.getString(R.string.preference_user_key), 0).edit()
				.putInt(r.getString(R.string.preference_user_id_key), 1)
				.putString(r.getString(R.string.preference_user_loginName_key), loginName)
				.putString(r.getString(R.string.preference_user_password_key), password)
				.commit();
		app.getPreferenceSchool();
		app.getPreferenceUser();
		return launch();
	}

	/** Launches CoverActivity and follows it until the app stops starting screens. */
	public AppRun launch() throws Exception {
		push(Robolectric.buildActivity(CoverActivity.class), -1);
		until("the cover to open the next screen",
				() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return settle();
	}

	/**
	 * Follows the app as the system would until it rests: builds each activity that was started
	 * (the one below stops), and when the one on screen finishes, hands its result to the one
	 * below if it was started for a result and shows that one again.
	 */
	public AppRun settle() throws Exception {
		for (int i = 0; i < 20; i++) {
			idle(300);
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null) {
				int requestCode = -1;
				ShadowActivity.IntentForResult forResult = current == null ? null
						: shadowOf(current).peekNextStartedActivityForResult();
				if (forResult != null && forResult.intent.filterEquals(next)) {
					shadowOf(current).getNextStartedActivityForResult();
					requestCode = forResult.requestCode;
				}
				open(next, requestCode);
			} else if (current != null && current.isFinishing() && stack.size() > 1) {
				back();
			} else {
				return this;
			}
		}
		return this;
	}

	/** Builds and shows the activity that the intent names, as started without a result. */
	public <T extends Activity> T open(Intent intent) throws Exception {
		return open(intent, -1);
	}

	@SuppressWarnings("unchecked")
	private <T extends Activity> T open(Intent intent, int requestCode) throws Exception {
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		if (current != null && !current.isFinishing()) {
			top().pause().stop();
		}
		push(Robolectric.buildActivity(cls, intent), requestCode);
		idle(300);
		return (T) current;
	}

	private void push(ActivityController<? extends Activity> controller, int requestCode) {
		stack.add(controller);
		requestCodes.add(requestCode);
		current = controller.setup().get();
	}

	private ActivityController<? extends Activity> top() {
		return stack.get(stack.size() - 1);
	}

	/** Leaves the finished activity on screen for the one below it. */
	private void back() throws Exception {
		Activity finished = current;
		int requestCode = requestCodes.remove(requestCodes.size() - 1);
		stack.remove(stack.size() - 1).pause().stop().destroy();
		// Activities below that finished meanwhile are gone too.
		while (stack.size() > 1 && top().get().isFinishing()) {
			requestCodes.remove(requestCodes.size() - 1);
			stack.remove(stack.size() - 1).destroy();
		}
		current = top().get();
		if (requestCode != -1) {
			shadowOf(current).callOnActivityResult(requestCode, shadowOf(finished).getResultCode(),
					shadowOf(finished).getResultIntent());
		}
		top().restart().resume();
	}

	/** Runs the main looper, letting background work go on, for about this long. */
	public static void idle(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		do {
			ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
	}

	/** Runs the main looper until the condition holds, failing after ten seconds. */
	public static void until(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
			shadowOf(Looper.getMainLooper()).idle();
			Boolean ok = condition.call();
			if (ok != null && ok) {
				return;
			}
			Thread.sleep(30);
		}
		fail("timed out waiting for " + what);
	}

	/** The current activity, checked to be of this class. */
	@SuppressWarnings("unchecked")
	public <T extends Activity> T on(Class<T> cls) {
		assertNotNull(current);
		if (!cls.isInstance(current)) {
			fail("expected " + cls.getSimpleName() + " but " + current.getClass().getSimpleName() + " is showing");
		}
		return (T) current;
	}

	/** The text of the last toast, or null. */
	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Every text that is shown on the screen, in layout order. */
	public List<String> texts() {
		List<String> out = new ArrayList<String>();
		collect(current.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.length() > 0) {
				out.add(t.toString());
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}
}
