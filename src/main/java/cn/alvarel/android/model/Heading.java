/*
 * One labelled section of an exam with its list of Question items; HeadingJSON builds it and Exam
 * keeps a list of them.
 */
package cn.alvarel.android.model;

import java.io.Serializable;
import java.util.List;

/**
 * 首页模块--考试
 *
 */
public class Heading implements Serializable {
    // 标题
    private String title;

    // 子项成绩
    private List<Question> quetionLists;

    /**
     * Leaves the question list null; HeadingJSON uses this constructor and sets the list right
     * after.
     */
    public Heading(String title) {
        this.title = title;
    }

    public Heading(String title, List<Question> quetionLists) {
        this.title = title;
        this.quetionLists = quetionLists;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<Question> getQuetionLists() {
        return quetionLists;
    }

    public void setQuetionLists(List<Question> quetionLists) {
        this.quetionLists = quetionLists;
    }
}
