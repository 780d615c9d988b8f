package cn.alvarel.android.model;

/**
 * One vote option of an announcement: option id, text and the share of votes it got.
 */
public class V2_HandItemModel {

	private int option_id;
	private String option;
	private String rate;

	public void setOption_id(int option_id) {
		this.option_id = option_id;
	}

	public String getOption() {
		return option;
	}

	public void setOption(String option) {
		this.option = option;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

}
