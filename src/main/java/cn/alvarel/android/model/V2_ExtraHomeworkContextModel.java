/*
 * Carries one homework entry between Android components as a Parcelable. It holds texts, times, a
 * teacher evaluation, the time spent, status values and a picture list. writeToParcel writes ten
 * values, and CREATOR reads them back into the full constructor in the same order. Adding or
 * moving a field therefore means changing both places and the constructor's parameter order
 * together. The no-arg constructor leaves every field at its default so setters can fill them.
 */
package cn.alvarel.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class V2_ExtraHomeworkContextModel implements Parcelable {

	public static final Creator<V2_ExtraHomeworkContextModel> CREATOR = new Creator<V2_ExtraHomeworkContextModel>() {

		@Override
		public V2_ExtraHomeworkContextModel createFromParcel(Parcel source) {
			// Reads must follow writeToParcel's order exactly: int id, five strings, int symbol, a
			// string, int is_show, then the list. If the order does not match, values land in the
			// wrong fields.
			V2_ExtraHomeworkContextModel news = new V2_ExtraHomeworkContextModel(
					source.readInt(),
					source.readString(),
					source.readString(), 
					source.readString(),  
					source.readString(), 
					source.readString(), 
					source.readInt(), 
					source.readString(), 
					source.readInt(), 
					source.readArrayList(Course.class.getClassLoader())
					);
			return news;
		}

		@Override
		public V2_ExtraHomeworkContextModel[] newArray(int size) {
			return new V2_ExtraHomeworkContextModel[size];
		}

	};

	/**
	 * Fields travel through the parcel by position, not by name.
	 */
	private int id;
	private String homework_text;
	private String homework_time;
	private String homework_context;
	private String evaluate;

	public String getSpend_time() {
		return spend_time;
	}
	public void setSpend_time(String spend_time) {
		this.spend_time = spend_time;
	}
	private String spend_time;
	private int symbol;
	private String student_status;
	private int is_show;
	private ArrayList<String> pictures;
	
	public int getSymbol() {
		return symbol;
	}
	public void setSymbol(int symbol) {
		this.symbol = symbol;
	}
	public String getstudent_status() {
		return student_status;
	}
	public void setstudent_status(String student_status) {
		this.student_status = student_status;
	}
	
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	
	
	public V2_ExtraHomeworkContextModel() {
	}
	/**
	 * The parameter order mirrors the parcel layout, and CREATOR depends on that order
	 * positionally.
	 */
	public V2_ExtraHomeworkContextModel(int id,String homework_text,String homework_time,String homework_context, String evaluate, String spend_time, int symbol, String student_status,int is_show, ArrayList<String> pictures) {
		this.id = id;
		this.homework_text = homework_text;
		this.homework_time = homework_time;
		this.homework_context = homework_context;
		this.evaluate = evaluate;
		this.spend_time = spend_time;
		this.symbol = symbol;
		this.student_status = student_status;
		this.is_show = is_show;
		this.pictures = pictures;
	}
	/****
	 * 展开/收起内容
	 * @return
	 */
	
	public String getHomework_text() {
		return homework_text;
	}
	
	public void setHomework_text(String homework_text) {
		this.homework_text = homework_text;
	}
	/***
	 * 老师评价时间
	 * @return
	 */
	public String getHomework_time() {
		return homework_time;
	}
	public void setHomework_time(String homework_time) {
		this.homework_time = homework_time;
	}
	/***
	 * 作业内容
	 * @return
	 */
	public String getHomework_context() {
		return homework_context;
	}
	public void setHomework_context(String homework_context) {
		this.homework_context = homework_context;
	}
	/***
	 * 老师评价
	 * @return
	 */
	public String getEvaluate() {
		return evaluate;
	}
	public void setEvaluate(String evaluate) {
		this.evaluate = evaluate;
	}
	
	/***
	 * 提交时间、教师提交时间 0不显示 1显示
	 * @return
	 */
	public int getIs_show() {
		return is_show;
	}
	public void setIs_show(int is_show) {
		this.is_show = is_show;
	}
	/***
	 * 图片列表
	 * @return
	 */
	public ArrayList<String> getPictures() {
		return pictures;
	}
	public void setPictures(ArrayList<String> pictures) {
		this.pictures = pictures;
	}
	/**
	 * Returns 0 because nothing written to the parcel is a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel parcel, int i) {
		// 写入顺序须与 CREATOR 的读取顺序一致
		parcel.writeInt(id);
		parcel.writeString(homework_text);
		parcel.writeString(homework_time);
		parcel.writeString(homework_context);
		parcel.writeString(evaluate);
		parcel.writeString(spend_time);
		parcel.writeInt(symbol);
		parcel.writeString(student_status);
		parcel.writeInt(is_show);
		// writeList writes a marker for a null list, so a null pictures field comes back null
		// rather than empty.
		parcel.writeList(pictures);
	}
}
