/*
 * Holds one serializable record made of text fields and an optional list of strings. It is filled
 * either through the five-argument constructor or field by field through the setters. No method
 * reads or changes any field other than its own, so each getter returns what was last stored, or
 * null if nothing was.
 */
package cn.alvarel.android.model;

import java.io.Serializable;
import java.util.ArrayList;

public class V2_HeartDevelopResultUpModel implements Serializable{

    private String result_up_sex;

    public String getResult_up_sex() {
        return result_up_sex;
    }

    public void setResult_up_sex(String result_up_sex) {
        this.result_up_sex = result_up_sex;
    }

    private String result_up_img;

    public String getResult_up_img() {
        return result_up_img;
    }

    /**
     * Neither constructor sets this field, so it stays null until setmUrls is called, and callers
     * reading it must handle null.
     */
    private ArrayList<String> mUrls;

    private String result_up_name;

    private String result_up_time;

    private String result_up_content;

    private String result_up_stu_content;

    public V2_HeartDevelopResultUpModel() {
    }

    /**
     * Leaves result_up_sex and mUrls null. All five parameters are Strings, so swapping two
     * arguments compiles without any warning.
     */
    public V2_HeartDevelopResultUpModel(String result_up_img, String result_up_name, String result_up_time, String result_up_content, String result_up_stu_content) {
        this.result_up_img = result_up_img;
        this.result_up_name = result_up_name;
        this.result_up_time = result_up_time;
        this.result_up_content = result_up_content;
        this.result_up_stu_content = result_up_stu_content;
    }

    public void setResult_up_img(String result_up_img) {
        this.result_up_img = result_up_img;
    }

    public String getResult_up_name() {
        return result_up_name;
    }

    public void setResult_up_name(String result_up_name) {
        this.result_up_name = result_up_name;
    }

    public String getResult_up_time() {
        return result_up_time;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes made through the returned
     * reference also change this object.
     */
    public ArrayList<String> getmUrls() {
        return mUrls;
    }

    public void setmUrls(ArrayList<String> mUrls) {
        this.mUrls = mUrls;
    }

    public void setResult_up_time(String result_up_time) {
        this.result_up_time = result_up_time;
    }

    public String getResult_up_content() {
        return result_up_content;
    }

    public void setResult_up_content(String result_up_content) {
        this.result_up_content = result_up_content;
    }

    public String getResult_up_stu_content() {
        return result_up_stu_content;
    }

    public void setResult_up_stu_content(String result_up_stu_content) {
        this.result_up_stu_content = result_up_stu_content;
    }

}
