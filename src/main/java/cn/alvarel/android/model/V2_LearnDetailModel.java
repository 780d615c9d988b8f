/*
 * Stores one detail record as serializable fields: a class name, three float marks, a level string
 * and two analysis texts. It computes no derived values.
 */
package cn.alvarel.android.model;

import java.io.Serializable;

public class V2_LearnDetailModel implements Serializable {
    private String d_class_analyze;
    private String d_class_analyze_content;
    private String mClass;
    private float mExamarks;
    private float mGrademarks;
    private float mMarks;
    private String mLevel;

    /**
     * Leaves the three marks at 0.0 and all four strings at null until the setters run.
     */
    public V2_LearnDetailModel() {
    }

    /**
     * The parameters run in a different order from the field declarations, with mClass first and
     * the two analysis texts last. The three floats share one type, so passing mExamarks,
     * mGrademarks and mMarks in the wrong order still compiles and silently swaps the values.
     */
    public V2_LearnDetailModel(String mClass, float mExamarks, float mGrademarks, float mMarks, String mLevel, String d_class_analyze, String d_class_analyze_content) {
        this.mClass = mClass;
        this.mExamarks = mExamarks;
        this.mGrademarks = mGrademarks;
        this.mMarks = mMarks;
        this.mLevel = mLevel;
        this.d_class_analyze = d_class_analyze;
        this.d_class_analyze_content = d_class_analyze_content;
    }

    public String getmClass() {
        return mClass;
    }

    public void setmClass(String mClass) {
        this.mClass = mClass;
    }

    public float getmExamarks() {
        return mExamarks;
    }

    public void setmExamarks(float mExamarks) {
        this.mExamarks = mExamarks;
    }

    public float getmGrademarks() {
        return mGrademarks;
    }

    public void setmGrademarks(float mGrademarks) {
        this.mGrademarks = mGrademarks;
    }

    public float getmMarks() {
        return mMarks;
    }

    public void setmMarks(float mMarks) {
        this.mMarks = mMarks;
    }

    public String getmLevel() {
        return mLevel;
    }

    public void setmLevel(String mLevel) {
        this.mLevel = mLevel;
    }

    public String getD_class_analyze() {
        return d_class_analyze;
    }

    public void setD_class_analyze(String d_class_analyze) {
        this.d_class_analyze = d_class_analyze;
    }

    public String getD_class_analyze_content() {
        return d_class_analyze_content;
    }

    public void setD_class_analyze_content(String d_class_analyze_content) {
        this.d_class_analyze_content = d_class_analyze_content;
    }
}
