package cn.alvarel.android.model;

/**
 * A course paired with one teacher (tid, tname), built by CourseWithTidJson.
 */
public class CourseWithTid {

	private Course course;
	private int tid;
	private String tname;

	public CourseWithTid(Course course, int tid, String tname) {
		this.course = course;
		this.tid = tid;
		this.tname = tname;
	}

}
