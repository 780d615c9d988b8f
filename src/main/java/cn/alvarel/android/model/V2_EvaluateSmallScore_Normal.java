package cn.alvarel.android.model;

import com.google.gson.annotations.Expose;

/**
 * One item to score in an evaluation: its id, title, the score given (a string), the highest
 * score allowed (hint) and its notes.
 */
public class V2_EvaluateSmallScore_Normal {

	@Expose
	private String id;
	@Expose
	private String event_title;
	@Expose
	private String event_score;
	@Expose
	private String hint;
	@Expose
	private String notes;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getEvent_title() {
		return event_title;
	}
	public void setEvent_title(String event_title) {
		this.event_title = event_title;
	}
	public String getEvent_score() {
		return event_score;
	}
	public void setEvent_score(String event_score) {
		this.event_score = event_score;
	}
	public String getHint() {
		return hint;
	}
	public void setHint(String hint) {
		this.hint = hint;
	}
	public String getNotes() {
		return notes;
	}
	public void setNotes(String notes) {
		this.notes = notes;
	}

}
