/*
 * Carries one parent-school course between screens as eight strings, including counts and flags
 * such as finishNum and status, which stay text and are not parsed here. It is built empty and
 * filled through its setters, then written into a Parcel and rebuilt on the other side through
 * CREATOR and the Parcel constructor.
 */
package cn.alvarel.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A parent-school course ("course_data"), handed to ParentContentFragment as "courseDataModel".
 * Parcelable; the eight strings are written and read in field order.
 */
public class CourseDataModel implements Parcelable {
    private String needOpinion;
    private String courseId;
    private String option;
    private String title;
    private String content;
    private String created;
    private String status;
    private String finishNum;

    /**
     * Used when building from server data; every field stays null until its setter runs.
     */
    public CourseDataModel() {
    }

    /**
     * Must read the strings in exactly the order writeToParcel writes them; a swap here would
     * silently put, say, the title into courseId, since every field is a String and nothing would
     * fail.
     */
    protected CourseDataModel(Parcel in) {
        needOpinion = in.readString();
        courseId = in.readString();
        option = in.readString();
        title = in.readString();
        content = in.readString();
        created = in.readString();
        status = in.readString();
        finishNum = in.readString();
    }

    public String getNeedOpinion() {
        return needOpinion;
    }

    public void setNeedOpinion(String needOpinion) {
        this.needOpinion = needOpinion;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFinishNum() {
        return finishNum;
    }

    public void setFinishNum(String finishNum) {
        this.finishNum = finishNum;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any field added to the class has to be written here and read back at the same position
        // in the Parcel constructor.
        dest.writeString(needOpinion);
        dest.writeString(courseId);
        dest.writeString(option);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(created);
        dest.writeString(status);
        dest.writeString(finishNum);
    }

    /**
     * Android looks up this static CREATOR field to rebuild the object from a Parcel; newArray
     * serves typed arrays of the model.
     */
    public static final Creator<CourseDataModel> CREATOR = new Creator<CourseDataModel>() {
        @Override
        public CourseDataModel createFromParcel(Parcel in) {
            return new CourseDataModel(in);
        }

        @Override
        public CourseDataModel[] newArray(int size) {
            return new CourseDataModel[size];
        }
    };
}
