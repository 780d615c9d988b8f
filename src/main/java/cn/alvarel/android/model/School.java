package cn.alvarel.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A school of the region list: its id, domains, code and name. Parcelable, as the school list
 * goes from DistrictSelecterActivity to SchoolSelectorActivity in an Intent.
 */
public class School implements Parcelable {

	private int id;
	private String domain;
	private String studentDomain;
	private String schoolCode;
	private String schoolName;

	public School(int id, String domain, String studentDomain, String schoolCode, String schoolName) {
		this.id = id;
		this.domain = domain;
		this.studentDomain = studentDomain;
		this.schoolCode = schoolCode;
		this.schoolName = schoolName;
	}

	public int getId() {
		return id;
	}

	public String getDomain() {
		return domain;
	}

	/**
	 * Base of the school's student API; callers build request URLs from it.
	 */
	public String getStudentDomain() {
		return studentDomain;
	}

	public String getSchoolCode() {
		return schoolCode;
	}

	public String getSchoolName() {
		return schoolName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Same order as the constructor, which createFromParcel reads back.
		dest.writeInt(id);
		dest.writeString(domain);
		dest.writeString(studentDomain);
		dest.writeString(schoolCode);
		dest.writeString(schoolName);
	}

	public static final Creator<School> CREATOR = new Creator<School>() {

		@Override
		public School createFromParcel(Parcel source) {
			return new School(source.readInt(), source.readString(), source.readString(),
					source.readString(), source.readString());
		}

		@Override
		public School[] newArray(int size) {
			return new School[size];
		}
	};

}
