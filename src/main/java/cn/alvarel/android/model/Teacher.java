package cn.alvarel.android.model;

/**
 * A teacher of the student's class as TeacherJson builds it: name, id, course ids and info, and
 * whether they are the head teacher.
 */
public class Teacher {

	private String name;
	private int id;
	private String courseIds;
	private boolean headerTeacher;
	private String courseInfo;

	public Teacher(String name, int id) {
		this.name = name;
		this.id = id;
	}

	public void setCourseIds(String courseIds) {
		this.courseIds = courseIds;
	}

	public void setHeaderTeacher(boolean headerTeacher) {
		this.headerTeacher = headerTeacher;
	}

	public void setCourseInfo(String courseInfo) {
		this.courseInfo = courseInfo;
	}

}
