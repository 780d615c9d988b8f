package cn.alvarel.android.model;

/**
 * One exam of the score entry page as ExamTagJSON builds it: tag id and name, exam id and name,
 * date and score.
 */
public class ExamTag {

	private int tagId;
	private String tag;
	private int examId;
	private String examName;
	private String date;
	private double score;

	public ExamTag(int tagId, String tag, int examId, String examName, String date, double score) {
		this.tagId = tagId;
		this.tag = tag;
		this.examId = examId;
		this.examName = examName;
		this.date = date;
		this.score = score;
	}

	public int getTagId() {
		return tagId;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

}
