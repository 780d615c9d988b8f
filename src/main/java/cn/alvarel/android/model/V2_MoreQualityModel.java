/*
 * Stores one serializable record made entirely of Strings: an id, four texts including a time and
 * a finish value, and four more texts named myself, students, parent and teacher. Each field has a
 * getter and a setter, and nothing is parsed or checked.
 */
package cn.alvarel.android.model;

import java.io.Serializable;

public class V2_MoreQualityModel implements Serializable{
    private String more_quality_text;
    private String more_quality_manager;
    /**
     * The time and finish values are kept as raw Strings, so any date or number meaning must be
     * parsed by whoever reads this object.
     */
    private String more_quality_time;
    private String more_quality_finish;
    private String id;

    /**
     * The id accessors sit ahead of the remaining field declarations. Java serialization matches
     * fields by name, not by declaration order, so this position changes nothing.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    private String myself;
    private String students;
    private String parent;
    private String teacher;

    /**
     * Leaves every field null.
     */
    public V2_MoreQualityModel() {
    }

    /**
     * Takes nine Strings in declaration order, with id fifth. Because every parameter has the same
     * type, a misplaced argument compiles and is stored in the wrong field.
     */
    public V2_MoreQualityModel(String more_quality_text, String more_quality_manager, String more_quality_time, String more_quality_finish, String id, String myself, String students, String parent, String teacher) {
        this.more_quality_text = more_quality_text;
        this.more_quality_manager = more_quality_manager;
        this.more_quality_time = more_quality_time;
        this.more_quality_finish = more_quality_finish;
        this.id = id;
        this.myself = myself;
        this.students = students;
        this.parent = parent;
        this.teacher = teacher;
    }

    public String getMore_quality_text() {
        return more_quality_text;
    }

    public void setMore_quality_text(String more_quality_text) {
        this.more_quality_text = more_quality_text;
    }

    public String getMore_quality_manager() {
        return more_quality_manager;
    }

    public void setMore_quality_manager(String more_quality_manager) {
        this.more_quality_manager = more_quality_manager;
    }

    public String getMore_quality_time() {
        return more_quality_time;
    }

    public void setMore_quality_time(String more_quality_time) {
        this.more_quality_time = more_quality_time;
    }

    public String getMore_quality_finish() {
        return more_quality_finish;
    }

    public void setMore_quality_finish(String more_quality_finish) {
        this.more_quality_finish = more_quality_finish;
    }

    public String getMyself() {
        return myself;
    }

    public void setMyself(String myself) {
        this.myself = myself;
    }

    public String getStudents() {
        return students;
    }

    public void setStudents(String students) {
        this.students = students;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public String getTeacher() {
        return teacher;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }
}
