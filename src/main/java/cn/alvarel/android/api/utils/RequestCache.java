package cn.alvarel.android.api.utils;

import java.util.HashMap;

/**
 * Answers kept by URL, for Caller to read when its cache is switched on.
 */
public class RequestCache {

	private final HashMap<String, String> mCache = new HashMap<String, String>();

	/**
	 * Null when nothing is kept for the URL.
	 */
	public String get(String url) {
		return mCache.get(url);
	}
}
