/*
 * Parcelable record of a psychological test entry: title, an Integer value, a date string and a
 * finish string. writeToParcel writes the four fields in order. createFromParcel reads them back
 * in the same order to rebuild the object. The reader is exposed twice, as CREATE and as CREATOR,
 * which are one and the same object.
 */
package cn.alvarel.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PsychTestModel implements Parcelable {

    private String testTitle;
    /**
     * Boxed Integer, so it can hold null, but writeToParcel unboxes it and needs a value there.
     */
    private Integer testIntroduce;
    private String testDate;
    private String testFinish;
    public PsychTestModel(String testTitle, Integer testIntroduce, String testDate, String testFinish) {
        super();
        this.testTitle = testTitle;
        this.testIntroduce = testIntroduce;
        this.testDate = testDate;
        this.testFinish = testFinish;
    }

    public String getTestTitle() {
        return testTitle;
    }
    public void setTestTitle(String testTitle) {
        this.testTitle = testTitle;
    }
    public Integer getTestIntroduce() {
        return testIntroduce;
    }
    public void setTestIntroduce(Integer testIntroduce) {
        this.testIntroduce = testIntroduce;
    }
    public String getTestDate() {
        return testDate;
    }
    public void setTestDate(String testDate) {
        this.testDate = testDate;
    }
    public String getTestFinish() {
        return testFinish;
    }
    public void setTestFinish(String testFinish) {
        this.testFinish = testFinish;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flag) {
        dest.writeString(testTitle);
        // writeInt takes a primitive, so testIntroduce is unboxed here and must be non-null before
        // the object is parceled.
        dest.writeInt(testIntroduce);
        dest.writeString(testDate);
        dest.writeString(testFinish);
    }

    public static final Creator<PsychTestModel> CREATE = new Creator<PsychTestModel>(){
        @Override
        public PsychTestModel createFromParcel(Parcel source){
                // Java evaluates arguments left to right, so the reads happen in the order title,
                // int, date, finish, matching the write order.
                PsychTestModel news = new PsychTestModel(source.readString(),source.readInt(),
                        source.readString(),
                        source.readString());
            return news;
        }
        @Override
        public PsychTestModel[] newArray(int size) {
            return new PsychTestModel[size];
        }
    };

    /**
     * Android looks up the static field named CREATOR when unparceling; this alias makes the
     * CREATE instance usable for that.
     */
    public static final Creator<PsychTestModel> CREATOR = CREATE;

}
