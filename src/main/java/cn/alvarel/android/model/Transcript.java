/*
 * Parcelable transcript with an id, a name, a list of CourseExam scores, and advice and details
 * strings. The short constructor sets only the id and name. The long constructor sets all five
 * fields. writeToParcel writes int, string, list, string, string, and the creator reads back in
 * that same order.
 */
package cn.alvarel.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/*
 * {"id":"0","name":"","lists":[{"name":"数学","score":100},{"name":"英语","score":100},{"name":"语文","score":100}],"advice":"优","details":""}
 */
public class Transcript implements Parcelable {

    /**
     * Fields are package-private, so code in this package can read or change them without the
     * accessors.
     */
    int transcriptId;
    String name;
    ArrayList<CourseExam> lists;
    String advice;
    String details;


    /**
     * Leaves lists, advice and details null; the null list is written and read back as null when
     * parceled.
     */
    public Transcript(int transcriptId, String name) {
        super();
        this.transcriptId = transcriptId;
        this.name = name;
    }

    /**
     * Keeps the caller's list by reference rather than copying it.
     */
    public Transcript(int transcriptId, String name,
                      ArrayList<CourseExam> lists, String advice, String details) {
        super();
        this.transcriptId = transcriptId;
        this.name = name;
        this.lists = lists;
        this.advice = advice;
        this.details = details;
    }


    public int getTranscriptId() {
        return transcriptId;
    }

    public void setTranscriptId(int transcriptId) {
        this.transcriptId = transcriptId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<CourseExam> getLists() {
        return lists;
    }

    public void setLists(ArrayList<CourseExam> lists) {
        this.lists = lists;
    }

    public String getAdvice() {
        return advice;
    }

    public void setAdvice(String advice) {
        this.advice = advice;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(transcriptId);
        dest.writeString(name);
        // The list sits between name and advice in the stream, so any new field must go in the
        // matching slot in both writeToParcel and createFromParcel.
        dest.writeList(lists);
        dest.writeString(advice);
        dest.writeString(details);
    }

    public static final Creator<Transcript> CREATOR = new Creator<Transcript>() {

        @Override
        public Transcript[] newArray(int size) {
            return new Transcript[size];
        }

        @Override
        public Transcript createFromParcel(Parcel source) {
            // Arguments are evaluated left to right, so the reads match the write order exactly.
            // The CourseExam class loader lets the list's elements be rebuilt.
            Transcript transcript = new Transcript(source.readInt(), source.readString(), source.readArrayList(CourseExam.class.getClassLoader()), source.readString(), source.readString());
            return transcript;
        }
    };



}
