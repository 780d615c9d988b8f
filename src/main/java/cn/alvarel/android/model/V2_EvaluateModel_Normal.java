/*
 * Gson-mapped evaluation with a title, a full score, the student's own score and a list of
 * V2_EvaluateScroeModel_Normal items. It has none of the three comment fields of V2_EvaluateModel.
 * Every field is @Expose, and scores stay strings.
 */
package cn.alvarel.android.model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class V2_EvaluateModel_Normal {
	@Expose
	private String evaluate_title;
	@Expose
	private String full_score;
	@Expose
	private ArrayList<V2_EvaluateScroeModel_Normal> list;
	@Expose
	private String my_score;

	public String getEvaluate_title() {
		return evaluate_title;
	}

	public void setEvaluate_title(String evaluate_title) {
		this.evaluate_title = evaluate_title;
	}

	public String getFull_score() {
		return full_score;
	}

	public void setFull_score(String full_score) {
		this.full_score = full_score;
	}

	/**
	 * Null if the source JSON had no list.
	 */
	public ArrayList<V2_EvaluateScroeModel_Normal> getList() {
		return list;
	}

	public void setList(ArrayList<V2_EvaluateScroeModel_Normal> list) {
		this.list = list;
	}

	public String getMy_score() {
		return my_score;
	}

	public void setMy_score(String my_score) {
		this.my_score = my_score;
	}
}
