/*
 * Holds one past day's homework; id, date and image list can be set but have no getters in this
 * class, so only status, name and content are read back.
 */
package cn.alvarel.android.model;

import java.util.ArrayList;

/**
 * One homework of a past day: id, status, date, name, text and image URLs.
 */
public class HomeworkInfo {

	private String id;
	private String status;
	private String date;
	private String workName;
	private String content;
	/**
	 * setWorkImgs stores the list passed in, not a copy, so later changes to that list show up
	 * here.
	 */
	private ArrayList<String> workImgs;

	public void setId(String id) {
		this.id = id;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getWorkName() {
		return workName;
	}

	public void setWorkName(String workName) {
		this.workName = workName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setWorkImgs(ArrayList<String> workImgs) {
		this.workImgs = workImgs;
	}

}
