/*
 * Sends a picture from a chat through the album picker, the upload and the IM. The test writes a
 * real JPEG to the app's files, plays the picker by handing its result back to the chat, then
 * waits for the teacher's TeacherClient to receive the message. The message's data is a storage
 * key: fetching it from the image host must give back a JPEG, and the local store must hold one
 * sent picture message that the IM acknowledged.
 */
package cn.alvarel.android.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ListView;

import cn.alvarel.android.AppRun;
import cn.alvarel.android.R;
import cn.alvarel.android.activity.CommuncationActivity;
import cn.alvarel.android.activity.PhotoPickerActivity;
import cn.alvarel.android.activity.SocketChatActivity;
import cn.alvarel.android.greendao.Helper;
import cn.alvarel.android.model.SocketChatModel;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * A picture in a chat: picked from the album, uploaded with a fresh upload token and handed to the
 * teacher through the IM as its storage key, which the image host then serves.
 */
@RunWith(RobolectricTestRunner.class)
public class PictureTest {

	@After
	public void end() {
		ChatApp.stop();
	}

	@Test
	public void aPictureIsUploadedAndItsKeyGoesToTheTeacher() throws Exception {
		AppRun app = ChatApp.home();
		CommuncationActivity contacts = ChatApp.contacts(app);
		ChatApp.find(contacts.getWindow().getDecorView(), "教师列表").performClick();
		AppRun.idle(300);
		((ListView) contacts.findViewById(R.id.country_lvcountry)).performItemClick(null, 1, 1);
		app.settle();
		SocketChatActivity chat = app.on(SocketChatActivity.class);
		TeacherClient teacher = TeacherClient.login("7001");

		// The upload needs a readable file, so a 64 × 48 bitmap is compressed to JPEG at quality
		// 90 in the activity's own files directory.
		File photo = new File(chat.getFilesDir(), "photo.jpg");
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		chat.findViewById(R.id.chat_select_img).performClick();
		// Robolectric only records the started picker activity. The test stands in for it by
		// returning a result that carries the picked file path under SELECTED_PHOTOS.
		Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
		assertEquals(PhotoPickerActivity.class.getName(), pick.getComponent().getClassName());
		ArrayList<String> picked = new ArrayList<String>();
		picked.add("file:///" + photo.getPath());
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", picked));

		// The token fetch and the upload happen before the IM message, so the wait lasts until the
		// teacher has a frame.
		AppRun.until("the upload and the message", () -> teacher.hasMessage());
		JSONObject got = teacher.next();
		teacher.close();
		// Type "2" marks a picture message.
		assertEquals("2", got.getString("type"));
		String key = got.getString("data");
		byte[] served = read(new URL("http://images.school-portal.example/" + key).openStream());
		// JPEG data starts with the byte 0xFF, so this checks that the host serves the uploaded
		// image under that key.
		assertEquals(0xFF, served[0] & 0xFF);
		AppRun.until("the IM's receipt", () -> {
			List<SocketChatModel> stored = Helper.getInstance(RuntimeEnvironment.getApplication()).getHistoryMessage("7001", 0);
			// One stored message, with status 1 and type "2", shows that the IM's receipt reached
			// the app for the picture.
			return stored.size() == 1 && stored.get(0).getStatus() == 1 && "2".equals(stored.get(0).getType());
		});
	}

	private static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		// Reads 4 KB at a time until read returns -1, the end of stream, then closes the stream.
		for (int n; (n = in.read(chunk)) > 0;) {
			buf.write(chunk, 0, n);
		}
		in.close();
		return buf.toByteArray();
	}
}
