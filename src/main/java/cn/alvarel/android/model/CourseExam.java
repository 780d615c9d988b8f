package cn.alvarel.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One course's score in an exam ({"name":"数学","score":100}, optional exam_id), built by
 * TranscriptItemJson. Parcelable, as RecentExam and Transcript parcel lists of it.
 */
public class CourseExam implements Parcelable {

	private String name;
	private int examId;
	private float score;

	public CourseExam(String name, int examId, float score) {
		this.name = name;
		this.examId = examId;
		this.score = score;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Same order as the constructor, which createFromParcel reads back.
		dest.writeString(name);
		dest.writeInt(examId);
		dest.writeFloat(score);
	}

	public static final Creator<CourseExam> CREATOR = new Creator<CourseExam>() {

		@Override
		public CourseExam createFromParcel(Parcel source) {
			return new CourseExam(source.readString(), source.readInt(), source.readFloat());
		}

		@Override
		public CourseExam[] newArray(int size) {
			return new CourseExam[size];
		}
	};

}
