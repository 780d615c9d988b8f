/*
 * Parcelable feedback made of content text and a list of TaskFeedPicModel pictures. writeToParcel
 * writes the text first and then the list. The creator reads them back in the same order into the
 * two-argument constructor.
 */
package cn.alvarel.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TaskFeedbackModel implements Parcelable {
    private String content;
    private ArrayList<TaskFeedPicModel> picLists;

    /**
     * Leaves content and picLists null; both survive parceling as null.
     */
    public TaskFeedbackModel() {
        super();
    }

    public TaskFeedbackModel(String content, ArrayList<TaskFeedPicModel> picLists) {
        this.content = content;
        this.picLists = picLists;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ArrayList<TaskFeedPicModel> getPicLists() {
        return picLists;
    }

    public void setPicLists(ArrayList<TaskFeedPicModel> picLists) {
        this.picLists = picLists;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(content);
        // Each picture is written by the Parcel's value rules, so TaskFeedPicModel must be a type
        // a Parcel can write. A null list comes back as null.
        parcel.writeList(picLists);
    }

    public static final Creator<TaskFeedbackModel> CREATOR = new Creator<TaskFeedbackModel>(){

        @Override
        public TaskFeedbackModel createFromParcel(Parcel parcel) {
            // Arguments are evaluated left to right, so the string is read before the list,
            // matching the write order. The class loader lets TaskFeedPicModel be found during the
            // read.
            TaskFeedbackModel  taskFeedbackModel = new TaskFeedbackModel(parcel.readString(),parcel.readArrayList(TaskFeedPicModel.class.getClassLoader()));
            return taskFeedbackModel;
        }

        @Override
        public TaskFeedbackModel[] newArray(int i) {
            return new TaskFeedbackModel[i];
        }
    };

}
