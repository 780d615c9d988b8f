/*
 * Gson-mapped score entry with a title, a full score, and a list of score strings. Because the
 * scores form a list rather than a single value, one event can carry several scores.
 */
package cn.alvarel.android.model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class V2_EvaluateSmallScore {
	
	@Expose
	private String event_full_score;
	@Expose
	private ArrayList<String> event_score;
	@Expose
	private String event_title;
	
	public String getEvent_full_score() {
		return event_full_score;
	}
	public void setEvent_full_score(String event_full_score) {
		this.event_full_score = event_full_score;
	}
	/**
	 * Null when event_score is absent from the JSON.
	 */
	public ArrayList<String> getEvent_score() {
		return event_score;
	}
	public void setEvent_score(ArrayList<String> event_score) {
		this.event_score = event_score;
	}
	public String getEvent_title() {
		return event_title;
	}
	public void setEvent_title(String event_title) {
		this.event_title = event_title;
	}

}
