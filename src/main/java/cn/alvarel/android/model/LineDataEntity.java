/*
 * Serializable record of one exam's result row: exam info id, exam name, beat, average and score,
 * all stored as strings with plain accessors.
 */
package cn.alvarel.android.model;

import java.io.Serializable;

public class LineDataEntity implements Serializable {
    private String exam_info_id;
    private String exam_name;
    /**
     * beat, average and score are strings, so any numeric use needs parsing, which can fail on
     * non-numeric text.
     */
    private String beat;
    private String average;
    private String score;

    public String getExam_info_id() {
        return exam_info_id;
    }

    public void setExam_info_id(String exam_info_id) {
        this.exam_info_id = exam_info_id;
    }

    public String getExam_name() {
        return exam_name;
    }

    public void setExam_name(String exam_name) {
        this.exam_name = exam_name;
    }

    public String getBeat() {
        return beat;
    }

    public void setBeat(String beat) {
        this.beat = beat;
    }

    public String getAverage() {
        return average;
    }

    public void setAverage(String average) {
        this.average = average;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

}
