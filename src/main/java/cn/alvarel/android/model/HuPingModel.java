/*
 * Serializable holder for a student id, an id and a user name, all strings, with plain getters and
 * setters and no logic of its own.
 */
package cn.alvarel.android.model;

import java.io.Serializable;

public class HuPingModel implements Serializable {

    private String student_id;
    private String id;
    private String mUserName;

    public String getStudent_id() {
        return student_id;
    }

    public void setStudent_id(String student_id) {
        this.student_id = student_id;
    }

    public String getId() {
        return id;
    }

    public HuPingModel() {
        super();
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getmUserName() {
        return mUserName;
    }

    /**
     * Sets only id and mUserName; student_id stays null until setStudent_id is called.
     */
    public HuPingModel(String id, String mUserName) {
        super();
        this.id = id;
        this.mUserName = mUserName;
    }

    public void setmUserName(String mUserName) {
        this.mUserName = mUserName;
    }
}
