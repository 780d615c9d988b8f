/*
 * Pairs a name with a list of TaskFeedPicModel entries.
 */
package cn.alvarel.android.model;

import java.util.ArrayList;

public class TaskFeedReportContentModel {

    private String name;
    private ArrayList<TaskFeedPicModel> pics;


    /**
     * Leaves name and pics null.
     */
    public TaskFeedReportContentModel() {
    }

    /**
     * Keeps the caller's list itself, so later changes to it show here.
     */
    public TaskFeedReportContentModel(String name, ArrayList<TaskFeedPicModel> pics) {
        this.name = name;
        this.pics = pics;
    }

    public ArrayList<TaskFeedPicModel> getPics() {
        return pics;
    }

    public void setPics(ArrayList<TaskFeedPicModel> pics) {
        this.pics = pics;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
