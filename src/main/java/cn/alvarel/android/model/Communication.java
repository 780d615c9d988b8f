package cn.alvarel.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable for one teacher conversation row. All seven fields are strings, including unReadNum,
 * which must be parsed before it can be counted.
 */
public class Communication implements Parcelable {

	private String teacherAvatar;// 老师头像
	private String teacherId;// 老师ID
	private String teacherName;// 老师姓名
	private String teacherCourseName;// 老师科目名称
	private String commContent;// 对话内容
	private String unReadNum;// 未读消息数量
	private String dateLine;// 最后一条对话时间

	public Communication() {

	}

	/**
	 * @param teacherAvatar
	 * @param teacherId
	 * @param teacherName
	 * @param teacherCourseName
	 * @param commContent
	 * @param unReadNum
	 * @param dateLine
	 */
	public Communication(String teacherAvatar, String teacherId,
			String teacherName, String teacherCourseName, String commContent,
			String unReadNum, String dateLine) {
		super();
		this.teacherAvatar = teacherAvatar;
		this.teacherId = teacherId;
		this.teacherName = teacherName;
		this.teacherCourseName = teacherCourseName;
		this.commContent = commContent;
		this.unReadNum = unReadNum;
		this.dateLine = dateLine;
	}

	/**
	 * @return the teacherAvatar
	 */
	public String getTeacherAvatar() {
		return teacherAvatar;
	}

	/**
	 * @param teacherAvatar
	 *            the teacherAvatar to set
	 */
	public void setTeacherAvatar(String teacherAvatar) {
		this.teacherAvatar = teacherAvatar;
	}

	/**
	 * @return the teacherId
	 */
	public String getTeacherId() {
		return teacherId;
	}

	/**
	 * @param teacherId
	 *            the teacherId to set
	 */
	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}

	/**
	 * @return the teacherName
	 */
	public String getTeacherName() {
		return teacherName;
	}

	/**
	 * @param teacherName
	 *            the teacherName to set
	 */
	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	/**
	 * @return the commContent
	 */
	public String getCommContent() {
		return commContent;
	}

	/**
	 * @param commContent
	 *            the commContent to set
	 */
	public void setCommContent(String commContent) {
		this.commContent = commContent;
	}

	/**
	 * @return the unReadNum
	 */
	public String getUnReadNum() {
		return unReadNum;
	}

	/**
	 * @param unReadNum
	 *            the unReadNum to set
	 */
	public void setUnReadNum(String unReadNum) {
		this.unReadNum = unReadNum;
	}

	/**
	 * @return the dateLine
	 */
	public String getDateLine() {
		return dateLine;
	}

	/**
	 * @param dateLine
	 *            the dateLine to set
	 */
	public void setDateLine(String dateLine) {
		this.dateLine = dateLine;
	}

	/**
	 * @return the teacherCourseName
	 */
	public String getTeacherCourseName() {
		return teacherCourseName;
	}

	/**
	 * @param teacherCourseName
	 *            the teacherCourseName to set
	 */
	public void setTeacherCourseName(String teacherCourseName) {
		this.teacherCourseName = teacherCourseName;
	}

	/**
	 * Returns zero because no file descriptors are written.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order is avatar, id, name, course name, content, unread count, then date. It must
	 * match the parameter order of the constructor that CREATOR calls. A new field has to be added
	 * on both sides.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flag) {
		dest.writeString(teacherAvatar);
		dest.writeString(teacherId);
		dest.writeString(teacherName);
		dest.writeString(teacherCourseName);
		dest.writeString(commContent);
		dest.writeString(unReadNum);
		dest.writeString(dateLine);
	}

	/**
	 * Arguments are evaluated left to right, so the seven reads feed the constructor in the order
	 * they were written.
	 */
	public static final Creator<Communication> CREATOR = new Creator<Communication>() {
		@Override
		public Communication createFromParcel(Parcel parcel) {
			Communication communication = new Communication(
					parcel.readString(), parcel.readString(),
					parcel.readString(), parcel.readString(),
					parcel.readString(), parcel.readString(),
					parcel.readString());
			return communication;
		}

		// Parcelable needs this to create arrays; it returns an array of length i filled with
		// nulls.
		@Override
		public Communication[] newArray(int i) {
			return new Communication[i];
		}

	};

}
