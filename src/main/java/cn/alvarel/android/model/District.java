package cn.alvarel.android.model;

import java.util.ArrayList;

/**
 * A district of the region list (r_id, name) with the schools it holds.
 */
public class District {

	private int id;
	private String name;
	private ArrayList<School> lists;

	public District(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public ArrayList<School> getLists() {
		return lists;
	}

	public void setLists(ArrayList<School> lists) {
		this.lists = lists;
	}

}
