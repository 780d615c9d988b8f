package cn.alvarel.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable carrying three strings. writeToParcel and createFromParcel must list them in the same
 * order, or the values land in the wrong fields.
 */
public class CommentaryWriter implements Parcelable {

	private String commentaryWriterName;// 点评人名字

	private String commentarySendTime;// 点评发送时间

	private String commentaryContent;// 点评内容

	public CommentaryWriter() {

	}

	/**
	 * @param commentaryWriterName
	 * @param commentarySendTime
	 * @param commentaryContent
	 */
	public CommentaryWriter(String commentaryWriterName,
			String commentarySendTime, String commentaryContent) {
		super();
		this.commentaryWriterName = commentaryWriterName;
		this.commentarySendTime = commentarySendTime;
		this.commentaryContent = commentaryContent;
	}

	/**
	 *
	 * @return the commentaryWriterName
	 */

	public String getCommentaryWriterName() {
		return commentaryWriterName;
	}

	/**
	 * @param commentaryWriterName
	 *            the commentaryWriterName to set
	 */
	public void setCommentaryWriterName(String commentaryWriterName) {
		this.commentaryWriterName = commentaryWriterName;
	}

	/**
	 * @return the commentarySendTime
	 */
	public String getCommentarySendTime() {
		return commentarySendTime;
	}

	/**
	 * @param commentarySendTime
	 *            the commentarySendTime to set
	 */
	public void setCommentarySendTime(String commentarySendTime) {
		this.commentarySendTime = commentarySendTime;
	}

	/**
	 * @return the commentaryContent
	 */
	public String getCommentaryContent() {
		return commentaryContent;
	}

	/**
	 * @param commentaryContent
	 *            the commentaryContent to set
	 */
	public void setCommentaryContent(String commentaryContent) {
		this.commentaryContent = commentaryContent;
	}

	/**
	 * Returns zero because no file descriptors are written.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flag) {
		// same order as the constructor used by CREATOR
		dest.writeString(commentaryWriterName);
		dest.writeString(commentarySendTime);
		dest.writeString(commentaryContent);
	}

	public static final Creator<CommentaryWriter> CREATOR = new Creator<CommentaryWriter>() {
		@Override
		public CommentaryWriter[] newArray(int size) {
			return new CommentaryWriter[size];
		}

		// Java evaluates arguments left to right, so the three reads fill name, send time and
		// content in the order they were written. A string written as null reads back as null.
		@Override
		public CommentaryWriter createFromParcel(Parcel source) {
			CommentaryWriter commentaryWriter = new CommentaryWriter(
					source.readString(), source.readString(),
					source.readString());
			return commentaryWriter;
		}
	};

}
