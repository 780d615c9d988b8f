/*
 * Gson-mapped evaluation record with a title, a full score and a total, a list of per-item scores,
 * and three free-text comments. Every field carries @Expose, so each one takes part when Gson is
 * built to honor only exposed fields. Scores are kept as strings, not numbers.
 */
package cn.alvarel.android.model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class V2_EvaluateModel {
	
	@Expose
	private String evaluate_title;
	@Expose
	private String full_score;
	/**
	 * Null when the JSON has no list key; Gson does not put an empty list in its place.
	 */
	@Expose
	private ArrayList<V2_EvaluateScroeModel> list;
	@Expose
	private String my_score;
	@Expose
	private String parent_comment;
	@Expose
	private String self_comment;
	@Expose
	private String teacher_comment;

	/**
	 * 评价标题
	 * @return
	 */
	public String getEvaluate_title() {
		return evaluate_title;
	}
	public void setEvaluate_title(String evaluate_title) {
		this.evaluate_title = evaluate_title;
	}
	/**
	 * 满分
	 * @return
	 */
	public String getFull_score() {
		return full_score;
	}
	public void setFull_score(String full_score) {
		this.full_score = full_score;
	}
	/**
	 * 小标题分列表
	 * @return
	 */
	public ArrayList<V2_EvaluateScroeModel> getList() {
		return list;
	}
	public void setList(ArrayList<V2_EvaluateScroeModel> list) {
		this.list = list;
	}
	/**
	 * 总分
	 * @return
	 */
	public String getMy_score() {
		// Returned as received, with no check that it stays within full_score.
		return my_score;
	}
	public void setMy_score(String my_score) {
		this.my_score = my_score;
	}
	/**
	 * 家长评价
	 * @return
	 */
	public String getParent_comment() {
		return parent_comment;
	}
	public void setParent_comment(String parent_comment) {
		this.parent_comment = parent_comment;
	}
	/**
	 * 自我评价
	 * @return
	 */
	public String getSelf_comment() {
		return self_comment;
	}
	public void setSelf_comment(String self_comment) {
		this.self_comment = self_comment;
	}
	/**
	 * 老师点评
	 * @return
	 */
	public String getTeacher_comment() {
		return teacher_comment;
	}
	public void setTeacher_comment(String teacher_comment) {
		this.teacher_comment = teacher_comment;
	}
	

}
