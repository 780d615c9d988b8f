/*
 * Serializable record of one question's result for a class: the question id, an int is_right value
 * and the class average accuracy, which is kept as a String rather than a number. It can be filled
 * either through the no-argument constructor and its setters or all at once through the
 * three-argument constructor.
 */
package cn.alvarel.android.model;

import java.io.Serializable;

public class MyClassQuestion implements Serializable{
	
	private int question_id;
	private int is_right;
	private String class_question_avg_accuracy;
	public MyClassQuestion() {
		super();
	}
	public MyClassQuestion(int question_id, int is_right,
			String class_question_avg_accuracy) {
		super();
		this.question_id = question_id;
		this.is_right = is_right;
		this.class_question_avg_accuracy = class_question_avg_accuracy;
	}
	public int getQuestion_id() {
		return question_id;
	}
	public void setQuestion_id(int question_id) {
		this.question_id = question_id;
	}
	public int getIs_right() {
		return is_right;
	}
	public void setIs_right(int is_right) {
		this.is_right = is_right;
	}
	public String getClass_question_avg_accuracy() {
		return class_question_avg_accuracy;
	}
	public void setClass_question_avg_accuracy(String class_question_avg_accuracy) {
		this.class_question_avg_accuracy = class_question_avg_accuracy;
	}
	
	

}
