/*
 * Holds one URL template; String.format fills the leading prefix, then the announcement id.
 */
package cn.alvarel.android;

public class CommonData {
	public final static String Api_Announcement_Detail ="%1$s/api/api_announcement_index/details?id=%2$s";
}
