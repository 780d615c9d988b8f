/*
 * Serializable record of one evaluation entry with an avatar, the child's name, a time, the
 * content and a sex code. The four-argument constructor fills only the strings, so sex stays 0
 * until setSex is called. The serialization id is computed from the class structure, so changing
 * fields breaks reading instances serialized before the change.
 */
package cn.alvarel.android.model;

import java.io.Serializable;

public class V2_HeartDevelopResultDownModel implements Serializable{

	private String result_down_img;
	private String result_down_name;
	private String result_down_time;
	private	String result_down_content;
	
	private int sex;
	
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	/**
	 * Leaves every String field null and sex at 0.
	 */
	public V2_HeartDevelopResultDownModel() {
	}
	
	/**
	 * All four parameters are Strings, so the compiler cannot catch arguments passed in the wrong
	 * order.
	 */
	public V2_HeartDevelopResultDownModel(String result_down_img,String result_down_name, String result_down_time,
			String result_down_content) {
		this.result_down_img = result_down_img;
		this.result_down_name = result_down_name;
		this.result_down_time = result_down_time;
		this.result_down_content = result_down_content;
	}
	/******
	 * 头像
	 * @return
	 */
	public String getResult_down_img() {
		return result_down_img;
	}
	public void setResult_down_img(String result_down_img) {
		this.result_down_img = result_down_img;
	}
	/********
	 * 孩子名称
	 * @return
	 */
	public String getResult_down_name() {
		return result_down_name;
	}
	public void setResult_down_name(String result_down_name) {
		this.result_down_name = result_down_name;
	}
	/***
	 * 评价时间
	 * @return
	 */
	public String getResult_down_time() {
		return result_down_time;
	}
	public void setResult_down_time(String result_down_time) {
		this.result_down_time = result_down_time;
	}
	/***
	 * 评价内容
	 * @return
	 */
	public String getResult_down_content() {
		return result_down_content;
	}
	public void setResult_down_content(String result_down_content) {
		this.result_down_content = result_down_content;
	}
	
}
