package cn.alvarel.android.model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * One group of a self, parent or mutual evaluation to score (V2_EvaluateModel_Normal list entry):
 * its title, its total (recomputed as items are scored) and the items.
 */
public class V2_EvaluateScroeModel_Normal {

	@Expose
	private String title;
	@Expose
	private String total;
	@Expose
	private ArrayList<V2_EvaluateSmallScore_Normal> list;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	public ArrayList<V2_EvaluateSmallScore_Normal> getList() {
		return list;
	}
	public void setList(ArrayList<V2_EvaluateSmallScore_Normal> list) {
		this.list = list;
	}

}
