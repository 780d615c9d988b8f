package cn.alvarel.android.model;

/**
 * One entry of a course's teacher_info (teacher id and name), built by CourseJSON.
 */
public class TeacherInfoModel {

	private String ID;
	private String name;

	public void setID(String ID) {
		this.ID = ID;
	}

	public void setName(String name) {
		this.name = name;
	}

}
