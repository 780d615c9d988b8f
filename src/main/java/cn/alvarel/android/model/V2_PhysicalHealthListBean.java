/*
 * Collects a summary of health scores, all kept as Strings, together with a list of
 * V2_PhysicalHealthBean entries. Each field is set through the seven-argument constructor or its
 * own setter and is returned exactly as stored.
 */
package cn.alvarel.android.model;

import java.io.Serializable;
import java.util.ArrayList;

/**体质健康bean类
 */
public class V2_PhysicalHealthListBean implements Serializable{


    /**
     * Scores, level and beat are Strings rather than numbers, so any arithmetic or comparison
     * needs parsing first. A non-numeric value only fails at that parsing step.
     */
    private String standard_score;

    private String total_score;

    private String class_best_score;

    private String total_level;

    private String average_score;

    public String getStandard_score() {
        return standard_score;
    }
    private String beat;

    public void setStandard_score(String standard_score) {
        this.standard_score = standard_score;
    }

    public String getTotal_score() {
        return total_score;
    }

    public void setTotal_score(String total_score) {
        this.total_score = total_score;
    }

    public String getClass_best_score() {
        return class_best_score;
    }

    public void setClass_best_score(String class_best_score) {
        this.class_best_score = class_best_score;
    }

    public String getTotal_level() {
        return total_level;
    }

    public void setTotal_level(String total_level) {
        this.total_level = total_level;
    }

    public String getAverage_score() {
        return average_score;
    }

    public void setAverage_score(String average_score) {
        this.average_score = average_score;
    }

    public String getBeat() {
        return beat;
    }

    public void setBeat(String beat) {
        this.beat = beat;
    }

    public ArrayList<V2_PhysicalHealthBean> getBeans() {
        return beans;
    }

    public void setBeans(ArrayList<V2_PhysicalHealthBean> beans) {
        this.beans = beans;
    }

    public V2_PhysicalHealthListBean() {
    }


    /**
     * Java serialization of this object also writes each list element. It therefore fails with
     * NotSerializableException unless the V2_PhysicalHealthBean elements are serializable.
     */
    private ArrayList<V2_PhysicalHealthBean> beans;


    /**
     * The six Strings come first, in declaration order, and the list comes last. Because the
     * Strings share one type, a misordered argument compiles and lands in the wrong field.
     */
    public V2_PhysicalHealthListBean(String standard_score, String total_score, String class_best_score, String total_level, String average_score, String beat, ArrayList<V2_PhysicalHealthBean> beans) {
        this.standard_score = standard_score;
        this.total_score = total_score;
        this.class_best_score = class_best_score;
        this.total_level = total_level;
        this.average_score = average_score;
        this.beat = beat;
        this.beans = beans;
    }


}
