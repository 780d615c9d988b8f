/*
 * Gathers what one feed report shows: a content model with its pictures, a list of pictures to
 * display, the comment count and the user's own comment. It only stores and returns these
 * references and has no logic of its own.
 */
package cn.alvarel.android.model;

import java.util.ArrayList;

public class TaskFeedReportModel {
    private TaskFeedReportContentModel feedContentModel;
    private ArrayList<TaskFeedShowPicModel> feedShowPicModels;
    /**
     * Held as a String, so arithmetic on the count needs parsing first.
     */
    private String commentCount;
    private TaskFeedMyComment myComment;

    /**
     * Leaves all four fields null; readers should check before use.
     */
    public TaskFeedReportModel() {
        super();
    }

    /**
     * Stores every argument by reference; the list and models are shared with the caller, not
     * copied.
     */
    public TaskFeedReportModel(TaskFeedReportContentModel feedContentModel, ArrayList<TaskFeedShowPicModel> feedShowPicModels, String commentCount, TaskFeedMyComment myComment) {
        this.feedContentModel = feedContentModel;
        this.feedShowPicModels = feedShowPicModels;
        this.commentCount = commentCount;
        this.myComment = myComment;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public TaskFeedReportContentModel getFeedContentModel() {
        return feedContentModel;
    }


    public void setFeedContentModel(TaskFeedReportContentModel feedContentModel) {
        this.feedContentModel = feedContentModel;
    }

    /**
     * Returns the stored list itself, so edits through it change this report.
     */
    public ArrayList<TaskFeedShowPicModel> getFeedShowPicModels() {
        return feedShowPicModels;
    }

    public void setFeedShowPicModels(ArrayList<TaskFeedShowPicModel> feedShowPicModels) {
        this.feedShowPicModels = feedShowPicModels;
    }

    public TaskFeedMyComment getMyComment() {
        return myComment;
    }

    public void setMyComment(TaskFeedMyComment myComment) {
        this.myComment = myComment;
    }


}
