package cn.alvarel.android.model;

import java.util.List;

/**
 * A course of the student's timetable (course_data of the login answer), built by CourseJSON; the
 * two-argument form is a bare id and name, as for the 全科 tab.
 */
public class Course {

	private String courseName;
	private int courseId;
	private int isHeadTeacher;
	/** Teacher names joined by commas, e.g. "A,B". */
	private String teacherName;
	private int teacherId;
	private int courseType;
	private List<TeacherInfoModel> mTeachers;

	public Course(int courseId, String courseName) {
		this.courseId = courseId;
		this.courseName = courseName;
	}

	public Course(String courseName, int courseId, int isHeadTeacher, String teacherName,
			int teacherId, int courseType) {
		this.courseName = courseName;
		this.courseId = courseId;
		this.isHeadTeacher = isHeadTeacher;
		this.teacherName = teacherName;
		this.teacherId = teacherId;
		this.courseType = courseType;
	}

	public String getCourseName() {
		return courseName;
	}

	public int getCourseId() {
		return courseId;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setmTeachers(List<TeacherInfoModel> mTeachers) {
		this.mTeachers = mTeachers;
	}

}
