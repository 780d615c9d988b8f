/*
 * Holds one numbered question's percentage, full score, the student's own score and knowledge
 * text. All of these stay settable after construction. toString prints every field in one line.
 */
package cn.alvarel.android.model;

import java.io.Serializable;

/**
 * Plain value holder that QuestionJSON builds from one JSON object. It is Serializable, so that an
 * Exam carries its headings and their questions through a parcel.
 */
public class Question implements Serializable {
	
	private int sequence;
	/**
	 * The float fields come from JSON doubles narrowed to float, so very precise values lose
	 * digits.
	 */
	private float percentage;
	private float score;
	private float myScore;
	private String knowledge;
	
	public Question(int sequence, float percentage, float score, float myScore, String knowledge) {
		super();
		this.sequence = sequence;
		this.percentage = percentage;
		this.score = score;
		this.myScore = myScore;
		this.knowledge = knowledge;
	}
	public int getSequence() {
		return sequence;
	}
	public void setSequence(int sequence) {
		this.sequence = sequence;
	}
	public float getPercentage() {
		return percentage;
	}
	public void setPercentage(float percentage) {
		this.percentage = percentage;
	}
	public float getScore() {
		return score;
	}
	public void setScore(float score) {
		this.score = score;
	}
	public float getMyScore() {
		return myScore;
	}
	public void setMyScore(float myScore) {
		this.myScore = myScore;
	}
	public String getKnowledge() {
		return knowledge;
	}
	public void setKnowledge(String knowledge) {
		this.knowledge = knowledge;
	}
	
	/**
	 * Output looks like Question [sequence=4, percentage=75.0, score=10.0, myScore=10.0,
	 * knowledge=...], with floats shown with a decimal point.
	 */
	@Override
	public String toString() {
		return "Question [sequence=" + sequence + ", percentage="
				+ percentage + ", score=" + score + ", myScore=" + myScore
				+ ", knowledge=" + knowledge + "]";
	}
	
	
	
}
