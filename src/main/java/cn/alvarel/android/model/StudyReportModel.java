/*
 * Holds a list of exam term strings and a grade string. No constructor is declared, so both start
 * null until their setters run.
 */
package cn.alvarel.android.model;

import java.util.ArrayList;

public class StudyReportModel {
    private ArrayList<String> examTerms;
    private String grade;
    public ArrayList<String> getExamTerms() {
        return examTerms;
    }
    public void setExamTerms(ArrayList<String> examTerms) {
        this.examTerms = examTerms;
    }
    public String getGrade() {
        return grade;
    }
    public void setGrade(String grade) {
        this.grade = grade;
    }
}
