package cn.alvarel.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picture of a task feedback, as listed by TaskFeedbackModel and TaskFeedReportContentModel.
 * Parcelable so that TaskFeedbackModel can parcel its list. Nothing in the app reads its members yet.
 */
public class TaskFeedPicModel implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<TaskFeedPicModel> CREATOR = new Creator<TaskFeedPicModel>() {
        @Override
        public TaskFeedPicModel createFromParcel(Parcel in) {
            return new TaskFeedPicModel();
        }

        @Override
        public TaskFeedPicModel[] newArray(int size) {
            return new TaskFeedPicModel[size];
        }
    };
}
