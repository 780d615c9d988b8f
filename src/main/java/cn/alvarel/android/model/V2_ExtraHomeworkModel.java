package cn.alvarel.android.model;

import java.util.ArrayList;

/**
 * One day of the extra homework list: the date and that day's courses.
 */
public class V2_ExtraHomeworkModel {

	private String date;
	private ArrayList<V2_ExtraHomeworkRightModel> courses;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public ArrayList<V2_ExtraHomeworkRightModel> getCourses() {
		return courses;
	}

	public void setCourses(ArrayList<V2_ExtraHomeworkRightModel> courses) {
		this.courses = courses;
	}

}
