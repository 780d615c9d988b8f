/*
 * Reads and writes app settings in one private SharedPreferences file, which each call fetches
 * again through the given Context. Every write is committed before the method returns. Objects are
 * turned into bytes with Java serialization and stored as a Base64 string under their key, so they
 * share one key space with plain strings.
 */
package cn.alvarel.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * Small values kept in one preference file, "config": strings, flags, and serialized objects
 * stored as Base64 text.
 */
public class SharePrefUtil {

	private static final String SP_NAME = "config";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	public static void saveString(Context context, String key, String value) {
		// commit() writes to disk on the calling thread, so the value is stored by the time this
		// returns.
		sp(context).edit().putString(key, value).commit();
	}

	public static String getString(Context context, String key, String defValue) {
		return sp(context).getString(key, defValue);
	}

	public static void saveBoolean(Context context, String key, boolean value) {
		sp(context).edit().putBoolean(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return sp(context).getBoolean(key, defValue);
	}

	/**
	 * The object must be Serializable; one that is not is not saved.
	 */
	public static void saveObj(Context context, String key, Object object) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			// An object that cannot be serialized throws NotSerializableException, which is an
			// IOException. The catch reports it, and the key keeps its old value.
			out.writeObject(object);
			out.close();
			saveString(context, key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void removeItem(Context context, String key) {
		sp(context).edit().remove(key).commit();
	}

	public static void clear(Context context) {
		// Removes every key in the file, saved objects included.
		sp(context).edit().clear().commit();
	}
}
