/*
 * Plain holder for one test result row, filled through setters and read through getters. Every
 * field is a String, an int or a boolean, so default Java serialization writes all of them when
 * the bean is stored or passed inside a list.
 */
package cn.alvarel.android.model;

import java.io.Serializable;

/**
 * One row of the physical-health table: its group (id, mTitle) and test item (type_id, project),
 * the measured value, result, level with its background drawable, share (accounting) and the ids
 * that open its detail. Serializable because V2_PhysicalHealthListBean holds it.
 */
public class V2_PhysicalHealthBean implements Serializable {

    private String id;
    private String mTitle;
    private String type_id;
    private String project;
    /**
     * Measured value and result stay separate strings; nothing here derives one from the other.
     */
    private String value;
    private String result;
    /**
     * Kept as text and returned unchanged by their getters.
     */
    private String grade_id;
    private String score_id;
    private String level;
    /**
     * A drawable resource id kept next to the level text; left unset it is 0, which Android never
     * hands out as a resource id.
     */
    private int levelBGID;
    /**
     * The share value, stored as the text given.
     */
    private String accounting;
    private boolean isNeedEnter;

    public void setId(String id) {
        this.id = id;
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getGrade_id() {
        return grade_id;
    }

    public void setGrade_id(String grade_id) {
        this.grade_id = grade_id;
    }

    public String getScore_id() {
        return score_id;
    }

    public void setScore_id(String score_id) {
        this.score_id = score_id;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public int getLevelBGID() {
        return levelBGID;
    }

    public void setLevelBGID(int levelBGID) {
        this.levelBGID = levelBGID;
    }

    public String getAccounting() {
        return accounting;
    }

    public void setAccounting(String accounting) {
        this.accounting = accounting;
    }

    public void setIsNeedEnter(boolean isNeedEnter) {
        this.isNeedEnter = isNeedEnter;
    }
}
