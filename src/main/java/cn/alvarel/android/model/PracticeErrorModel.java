package cn.alvarel.android.model;

import java.io.Serializable;

/**
 * One entry of a practice's error_questions: the question number and its state code ("0" wrong,
 * "1" right, "2" half right). Serializable because PracticeListModel holds it.
 */
public class PracticeErrorModel implements Serializable {
    private String number;
    private String state;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
