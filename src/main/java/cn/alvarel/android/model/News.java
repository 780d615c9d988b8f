package cn.alvarel.android.model;

import java.util.ArrayList;

/**
 * A teacher's news item as NewsJson builds it: read status, id, teacher, text, creation time and
 * the courses it concerns.
 */
public class News {

	private byte readStatus;
	private int id;
	private int teacherId;
	private String teacherName;
	private String content;
	private String created;
	private ArrayList<Course> lists;

	public News(byte readStatus, int id, int teacherId, String teacherName, String content,
			String created) {
		this.readStatus = readStatus;
		this.id = id;
		this.teacherId = teacherId;
		this.teacherName = teacherName;
		this.content = content;
		this.created = created;
	}

	public void setLists(ArrayList<Course> lists) {
		this.lists = lists;
	}

}
