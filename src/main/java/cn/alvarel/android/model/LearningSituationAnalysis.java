package cn.alvarel.android.model;

/**
 * One exam of the learning situation analysis: the student's score against class and grade
 * averages, rank and total, built by LearningSituationAnalysisBuilder.
 */
public class LearningSituationAnalysis {

	private int id;
	private String title;
	private double avgClass;
	private double avgGrade;
	private double mine;
	private int rank;
	private int total;

	public void setId(int id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setAvgClass(double avgClass) {
		this.avgClass = avgClass;
	}

	public void setAvgGrade(double avgGrade) {
		this.avgGrade = avgGrade;
	}

	public void setMine(double mine) {
		this.mine = mine;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public void setTotal(int total) {
		this.total = total;
	}

}
