package cn.alvarel.android.model;

import java.util.ArrayList;

/**
 * One entry of the home feed (dynamic.json), parsed by Gson: its type and tag, who sent it, when,
 * its text, unread count and pictures, and the ids and flags that opening it needs.
 */
public class WholeDynamic {

	/** 1 homework, 2 learning, 3 announcement, 4 teacher, 5 health, 6 psyche, 16 practice. */
	private int type;
	private String type_name;
	/** The announcement id (type 3) or the mind task id (type 6). */
	private int id;
	private String name;
	private String sex;
	private String avatar;
	private String time;
	private String content;
	private String unread;
	/** Gson keeps this empty list when the key is absent, since the adapter reads its size. */
	private ArrayList<String> picurls = new ArrayList<String>();

	/** The mind task's status and flags (type 6), as V2_HeartDevelopActivity takes them. */
	private int status;
	private int is_pics;
	private int is_reviews;
	private int is_comments;
	private int is_content;

	public int getType() {
		return type;
	}

	public String getTypeName() {
		return type_name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getSex() {
		return sex;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getTime() {
		return time;
	}

	public String getContent() {
		return content;
	}

	public String getUnRead() {
		return unread;
	}

	public ArrayList<String> getPicurls() {
		return picurls;
	}

	public int getStatus() {
		return status;
	}

	public int getIs_pics() {
		return is_pics;
	}

	public int getIs_reviews() {
		return is_reviews;
	}

	public int getIs_comments() {
		return is_comments;
	}

	public int getIs_content() {
		return is_content;
	}
}
