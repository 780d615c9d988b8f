/*
 * A city of the region list: id and name are fixed at construction, and its districts are attached
 * later.
 */
package cn.alvarel.android.model;

import java.util.ArrayList;

/**
 * A city of the region list (r_id, name) with its districts.
 */
public class City {

	private int cityId;
	private String cityName;
	/**
	 * Null until setDistrictLists is called, as the constructor does not set it.
	 */
	private ArrayList<District> districtLists;

	public City(int cityId, String cityName) {
		this.cityId = cityId;
		this.cityName = cityName;
	}

	public int getCityId() {
		return cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public ArrayList<District> getDistrictLists() {
		return districtLists;
	}

	public void setDistrictLists(ArrayList<District> districtLists) {
		this.districtLists = districtLists;
	}

}
