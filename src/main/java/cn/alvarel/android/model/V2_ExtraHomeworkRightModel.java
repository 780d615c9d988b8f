/*
 * Parcelable holder for three strings: the name, status and evaluation of a tutoring subject.
 * writeToParcel writes extra_name, extra_status and extra_evaluate in that order. CREATOR reads
 * three strings back into the constructor in the same order, so the constructor's parameter order
 * is part of the parcel format.
 */
package cn.alvarel.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class V2_ExtraHomeworkRightModel implements Parcelable {

	public static final Creator<V2_ExtraHomeworkRightModel> CREATOR = new Creator<V2_ExtraHomeworkRightModel>() {

		@Override
		public V2_ExtraHomeworkRightModel createFromParcel(Parcel source) {
			// Null strings survive the round trip, because Parcel writes and reads a null string
			// as null.
			V2_ExtraHomeworkRightModel news = new V2_ExtraHomeworkRightModel(
					source.readString(),
					source.readString(), 
					source.readString());
			return news;
		}

		@Override
		public V2_ExtraHomeworkRightModel[] newArray(int size) {
			return new V2_ExtraHomeworkRightModel[size];
		}

	};
	
	private String extra_name;
	private String extra_status;
	private String extra_evaluate;
	
	/**
	 * Leaves all three fields null so setters can fill them.
	 */
	public V2_ExtraHomeworkRightModel() {
	}
	
	public V2_ExtraHomeworkRightModel(String extra_name,String extra_status, String extra_evaluate) {
		this.extra_name = extra_name;
		this.extra_status = extra_status;
		this.extra_evaluate = extra_evaluate;
	}

	/***
	 * 补习科目
	 */
	
	public String getExtra_name() {
		return extra_name;
	}
	public void setExtra_name(String extra_name) {
		this.extra_name = extra_name;
	}
	/***
	 * 补习状态
	 * @return
	 */
	public String getExtra_status() {
		return extra_status;
	}
	public void setExtra_status(String extra_status) {
		this.extra_status = extra_status;
	}
	/***
	 * 补习评价
	 * @return
	 */
	public String getExtra_evaluate() {
		return extra_evaluate;
	}
	public void setExtra_evaluate(String extra_evaluate) {
		this.extra_evaluate = extra_evaluate;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeString(extra_name);
		parcel.writeString(extra_status);
		parcel.writeString(extra_evaluate);
	}
}
