package cn.alvarel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.GridView;

import cn.alvarel.android.activity.PracticeShowDetailActivity;
import cn.alvarel.android.service.DownLoaderService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * Jobs 29–30: picking photos from the device's album for an answer, and downloading a practice's
 * file and opening it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class PhotoAndDownloadTest {

	@Test
	public void aPracticeFileIsDownloadedAndOpened() throws Exception {
		final AppRun app = PracticeTest.openPractice();
		AppRun.until("practice list", () -> PracticeTest.practiceList(app).getAdapter().getCount() > 4);
		PracticeTest.practiceList(app).performItemClick(null, 4, 0);
		app.settle();
		final PracticeShowDetailActivity detail = app.on(PracticeShowDetailActivity.class);
		final GridView files = (GridView) detail.findViewById(R.id.publish_content_gridView);
		AppRun.until("files", () -> files.getCount() == 1);
		files.performItemClick(null, 0, 0);
		Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		while (!download.getComponent().getClassName().equals(DownLoaderService.class.getName())) {
			download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		}
		System.out.println(download + " " + download.getExtras());
		Robolectric.buildService(DownLoaderService.class, download).create().startCommand(0, 1);
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		AppRun.until("downloaded", () -> AppRun.toast() != null && AppRun.toast().contains("下载成功"));
		System.out.println(AppRun.toast());
		for (Notification n : shadowOf(manager).getAllNotifications()) {
			System.out.println("n " + n + " " + n.contentIntent + " " + n.tickerText);
			if (n.contentIntent != null) {
				n.contentIntent.send();
				System.out.println("started " + shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
			}
		}
	}
}
