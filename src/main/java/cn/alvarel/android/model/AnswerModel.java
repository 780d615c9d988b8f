/*
 * Serializable record of one answer: an id, an is_right int and an accuracy string. It is made
 * either empty or with all three values, and changed through setters. Default serialization covers
 * all three fields because none is transient.
 */
package cn.alvarel.android.model;

import java.io.Serializable;

public class AnswerModel implements Serializable {

	private int id;
	private int is_right;
	private String accuracy;

	public AnswerModel(){}
	public AnswerModel(int id, int is_right, String accuracy) {
		this.id = id;
		this.is_right = is_right;
		this.accuracy = accuracy;

	}
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getIs_right() {
		return is_right;
	}

	public void setIs_right(int is_right) {
		this.is_right = is_right;
	}

	public String getAccuracy() {
		return accuracy;
	}

	public void setAccuracy(String accuracy) {
		this.accuracy = accuracy;
	}

}
