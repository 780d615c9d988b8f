/*
 * Runs two flows of the app under Robolectric, each starting from PracticeTest's helpers, which
 * sign in, open the practice screen and follow each started screen through AppRun. The first fills
 * an answer's fill-in pictures from the album through the photo picker and checks the picker's cap
 * on how many may be ticked. The second taps a reviewed practice's file and runs DownLoaderService
 * by hand on the captured intent. It then checks the saved bytes and the intent that the
 * completion notification opens. The 2000dp-tall qualifier lets the grids lay out all the children
 * that getChildAt reaches.
 */
package cn.alvarel.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;

import cn.alvarel.android.activity.ExerciseCommitActivity;
import cn.alvarel.android.activity.PhotoPickerActivity;
import cn.alvarel.android.activity.PracticeShowDetailActivity;
import cn.alvarel.android.service.DownLoaderService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Picking photos of the device's album for an answer, and downloading a practice's
 * file and opening it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class PhotoAndDownloadTest {

	@Test
	public void photosPickedFromTheAlbumComeBackToTheAnswerUpToTheLimit() throws Exception {
		// The album is installed before any photo is added. Eight pictures follow, four in Camera
		// and four in Screenshots, and the oldest and newest are kept to check the order of the
		// answer's tiles.
		DeviceAlbum.install();
		File first = DeviceAlbum.photo("Camera", "IMG_0001.png");
		for (int i = 2; i <= 4; i++) {
			DeviceAlbum.photo("Camera", "IMG_000" + i + ".png");
		}
		for (int i = 1; i <= 3; i++) {
			DeviceAlbum.photo("Screenshots", "Screenshot_" + i + ".png");
		}
		File last = DeviceAlbum.photo("Screenshots", "Screenshot_4.png");
		AppRun app = PracticeTest.openPractice();
		ExerciseCommitActivity commit = PracticeTest.openAnswer(app, 2);

		PracticeTest.addFillInPhotos(app, commit);
		PhotoPickerActivity picker = app.on(PhotoPickerActivity.class);
		// Eight is four Camera plus four Screenshots; with newest first, position 0 is
		// Screenshot_4 (last) and position 7 is IMG_0001 (first).
		assertEquals("both folders, newest first", 8, ((GridView) picker.findViewById(R.id.photo_picker_grid)).getCount());
		PracticeTest.checkPhoto(picker, 0);
		PracticeTest.checkPhoto(picker, 7);
		picker.findViewById(R.id.photo_picker_done).performClick();
		app.settle();
		GridView pictures = PracticeTest.find(commit.getWindow().getDecorView(), R.id.item_ex_commit_tk_dv);
		// The tiles follow the order of ticking, last before first, and the add tile stays as the
		// final item "add_pic".
		assertEquals(Arrays.asList("file:///" + last.getAbsolutePath(), "file:///" + first.getAbsolutePath(), "add_pic"),
				Arrays.asList(pictures.getAdapter().getItem(0), pictures.getAdapter().getItem(1), pictures.getAdapter().getItem(2)));

		// Six pictures at most: two are there, so four more.
		PracticeTest.addFillInPhotos(app, commit);
		// Tapping the add tile again starts a new picker, so the reference is taken afresh.
		picker = app.on(PhotoPickerActivity.class);
		for (int i = 0; i < 4; i++) {
			PracticeTest.checkPhoto(picker, i);
		}
		// A fifth tick exceeds the four that remain (six minus the two already there), so it is
		// refused with a toast, its box stays unticked and the button still counts 4/4.
		PracticeTest.checkPhoto(picker, 4);
		assertEquals("最多只能选择4张", AppRun.toast());
		GridView photos = (GridView) picker.findViewById(R.id.photo_picker_grid);
		assertFalse(((CheckBox) photos.getChildAt(4).findViewById(R.id.photo_picker_item_check)).isChecked());
		assertEquals("完成(4/4)", ((Button) picker.findViewById(R.id.photo_picker_done)).getText().toString());
	}

	@Test
	public void aPracticeFileIsDownloadedAndOpened() throws Exception {
		AppRun app = PracticeTest.openPractice();
		// Row 4 is the reviewed practice 402, whose single attached file is the PDF checked below.
		PracticeTest.openRow(app, 4);
		PracticeShowDetailActivity detail = app.on(PracticeShowDetailActivity.class);
		final GridView files = (GridView) detail.findViewById(R.id.publish_content_gridView);
		AppRun.until("files", () -> files.getCount() == 1);
		files.performItemClick(null, 0, 0);

		Application context = RuntimeEnvironment.getApplication();
		Intent download;
		// Other services may have been started on the way; the loop pops started-service intents
		// until it reaches the one for DownLoaderService.
		do {
			download = shadowOf(context).getNextStartedService();
		} while (!download.getComponent().getClassName().equals(DownLoaderService.class.getName()));
		// Robolectric records started services without running them, so the service is built from
		// the captured intent and given a start command (flags 0, start id 1).
		Robolectric.buildService(DownLoaderService.class, download).create().startCommand(0, 1);
		AppRun.until("download", () -> AppRun.toast() != null && AppRun.toast().startsWith("数学学科练习下载成功"));
		// The file lands in the directory passed as the DOWN_PATH extra and must match the
		// stubs/data copy byte for byte.
		File file = new File(download.getStringExtra("DOWN_PATH"), "practice-402-equations.pdf");
		assertArrayEquals(Files.readAllBytes(new File("stubs/data/practice-402-equations.pdf").toPath()),
				Files.readAllBytes(file.toPath()));

		Notification done = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().get(0);
		assertEquals("文件下载完成,点击打开", done.tickerText);
		// Sending the notification's content intent starts the viewer activity, which must view
		// the downloaded file's URI as a PDF.
		done.contentIntent.send();
		Intent open = shadowOf(context).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(Uri.fromFile(file), open.getData());
		assertEquals("application/pdf", open.getType());
	}
}
