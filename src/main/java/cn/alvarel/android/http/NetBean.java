/*
 * Serializable description of one request: a URL, a type compared against TYPE_POST and TYPE_GET,
 * and form fields as name-value pairs. NetTask calls Caller.doGet only when type equals TYPE_GET,
 * and calls Caller.doPost with the pairs for any other value.
 */
package cn.alvarel.android.http;

import android.os.Parcel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class NetBean implements Serializable {

	public static final int TYPE_POST = 1;
	public static final int TYPE_GET = 2;
	
	private String url;
	/**
	 * This is zero after the no-argument constructor, so NetTask routes such a bean to doPost.
	 */
	private int type;
	private ArrayList<NameValuePair> postData;

	public NetBean() {
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public ArrayList<NameValuePair> getPostData() {
		return postData;
	}

	public void setPostData(ArrayList<NameValuePair> postData) {
		this.postData = postData;
	}

	public NetBean(String url, int type, ArrayList<NameValuePair> postData) {
		this.url = url;
		this.type = type;
		this.postData = postData;
	}

	@SuppressWarnings("unchecked")
	protected NetBean(Parcel in) {
		this.url = in.readString();
		this.type = in.readInt();
		// Fields are read in the order url, type, list, and the list is filled into a new list.
		this.postData = new ArrayList<NameValuePair>();
		in.readList(postData, List.class.getClassLoader());
	}
}
