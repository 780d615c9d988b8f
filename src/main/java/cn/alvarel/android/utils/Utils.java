package cn.alvarel.android.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import cn.alvarel.android.K12Application;
import cn.alvarel.android.R;
import cn.alvarel.android.model.User;

import com.amulyakhare.textdrawable.TextDrawable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Shared helpers: logging, server addresses and the storage domains of images, audio and files,
 * dates, sizes, text avatars and bitmaps.
 */
public class Utils {

	private static final String TAG = "Utils";

	/**
	 * The query that asks the image host for an upright picture.
	 */
	private static final String IMAGE_MOGR2 = "?imageMogr2/auto-orient";

	public static void log(String msg) {
		log(TAG, msg, Log.DEBUG);
	}

	public static void log(String tag, String msg) {
		log(tag, msg, Log.DEBUG);
	}

	public static void log(String tag, String msg, int level) {
		Log.println(level, tag, String.valueOf(msg));
	}

	/**
	 * Puts "http://" in front of a domain that has no scheme.
	 */
	public static String prepUrl(String url) {
		if (url == null) {
			return "";
		}
		if (url.startsWith("http://") || url.startsWith("https://")) {
			return url;
		}
		return "http://" + url;
	}

	/**
	 * A storage key becomes a URL on the given domain; a URL or an empty value is returned as it
	 * is.
	 */
	private static String onDomain(String domain, String url) {
		if (TextUtils.isEmpty(url) || url.startsWith("http")) {
			return url;
		}
		return prepUrl(domain) + url;
	}

	private static String imageDomain() {
		User user = K12Application.getInstance().getUser_2();
		if (user != null && !TextUtils.isEmpty(user.getQINIU_DOMAIN_IMAGE())) {
			return user.getQINIU_DOMAIN_IMAGE();
		}
		return K12Application.QINIU_DOMIN;
	}

	public static String judgeImageUrlWithOutimageMogr2(String url) {
		return onDomain(imageDomain(), url);
	}

	/**
	 * A storage key becomes a URL on the image domain asking for an upright picture.
	 */
	public static String judgeImageUrl(String url) {
		if (TextUtils.isEmpty(url) || url.startsWith("http")) {
			return url;
		}
		return judgeImageUrlWithOutimageMogr2(url) + IMAGE_MOGR2;
	}

	public static String judgeImageUrl(Context context, String url) {
		return judgeImageUrl(url);
	}

	public static String judgeFileUrl(String url) {
		return onDomain(imageDomain(), url);
	}

	public static String judgeAudioUrl(String url) {
		User user = K12Application.getInstance().getUser_2();
		String domain = user != null && !TextUtils.isEmpty(user.getQINIU_DOMAIN_AUDIO()) ? user.getQINIU_DOMAIN_AUDIO()
				: imageDomain();
		return onDomain(domain, url);
	}

	public static int dip2px(Context context, float dpValue) {
		return DensityUtil.dip2px(context, dpValue);
	}

	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	public static String dateFormat(String pattern, Date date) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/**
	 * Unix seconds as "yyyy-MM-dd HH:mm"; anything else is returned as it is.
	 */
	public static String getLongDateStr(String unixSeconds) {
		try {
			return dateFormat("yyyy-MM-dd HH:mm", new Date(Long.parseLong(unixSeconds.trim()) * 1000));
		} catch (Exception e) {
			return unixSeconds;
		}
	}

	/**
	 * A time in milliseconds (or in seconds, when it is too small to be milliseconds) as "HH:mm"
	 * today, "昨天 HH:mm" yesterday, else "MM-dd HH:mm". Text that is no number is returned as
	 * it is.
	 */
	public static String convertTimeToFormat(String time) {
		long millis;
		try {
			millis = Long.parseLong(time.trim());
		} catch (Exception e) {
			return time;
		}
		if (millis < 100000000000L) {
			millis *= 1000;
		}
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(millis);
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		if (!then.before(today)) {
			return dateFormat("HH:mm", then.getTime());
		}
		today.add(Calendar.DAY_OF_MONTH, -1);
		if (!then.before(today)) {
			return "昨天 " + dateFormat("HH:mm", then.getTime());
		}
		return dateFormat("MM-dd HH:mm", then.getTime());
	}

	/**
	 * The round avatar drawn from the first character of the name, in the colour of the sex ("0"
	 * woman, any other value man, as SettingAllFragment colours it).
	 */
	public static Drawable headPortrait(Context context, String sex, String name) {
		int color = context.getResources().getColor(
				"0".equals(sex) ? R.color.no_avatar_women : R.color.no_avatar_man);
		String text = TextUtils.isEmpty(name) ? "" : name.substring(0, 1);
		return TextDrawable.builder().buildRound(text, color);
	}

	public static Drawable getTextAvatorDrawable(Context context, String name, String sex) {
		return headPortrait(context, sex, name);
	}

	/**
	 * The background of a course's label, by the course ids of K12Application.getSubjectBg.
	 */
	public static int courseBgColor(int courseId) {
		Integer bg = K12Application.getSubjectBg().get(courseId);
		return bg == null ? R.drawable.defaultpic_bg : bg;
	}

	/**
	 * True when none of the app's processes is in the foreground.
	 */
	public static boolean isAppBackground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes == null) {
			return true;
		}
		for (ActivityManager.RunningAppProcessInfo info : processes) {
			if (info.processName.equals(context.getPackageName())) {
				return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return true;
	}

	/**
	 * Reads a picture file scaled down so that neither side exceeds 1000 pixels.
	 */
	public static Bitmap revitionImageSize(String path) throws IOException {
		if (!new File(path).exists()) {
			throw new IOException("no file " + path);
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int scale = 1;
		while ((options.outWidth / scale) > 1000 || (options.outHeight / scale) > 1000) {
			scale *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = scale;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * JPEG bytes of the bitmap, lowering the quality until they fit in maxKb kilobytes (or the
	 * quality reaches 10).
	 */
	public static byte[] compressBitmap(Bitmap bitmap, int maxKb) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		while (out.size() / 1024 > maxKb && quality > 10) {
			out.reset();
			quality -= 10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		return out.toByteArray();
	}

	/**
	 * Saves the picture that the camera hands back in its result's "data" extra as a JPEG file of
	 * that name in the external pictures folder.
	 */
	public static File savePhotoToSDCard(String name, Intent data) throws IOException {
		Bundle extras = data == null ? null : data.getExtras();
		Bitmap bitmap = extras == null ? null : (Bitmap) extras.get("data");
		if (bitmap == null) {
			throw new IOException("no picture");
		}
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		File file = new File(dir, name);
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} finally {
			out.close();
		}
		return file;
	}
}
