/*
 * Pairs an exam name with its exam info id, both strings, and carries them between Android
 * components as a Parcelable.
 */
package cn.alvarel.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 考试报告首页考试模型
 *
 */
public class ExamIndexModel implements Parcelable {
	private String examName; // 考试名称
    private String examInfoId; // 考试信息Id

    public String getExamInfoId() {
        return examInfoId;
    }

    public void setExamInfoId(String examInfoId) {
        this.examInfoId = examInfoId;
    }

    public String getExamName() {
		return examName;
	}

	public void setExamName(String examName) {
		this.examName = examName;
	}

	public ExamIndexModel() {
	}

	/**
	 * Parameter order matches the parcel order, which createFromParcel relies on when it passes
	 * two readString calls straight in.
	 */
	public ExamIndexModel(String examName,String examInfoId) {
		this.examName = examName;
        this.examInfoId = examInfoId;
	}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flag) {
        // Name is written before info id, and the creator's left-to-right argument reads take them
        // back in that order, so adding a field means changing both methods together.
        dest.writeString(examName);
        dest.writeString(examInfoId);
    }

    public static final Parcelable.Creator<ExamIndexModel> CREATOR = new Parcelable.Creator<ExamIndexModel>() {
        @Override
        public ExamIndexModel createFromParcel(Parcel source) {
            ExamIndexModel model = new ExamIndexModel(source.readString(),source.readString());
            return model;
        }

        @Override
        public ExamIndexModel[] newArray(int i) {
            return new ExamIndexModel[i];
        }
    };
}
