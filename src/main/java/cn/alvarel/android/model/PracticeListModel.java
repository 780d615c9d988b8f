/*
 * Serializable record of one exercise in a practice list. It holds ids, course and title text, and
 * the times twice: once as display strings and once as unix strings. Teacher and student status
 * each appear as both a number and a text. It also carries an is_show int and lists of errors and
 * question types. There is no logic here; it is filled either by the empty constructor and setters
 * or by the full constructor. Serializing it walks into both lists, so every element they hold
 * must itself be Serializable or writing fails with NotSerializableException.
 */
package cn.alvarel.android.model;

import java.io.Serializable;
import java.util.ArrayList;

public class PracticeListModel implements Serializable {
    private int exercise_id;
    private int course_id;
    private String course_name;
    private String title;
    private String create_time;
    private String start_time;
    private String end_time;
    private String teacher_name;
    /**
     * The numeric status and its text form below are separate fields; nothing here keeps them
     * consistent, so a caller changing one must set the other too.
     */
    private int teacher_status_num;
    private String teacher_status;
    private int student_status_num;
    private String student_status;
    /**
     * Stored as text like the display times; no conversion happens between start_time and
     * unix_start_time in this class.
     */
    private String unix_start_time;
    private String unix_end_time;
    private int is_show;
    /**
     * Null until set when the empty constructor is used, so readers should check before iterating.
     */
    private ArrayList<PracticeErrorModel> errors;
    private ArrayList<QuestionTypeModel> questionTypeModels;

    /**
     * Leaves every int at 0 and every String and list at null.
     */
    public PracticeListModel() {
        super();
    }

    /**
     * Both lists are kept by reference, so later changes to the caller's lists show up in this
     * object and the reverse.
     */
    public PracticeListModel(int exercise_id, int course_id, String course_name, String title, String create_time, String start_time, String end_time,
                             String teacher_name, int teacher_status_num, String teacher_status, int student_status_num, String student_status,
                             String unix_start_time, String unix_end_time, int is_show, ArrayList<PracticeErrorModel> errors, ArrayList<QuestionTypeModel> questionTypeModels) {
        this.exercise_id = exercise_id;
        this.course_id = course_id;
        this.course_name = course_name;
        this.title = title;
        this.create_time = create_time;
        this.start_time = start_time;
        this.end_time = end_time;
        this.teacher_name = teacher_name;
        this.teacher_status_num = teacher_status_num;
        this.teacher_status = teacher_status;
        this.student_status_num = student_status_num;
        this.student_status = student_status;
        this.unix_start_time = unix_start_time;
        this.unix_end_time = unix_end_time;
        this.is_show = is_show;
        this.errors = errors;
        this.questionTypeModels = questionTypeModels;
    }

    public int getExercise_id() {
        return exercise_id;
    }

    public void setExercise_id(int exercise_id) {
        this.exercise_id = exercise_id;
    }

    public int getCourse_id() {
        return course_id;
    }

    public void setCourse_id(int course_id) {
        this.course_id = course_id;
    }

    public String getCourse_name() {
        return course_name;
    }

    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public void setTeacher_name(String teacher_name) {
        this.teacher_name = teacher_name;
    }

    public int getTeacher_status_num() {
        return teacher_status_num;
    }

    public void setTeacher_status_num(int teacher_status_num) {
        this.teacher_status_num = teacher_status_num;
    }

    public String getTeacher_status() {
        return teacher_status;
    }

    public void setTeacher_status(String teacher_status) {
        this.teacher_status = teacher_status;
    }

    public int getStudent_status_num() {
        return student_status_num;
    }

    public void setStudent_status_num(int student_status_num) {
        this.student_status_num = student_status_num;
    }

    public String getStudent_status() {
        return student_status;
    }

    public void setStudent_status(String student_status) {
        this.student_status = student_status;
    }

    /**
     * Returns the stored list itself, not a copy; changes made through it alter this model.
     */
    public ArrayList<PracticeErrorModel> getErrors() {
        return errors;
    }

    public void setErrors(ArrayList<PracticeErrorModel> errors) {
        this.errors = errors;
    }

    public ArrayList<QuestionTypeModel> getQuestionTypeModels() {
        return questionTypeModels;
    }

    public void setQuestionTypeModels(ArrayList<QuestionTypeModel> questionTypeModels) {
        this.questionTypeModels = questionTypeModels;
    }

    public String getUnix_start_time() {
        return unix_start_time;
    }

    public void setUnix_start_time(String unix_start_time) {
        this.unix_start_time = unix_start_time;
    }

    public String getUnix_end_time() {
        return unix_end_time;
    }

    public void setUnix_end_time(String unix_end_time) {
        this.unix_end_time = unix_end_time;
    }

    /**
     * A plain int with no checked range; any value set here is kept as is.
     */
    public int getIs_show() {
        return is_show;
    }

    public void setIs_show(int is_show) {
        this.is_show = is_show;
    }


}
