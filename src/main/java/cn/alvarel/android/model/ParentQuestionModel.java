/*
 * Carries one question of a parent-school course, built empty and filled through setters, then
 * parcelled so a list of them can be handed to another screen. The Parcel constructor reads back
 * the four strings and the option list in the order writeToParcel writes them. courseId and answer
 * have setters only, so they travel through the Parcel but are not read back by this class.
 */
package cn.alvarel.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A question of a parent-school course ("question_data" entry): id, course id, title, answer and
 * its options. Parcelable, handed to ParentQuestionFragment in the "parentQuestion" list.
 */
public class ParentQuestionModel implements Parcelable {
    private String id;
    private String courseId;
    private String title;
    private String answer;
    /**
     * The option texts to show; setOptionLists keeps the list passed in rather than a copy.
     */
    private ArrayList<String> optionLists;

    public ParentQuestionModel() {
    }

    /**
     * createStringArrayList pairs with writeStringList below; a null list written there comes back
     * as null here, not as an empty list.
     */
    protected ParentQuestionModel(Parcel in) {
        id = in.readString();
        courseId = in.readString();
        title = in.readString();
        answer = in.readString();
        optionLists = in.createStringArrayList();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public ArrayList<String> getOptionLists() {
        return optionLists;
    }

    public void setOptionLists(ArrayList<String> optionLists) {
        this.optionLists = optionLists;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(courseId);
        dest.writeString(title);
        dest.writeString(answer);
        // Written last, so it must stay the last read in the Parcel constructor.
        dest.writeStringList(optionLists);
    }

    /**
     * Android looks up this static CREATOR field to rebuild each question when the list is
     * unparcelled.
     */
    public static final Creator<ParentQuestionModel> CREATOR = new Creator<ParentQuestionModel>() {
        @Override
        public ParentQuestionModel createFromParcel(Parcel in) {
            return new ParentQuestionModel(in);
        }

        @Override
        public ParentQuestionModel[] newArray(int size) {
            return new ParentQuestionModel[size];
        }
    };
}
