package cn.alvarel.android.model;

import java.util.ArrayList;

/**
 * A recommended feedback on a mind-task result (recommend_pics entry): the student's name, the
 * text and the full picture URLs.
 */
public class RecommendPicsModel {
    private String stuName;
    private String content;
    private ArrayList<String> picUrls;

    public String getStuName() {
        return stuName;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ArrayList<String> getPicUrls() {
        return picUrls;
    }

    public void setPicUrls(ArrayList<String> picUrls) {
        this.picUrls = picUrls;
    }
}
