/*
 * Groups a grade name with the list of ExamIndexModel exams under it, and carries both between
 * Android components as a Parcelable.
 */
package cn.alvarel.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 考试报告 考试列表model
 *
 */
public class ExamReportModel implements Parcelable {
    private ArrayList<ExamIndexModel> lists; // 考试集合
    private String gradeName; // 年级名称

    public ExamReportModel() {
    }

    /**
     * Takes the grade name first, matching the parcel order that createFromParcel feeds straight
     * into this constructor.
     */
    public ExamReportModel(String gradeName, ArrayList<ExamIndexModel> lists) {
        this.gradeName = gradeName;
        this.lists = lists;

    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public ArrayList<ExamIndexModel> getLists() {
        return lists;
    }

    public void setLists(ArrayList<ExamIndexModel> lists) {
        this.lists = lists;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flag) {
        dest.writeString(gradeName);
        // Each ExamIndexModel is Parcelable, so writeList writes it with its class name; reading
        // it back needs the ExamIndexModel class loader, which createFromParcel supplies. A null
        // list reads back as null.
        dest.writeList(lists);

    }

    public static final Creator<ExamReportModel> CREATOR = new Creator<ExamReportModel>() {
        @Override
        public ExamReportModel createFromParcel(Parcel parcel) {
            ExamReportModel model = new ExamReportModel(parcel.readString(), parcel.readArrayList(ExamIndexModel.class.getClassLoader()));

            return model;
        }

        @Override
        public ExamReportModel[] newArray(int i) {
            return new ExamReportModel[i];
        }
    };

}
