/*
 * Mutable entry for an address list: a name, a class string, an avatar path, a list of Course
 * objects and a sort-letter string. Neither constructor sets the sort letters, so they stay null
 * until setSortLetters is called.
 */
package cn.alvarel.android.model;

import java.util.ArrayList;

public class AddressListModel {
	private String pname;
	private String childClass;
	private String sortLetters; // 显示数据拼音的首字母
	private String avatarPath;
	/**
	 * Held by reference; getList returns the same list, so edits made through it change this
	 * entry.
	 */
	private ArrayList<Course> list;

	public AddressListModel() {
		super();
	}

	/**
	 * Arguments come in the order pname, avatarPath, list, childClass, which differs from the
	 * field order.
	 */
	public AddressListModel(String pname, String avatarPath,
			ArrayList<Course> list, String childClass) {
		super();
		this.avatarPath = avatarPath;
		this.pname = pname;
		this.list = list;
		this.childClass = childClass;
	}

	/**
	 * 显示数据拼音的首字母
	 */
	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	/**
	 * @return the pname
	 */
	public String getPname() {
		return pname;
	}

	/**
	 * @param pname
	 *            the pname to set
	 */
	public void setPname(String pname) {
		this.pname = pname;
	}



	public String getAvatarPath() {
		return avatarPath;
	}

	public void setAvatarPath(String avatarPath) {
		this.avatarPath = avatarPath;
	}

	/**
	 * @return the list
	 */
	public ArrayList<Course> getList() {
		return list;
	}

	/**
	 * @param list
	 *            the list to set
	 */
	public void setList(ArrayList<Course> list) {
		this.list = list;
	}

	public String getChildClass() {
		return childClass;
	}

	public void setChildClass(String childClass) {
		this.childClass = childClass;
	}

}
