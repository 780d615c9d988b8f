/*
 * Serializable record of one feedback entry: an avatar, the child's name, a time, a parent
 * comment, a student comment and an image list. There is no explicit serialVersionUID, so Java
 * computes the serialization id from the class structure. Adding or changing fields therefore
 * makes instances serialized before the change unreadable.
 */
package cn.alvarel.android.model;

import java.io.Serializable;
import java.util.ArrayList;

public class V2_HeartDevelopFeedbackModel implements Serializable {
	
	private String feedback_imgLoad;//头像
	private String feedback_name;//孩子名称
	private String feedback_time;//时间
	private String feedback_parent_word;
	private String feedback_student_word;
	/**
	 * ArrayList is Serializable, so the image list is written out with the record. It stays null
	 * if it is never set.
	 */
	private ArrayList<String> feedback_img;
	
	/**
	 * Leaves all fields null so setters can fill them.
	 */
	public V2_HeartDevelopFeedbackModel() {
	}
	
	/**
	 * Arguments go in this order: avatar, name, time, parent comment, student comment, images. All
	 * are Strings except the last, so swapped string arguments still compile.
	 */
	public V2_HeartDevelopFeedbackModel(String feedback_imgLoad,String feedback_name, String feedback_time,
			String feedback_parent_word,
			String feedback_student_word,ArrayList<String> feedback_img) {
		this.feedback_imgLoad = feedback_imgLoad;
		this.feedback_name = feedback_name;
		this.feedback_time = feedback_time;
		this.feedback_parent_word = feedback_parent_word;
		this.feedback_student_word = feedback_student_word;
		this.feedback_img = feedback_img;
	}
	/*****
	 * 家长评价头像
	 * @return
	 */
	
	public String getFeedback_imgLoad() {
		return feedback_imgLoad;
	}
	public void setFeedback_imgLoad(String feedback_imgLoad) {
		this.feedback_imgLoad = feedback_imgLoad;
	}
	/*****
	 * 孩子名字
	 * @return
	 */
	public String getFeedback_name() {
		return feedback_name;
	}
	public void setFeedback_name(String feedback_name) {
		this.feedback_name = feedback_name;
	}
	/****
	 * 时间
	 * @return
	 */
	public String getFeedback_time() {
		return feedback_time;
	}
	public void setFeedback_time(String feedback_time) {
		this.feedback_time = feedback_time;
	}
	/****
	 * 家长评价
	 * @return
	 */
	public String getFeedback_parent_word() {
		return feedback_parent_word;
	}
	public void setFeedback_parent_word(String feedback_parent_word) {
		this.feedback_parent_word = feedback_parent_word;
	}
	/***
	 * 孩子评价
	 * @return
	 */
	public String getFeedback_student_word() {
		return feedback_student_word;
	}
	public void setFeedback_student_word(String feedback_student_word) {
		this.feedback_student_word = feedback_student_word;
	}
	/****
	 * 图片
	 * @return
	 */
	public ArrayList<String> getFeedback_img() {
		return feedback_img;
	}
	public void setFeedback_img(ArrayList<String> feedback_img) {
		this.feedback_img = feedback_img;
	}
}
