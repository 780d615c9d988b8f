/*
 * Serializable record of one class session for a student: chapter and section names, date and
 * class time, description, the student's and the class's accuracy as strings, a path string, a
 * list of videos, an exam point, a performance status, a show flag and two ids. It carries no
 * logic; the full constructor and the setters are the only ways to fill it.
 */
package cn.alvarel.android.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 我的班级--最新班级model
 *
 */
public class MyClassModel implements Serializable {

    private int student_status; // 学生在课堂表现状态

    /**
     * Set by the constructor's first argument; feedback_id, declared at the end of the class, is
     * the second.
     */
    private int id;

    private String chapter; // 章节名称
    private String section; // 小节名
    private String date; // 课程发生日期
    private String class_time; // 课堂时间
    private String section_desctiption; // 课程描述

    /**
     * Accuracy values are kept as strings, so callers parse them before any comparison or
     * arithmetic.
     */
    private String student_accuracy; // 正确率
    private String class_accuracy; // 班级平均正确率
    private String android_path; // 跳转地址

    /**
     * Holds the caller's list reference, and getVideos returns that same list, so changes made
     * through either side are shared.
     */
    private ArrayList<String> videos; // 视频集合

    private String knowledge_point; // 考点

    private int is_show; // 是否显示

    /**
     * Leaves all ints at 0 and all strings and the video list null.
     */
    public MyClassModel() {
        super();
    }

    /**
     * Parameter order differs from field order: id, feedback_id, chapter, section, date, the two
     * accuracies, android_path, knowledge_point, class_time, section_desctiption, then the ints
     * student_status and is_show, then the video list. Many adjacent String parameters mean a swap
     * still compiles, so callers must follow this order.
     */
    public MyClassModel(int id, int feedback_id, String chapter, String section, String date, String student_accuracy, String class_accuracy, String android_path, String knowledge_point, String class_time,
                        String section_desctiption, int student_status, int is_show, ArrayList<String> videos) {
        super();
        this.id = id;
        this.feedback_id = feedback_id;
        this.chapter = chapter;
        this.section = section;
        this.date = date;
        this.student_accuracy = student_accuracy;
        this.class_accuracy = class_accuracy;
        this.android_path = android_path;
        this.knowledge_point = knowledge_point;
        this.class_time = class_time;
        this.section_desctiption = section_desctiption;
        this.student_status = student_status;
        this.is_show = is_show;
        this.videos = videos;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getFeedback_id() {
        return feedback_id;
    }

    public void setFeedback_id(int feedback_id) {
        this.feedback_id = feedback_id;
    }

    public String getChapter() {
        return chapter;
    }

    public void setChapter(String chapter) {
        this.chapter = chapter;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStudent_accuracy() {
        return student_accuracy;
    }

    public void setStudent_accuracy(String student_accuracy) {
        this.student_accuracy = student_accuracy;
    }

    public String getClass_accuracy() {
        return class_accuracy;
    }

    public void setClass_accuracy(String class_accuracy) {
        this.class_accuracy = class_accuracy;
    }

    public String getAndroid_path() {
        return android_path;
    }

    public void setAndroid_path(String android_path) {
        this.android_path = android_path;
    }

    public String getKnowledge_point() {
        return knowledge_point;
    }

    public void setKnowledge_point(String knowledge_point) {
        this.knowledge_point = knowledge_point;
    }

    public String getClass_time() {
        return class_time;
    }

    public void setClass_time(String class_time) {
        this.class_time = class_time;
    }

    public String getSection_desctiption() {
        return section_desctiption;
    }

    public void setSection_desctiption(String section_desctiption) {
        this.section_desctiption = section_desctiption;
    }

    public int getStudent_status() {
        return student_status;
    }

    public void setStudent_status(int student_status) {
        this.student_status = student_status;
    }

    public int getIs_show() {
        return is_show;
    }

    public void setIs_show(int is_show) {
        this.is_show = is_show;
    }

    public ArrayList<String> getVideos() {
        return videos;
    }

    public void setVideos(ArrayList<String> videos) {
        this.videos = videos;
    }

    /**
     * Declared after the methods but set as the constructor's second argument.
     */
    private int feedback_id; // 反馈id

}
