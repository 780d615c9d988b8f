package cn.alvarel.android;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The device's picture library for a test: a MediaStore provider ("media") holding the rows that
 * are inserted into MediaStore.Images, and {@link #photo} to take a real picture file into it.
 */
public class DeviceAlbum extends ContentProvider {

	private final List<ContentValues> rows = new ArrayList<ContentValues>();

	/** Registers the library with no pictures in it. */
	public static void install() {
		Robolectric.setupContentProvider(DeviceAlbum.class, MediaStore.AUTHORITY);
	}

	/** Writes a small PNG picture into DCIM/folder and inserts it into MediaStore.Images. */
	public static File photo(String folder, String name) throws Exception {
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), folder);
		dir.mkdirs();
		File file = new File(dir, name);
		BufferedImage image = new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 60; x++) {
			image.setRGB(x, x % 40, 0x3366cc + name.hashCode() % 256);
		}
		ImageIO.write(image, "png", file);
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
		values.put(MediaStore.Images.Media.BUCKET_ID, String.valueOf(dir.getAbsolutePath().hashCode()));
		values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, folder);
		values.put(MediaStore.Images.Media.DATE_MODIFIED, file.lastModified() / 1000);
		RuntimeEnvironment.getApplication().getContentResolver()
				.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		return file;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		rows.add(0, values);
		return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
	}

	/** The rows newest first, with the asked columns. */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(projection);
		for (ContentValues row : rows) {
			Object[] values = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) {
				values[i] = row.get(projection[i]);
			}
			cursor.addRow(values);
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return "image/png";
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
