/*
 * Plain holder for one task row: each of the six fields is a String with a getter and setter, and
 * nothing here checks or converts a value, so an unset field reads as null.
 */
package cn.alvarel.android.model;

/**
 * A parent-school task ("lists" entry): completed id, title, created time, descriptions, status
 * and how many finished it.
 */
public class ParentTaskModel {
    private String completedId;
    private String title;
    private String createdTime;
    private String descriptions;
    /**
     * Whatever status text was set is returned unchanged; no values are checked here.
     */
    private String status;
    /**
     * A count held as text; a caller that needs a number must parse it and handle null.
     */
    private String finishNum;

    public String getCompletedId() {
        return completedId;
    }

    public void setCompletedId(String completedId) {
        this.completedId = completedId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getDescriptions() {
        return descriptions;
    }

    public void setDescriptions(String descriptions) {
        this.descriptions = descriptions;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFinishNum() {
        return finishNum;
    }

    public void setFinishNum(String finishNum) {
        this.finishNum = finishNum;
    }
}
