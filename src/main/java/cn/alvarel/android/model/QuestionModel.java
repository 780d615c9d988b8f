/*
 * Serializable record of one answered question: completion and question ids, its number, an int
 * is_right value, a type id, name and answer text, an int nums, and an optional list of Symbol
 * objects.
 */
package cn.alvarel.android.model;

import java.io.Serializable;
import java.util.ArrayList;

public class QuestionModel implements Serializable {
    private int complete_id;
    private int question_id;
    private int number;
    private int is_right;
    private int type_id;
    private String name;
    private String answer;
    private int nums;
    /**
     * The full constructor does not take this list, so it stays null until setLists is called.
     */
    private ArrayList<Symbol> lists;

    /**
     * Leaves ints at 0 and both strings and the list null.
     */
    public QuestionModel() {
        super();
    }

    /**
     * Returns the stored list itself; callers share it rather than get a copy.
     */
    public ArrayList<Symbol> getLists() {
        return lists;
    }

    public void setLists(ArrayList<Symbol> lists) {
        this.lists = lists;
    }

    /**
     * Sets every field except lists; a caller that needs symbols must call setLists afterwards.
     */
    public QuestionModel(int complete_id, int question_id, int number, int is_right, int type_id, String name, String answer, int nums) {
        this.complete_id = complete_id;
        this.question_id = question_id;
        this.number = number;
        this.is_right = is_right;
        this.type_id = type_id;
        this.name = name;
        this.answer = answer;
        this.nums = nums;
    }


    public int getComplete_id() {
        return complete_id;
    }

    public void setComplete_id(int complete_id) {
        this.complete_id = complete_id;
    }

    public int getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(int question_id) {
        this.question_id = question_id;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    /**
     * Kept as an int exactly as given; this class adds no boolean view or range check.
     */
    public int getIs_right() {
        return is_right;
    }

    public void setIs_right(int is_right) {
        this.is_right = is_right;
    }

    public int getType_id() {
        return type_id;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public int getNums() {
        return nums;
    }

    public void setNums(int nums) {
        this.nums = nums;
    }


}
