/*
 * Holds a list of SortModel whose field is marked @Expose, so Gson keeps it when limited to
 * exposed fields.
 */
package cn.alvarel.android.model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class CommuncationTeacherResponse {
	@Expose
	private ArrayList<SortModel> list;

	public ArrayList<SortModel> getList() {
		return list;
	}

	public void setList(ArrayList<SortModel> list) {
		this.list = list;
	}
}
