/*
 * Carries one mind-development category between screens through a Parcel. Its only constructor
 * reads from a Parcel, so instances come from CREATOR when an intent or argument bundle is
 * unpacked, and the three fields are read-only afterwards.
 */
package cn.alvarel.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A mind-development category as handed to MindDetailActivity ("which_mind") and
 * MindDevelopFragment ("which_morality"): its id, name and finished percent.
 */
public class IndexMindModel implements Parcelable {
    private String id;
    private String name;
    private double percent;

    /**
     * Order must match writeToParcel: id, name, then percent as a double; reading percent with
     * another type or position would shift the data.
     */
    protected IndexMindModel(Parcel in) {
        id = in.readString();
        name = in.readString();
        percent = in.readDouble();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getPercent() {
        return percent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeDouble(percent);
    }

    /**
     * Android finds this static field by name to rebuild the model from a Parcel.
     */
    public static final Creator<IndexMindModel> CREATOR = new Creator<IndexMindModel>() {
        @Override
        public IndexMindModel createFromParcel(Parcel in) {
            return new IndexMindModel(in);
        }

        @Override
        public IndexMindModel[] newArray(int size) {
            return new IndexMindModel[size];
        }
    };
}
