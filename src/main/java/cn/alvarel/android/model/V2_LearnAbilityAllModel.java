/*
 * Carries one row of exam result data as plain serializable fields: an exam reference, a title,
 * integer scores, float class and grade averages, a level code with its text, and an int flag. The
 * class has no logic beyond storing and returning these values.
 */
package cn.alvarel.android.model;

import java.io.Serializable;

public class V2_LearnAbilityAllModel implements Serializable {

    private int exam_id;
    private int exam_info_id;
    private String title;
    private int subject_score  ;
    /**
     * The averages are float while subject_score and score are int, so comparing a score with an
     * average promotes the int to float.
     */
    private float class_avg ;
    private float grade_avg ;
    private int score  ;
    private int level ;
    private int is_show;
    private String level_title;

    public int getExam_id() {
        return exam_id;
    }

    public void setExam_id(int exam_id) {
        this.exam_id = exam_id;
    }

    /**
     * Leaves all numbers at 0 and both strings at null, so a caller cannot tell an unset score
     * from a real score of 0.
     */
    public V2_LearnAbilityAllModel() {
    }

    /**
     * Sets every field except exam_info_id, which stays 0 until setExam_info_id is called. The
     * three int parameters after grade_avg (score, level and is_show) share one type, so a wrong
     * order still compiles.
     */
    public V2_LearnAbilityAllModel(int exam_id, String title, int subject_score, float class_avg, float grade_avg, int score, int level, int is_show, String level_title) {
        this.exam_id = exam_id;
        this.title = title;
        this.subject_score = subject_score;
        this.class_avg = class_avg;
        this.grade_avg = grade_avg;
        this.score = score;
        this.level = level;
        this.is_show = is_show;
        this.level_title = level_title;
    }

    public int getExam_info_id() {
        return exam_info_id;
    }

    public void setExam_info_id(int exam_info_id) {
        this.exam_info_id = exam_info_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getSubject_score() {
        return subject_score;
    }

    public void setSubject_score(int subject_score) {
        this.subject_score = subject_score;
    }

    public float getClass_avg() {
        return class_avg;
    }

    public void setClass_avg(float class_avg) {
        this.class_avg = class_avg;
    }

    public float getGrade_avg() {
        return grade_avg;
    }

    public void setGrade_avg(float grade_avg) {
        this.grade_avg = grade_avg;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getIs_show() {
        return is_show;
    }

    public void setIs_show(int is_show) {
        this.is_show = is_show;
    }

    public String getLevel_title() {
        return level_title;
    }

    public void setLevel_title(String level_title) {
        this.level_title = level_title;
    }
}
