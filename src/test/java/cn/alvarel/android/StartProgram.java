package cn.alvarel.android;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's start (README): the stand-in server, then the manifest's launcher activity under
 * Robolectric; prints the activity that is showing and its visible texts. Not a test: surefire's
 * name patterns leave it out, and main runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {

	@Test
	public void start() throws Exception {
		AppRun app = new AppRun().launch();
		System.out.println("showing: " + app.current.getClass().getName());
		for (String text : app.texts()) {
			System.out.println("  " + text);
		}
	}

	public static void main(String[] args) {
		System.exit(JUnitCore.runClasses(StartProgram.class).wasSuccessful() ? 0 : 1);
	}
}
