package cn.alvarel.android.model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * One group of an evaluation result (V2_EvaluateModel list entry): its title, total score and
 * the item scores.
 */
public class V2_EvaluateScroeModel {

	@Expose
	private String title;
	@Expose
	private String total;
	@Expose
	private ArrayList<V2_EvaluateSmallScore> list;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTotal() {
		return total;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	public ArrayList<V2_EvaluateSmallScore> getList() {
		return list;
	}
	public void setList(ArrayList<V2_EvaluateSmallScore> list) {
		this.list = list;
	}

}
