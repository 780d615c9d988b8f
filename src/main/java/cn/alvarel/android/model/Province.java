/*
 * Holds a province's id and name, fixed by the constructor, and a city list that stays null until
 * setCityLists is called.
 */
package cn.alvarel.android.model;

import java.util.ArrayList;

/**
 * A province of the region list (r_id, name) with its cities.
 */
public class Province {

	private int provinceId;
	private String provinceName;
	private ArrayList<City> cityLists;

	public Province(int provinceId, String provinceName) {
		this.provinceId = provinceId;
		this.provinceName = provinceName;
	}

	public int getProvinceId() {
		return provinceId;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public ArrayList<City> getCityLists() {
		// Returns the stored list itself, so changes made to it show here.
		return cityLists;
	}

	public void setCityLists(ArrayList<City> cityLists) {
		this.cityLists = cityLists;
	}

}
