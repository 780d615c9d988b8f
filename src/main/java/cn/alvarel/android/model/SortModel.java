package cn.alvarel.android.model;

import com.google.gson.annotations.Expose;

/**
 * One teacher of the class in the contact list: the teacher.json fields, the section letter the
 * list is sorted and indexed by, and the ids it is stored and chatted under.
 */
public class SortModel {
	/** Key of the teacher table; the same value as user_id. */
	private String id;
	@Expose
	private String name;
	@Expose
	private String pinyin;
	@Expose
	private String avatar;
	@Expose
	private String course_name;
	@Expose
	private String sex;
	@Expose
	private String user_id;
	private String teacher_id;
	/** "A" to "Z", or "#" for a name whose pinyin does not start with a letter. */
	private String sortLetters;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getCourse_name() {
		return course_name;
	}

	public void setCourse_name(String course_name) {
		this.course_name = course_name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getTeacher_id() {
		return teacher_id;
	}

	public void setTeacher_id(String teacher_id) {
		this.teacher_id = teacher_id;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
