package cn.alvarel.android.model;

import java.util.ArrayList;

/**
 * A school announcement: author, date, text, read state and image URLs for the list, plus
 * notice id and voice address for the detail screen.
 */
public class Announcement {

	private int msgId;
	/** Author (teacher) name; getTname and getTeacherName both read it. */
	private String tname;
	private String avatarPath;
	private String date;
	private String content;
	private String sex;
	/** 0 is unread. */
	private int isRead;
	private ArrayList<String> imgUrls;
	private String noticeId;
	private String voiceAddr;

	public int getMsgId() {
		return msgId;
	}

	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}

	public String getTname() {
		return tname;
	}

	public String getTeacherName() {
		return tname;
	}

	public void setTname(String tname) {
		this.tname = tname;
	}

	public String getAvatarPath() {
		return avatarPath;
	}

	public void setAvatarPath(String avatarPath) {
		this.avatarPath = avatarPath;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	public ArrayList<String> getImgUrls() {
		return imgUrls;
	}

	public void setImgUrls(ArrayList<String> imgUrls) {
		this.imgUrls = imgUrls;
	}

	public void setNoticeId(String noticeId) {
		this.noticeId = noticeId;
	}

	public String getVoiceAddr() {
		return voiceAddr;
	}

	public void setVoiceAddr(String voiceAddr) {
		this.voiceAddr = voiceAddr;
	}

}
