/*
 * Holds one mind activity's detail for display as five strings, each with a plain getter and
 * setter and no checks. A fresh instance has every field null until its setter is called, so a
 * screen reading it before filling it gets nulls.
 */
package cn.alvarel.android.model;

/**
 * The detail of a mind activity (details.json): title, type name, publisher, time and HTML content.
 */
public class HeartDeveloperDetailsModel {
    private String title;
    private String type;
    private String user;
    private String time;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
