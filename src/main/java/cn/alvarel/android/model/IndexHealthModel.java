/*
 * Holds the home-page health summary: a score, a level label and a list of integer physical-test
 * values, passed between Android components as a Parcelable. writeToParcel and the creator use one
 * fixed order: score, level, then the list.
 */
package cn.alvarel.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class IndexHealthModel implements Parcelable {
    // 健康--读取首页健康数据
    private double score; // 分数
    private String level; // 等级
    private ArrayList<Integer> physicalData; // 体测数据

    public IndexHealthModel() {
        super();
    }

    /**
     * Stores the list reference it is given, not a copy.
     */
    public IndexHealthModel(double score, String level, ArrayList<Integer> physicalData) {
        this.score = score;
        this.level = level;
        this.physicalData = physicalData;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public ArrayList<Integer> getPhysicalData() {
        return physicalData;
    }

    public void setPhysicalData(ArrayList<Integer> physicalData) {
        this.physicalData = physicalData;
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeDouble(score);
        parcel.writeString(level);
        // Each Integer element is written with its type tag; a null list reads back as null.
        parcel.writeList(physicalData);
    }

    public static final Creator<IndexHealthModel> CREATOR = new Creator<IndexHealthModel>() {
        @Override
        public IndexHealthModel createFromParcel(Parcel parcel) {
            // The three reads run left to right as constructor arguments, so they must stay in the
            // order score, level, list to match writeToParcel.
            IndexHealthModel model = new IndexHealthModel(parcel.readDouble(),
                    parcel.readString(),
                    parcel.readArrayList(Integer.class.getClassLoader()));
            return model;
        }

        @Override
        public IndexHealthModel[] newArray(int i) {
            return new IndexHealthModel[i];
        }
    };
}
