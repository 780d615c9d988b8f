/*
 * Mutable bean for one notice detail: comment, praise and view counts, the notice id, content, a
 * sex code, an alias, a name, a date string, detail text, an avatar and a list of image strings.
 * Only the implicit no-argument constructor exists, so every field starts as null, or zero for
 * sex, until it is set.
 */
package cn.alvarel.android.model;

import java.util.ArrayList;

public class AnnDetailModel {

	/**
	 * Counts are held as strings, so they carry whatever text was set and need parsing before any
	 * arithmetic.
	 */
	private String commentNum;
	private String content;
	private String noticeId;
	private String praiseNum;
	private String seeNum;
	private int sex;
	private String detailAlias;
	private String tName;
	private String dateLine;
	private String detailContent;
	private String detailAvatar;
	/**
	 * Stored and returned by reference, with no copy made.
	 */
	private ArrayList<String> detailImgs;

	public String getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getNoticeId() {
		return noticeId;
	}

	public void setNoticeId(String noticeId) {
		this.noticeId = noticeId;
	}

	public String getPraiseNum() {
		return praiseNum;
	}

	public void setPraiseNum(String praiseNum) {
		this.praiseNum = praiseNum;
	}

	public String getSeeNum() {
		return seeNum;
	}

	public void setSeeNum(String seeNum) {
		this.seeNum = seeNum;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getDetailAlias() {
		return detailAlias;
	}

	public void setDetailAlias(String detailAlias) {
		this.detailAlias = detailAlias;
	}

	/**
	 * The accessors for tName are spelled gettName and settName, keeping the field's casing.
	 */
	public String gettName() {
		return tName;
	}

	public void settName(String tName) {
		this.tName = tName;
	}

	public String getDateLine() {
		return dateLine;
	}

	public void setDateLine(String dateLine) {
		this.dateLine = dateLine;
	}

	public String getDetailContent() {
		return detailContent;
	}

	public void setDetailContent(String detailContent) {
		this.detailContent = detailContent;
	}

	public String getDetailAvatar() {
		return detailAvatar;
	}

	public void setDetailAvatar(String detailAvatar) {
		this.detailAvatar = detailAvatar;
	}

	public ArrayList<String> getDetailImgs() {
		return detailImgs;
	}

	public void setDetailImgs(ArrayList<String> detailImgs) {
		this.detailImgs = detailImgs;
	}
}
