package cn.alvarel.android.model;

/**
 * One subject's homework of a day on the homework calendar: set and spent time in minutes, the
 * difference text, course, status and the subject's badge drawable and colour resources.
 */
public class HomeworkSubject {

	private String id;
	private String courseId;
	private String courseName;
	private String status;
	/** Time set by the teacher, in minutes. */
	private int time;
	/** Time actually spent, in minutes; 0 when not finished. */
	private int spendTime;
	private String timeDifferent;
	private int subjectBgId;
	private int subjectColorId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public int getSpendTime() {
		return spendTime;
	}

	public void setSpendTime(int spendTime) {
		this.spendTime = spendTime;
	}

	public String getTimeDifferent() {
		return timeDifferent;
	}

	public void setTimeDifferent(String timeDifferent) {
		this.timeDifferent = timeDifferent;
	}

	public int getSubjectBgId() {
		return subjectBgId;
	}

	public void setSubjectBgId(int subjectBgId) {
		this.subjectBgId = subjectBgId;
	}

	public int getSubjectColorId() {
		return subjectColorId;
	}

	public void setSubjectColorId(int subjectColorId) {
		this.subjectColorId = subjectColorId;
	}

}
