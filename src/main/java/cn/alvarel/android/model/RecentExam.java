/*
 * Parcelable group of CourseExam entries under a date string and a unix time. Constructors of
 * increasing length fill date, then unixtime, then the list. Parceling writes those three in order
 * and the creator reads them back the same way.
 */
package cn.alvarel.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class RecentExam implements Parcelable{
	private String date;
	private long unixtime;
	/**
	 * Package-private, so classes in this package can touch it without the accessors.
	 */
	ArrayList<CourseExam> lists;

	
	/**
	 * Leaves date and lists null and unixtime at 0.
	 */
	public RecentExam() {
		super();
	}

	public RecentExam(String date) {
		super();
		this.date = date;
	}
	
	public RecentExam(String date, long unixtime) {
		super();
		this.date = date;
		this.unixtime = unixtime;
	}

	public RecentExam(String date, long unixtime, ArrayList<CourseExam> lists) {
		super();
		this.date = date;
		this.unixtime = unixtime;
		this.lists = lists;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public ArrayList<CourseExam> getLists() {
		return lists;
	}

	public void setLists(ArrayList<CourseExam> lists) {
		this.lists = lists;
	}

	public long getUnixtime() {
		return unixtime;
	}

	public void setUnixtime(long unixtime) {
		this.unixtime = unixtime;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Same order as createFromParcel reads: date, unixtime, lists
		dest.writeString(date);
		dest.writeLong(unixtime);
		// A null list is written as a marker and comes back as null. Otherwise each CourseExam is
		// written by the Parcel's value rules, so it must be a type a Parcel can write.
		dest.writeList(lists);
	}
	
	public static final Creator<RecentExam> CREATOR = new Creator<RecentExam>() {
		
		@Override
		public RecentExam[] newArray(int size) {
			return new RecentExam[size];
		}
		
		@Override
		public RecentExam createFromParcel(Parcel source) {
			// The CourseExam class loader lets readArrayList find that class when it rebuilds the
			// list elements.
			RecentExam exam = new RecentExam(source.readString(),
						source.readLong(),source.readArrayList(CourseExam.class.getClassLoader()));
			return exam;
		}
	};

}
