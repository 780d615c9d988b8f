/*
 * Holds a task's target and text, a picture URL, a participant count kept as text and a finished
 * flag. Every field starts null, since no constructor is declared.
 */
package cn.alvarel.android.model;

public class TaskModel {
    private String target;
    private String task;
    private String picUrl;//老师头像
    private String stuCount;//参与家长/总数
    /**
     * Boxed Boolean that is null until set; using it directly in an if unboxes it and throws
     * NullPointerException while null.
     */
    private Boolean taskIsFinish;

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getTask() {
        return task;
    }

    public void setTask(String task) {
        this.task = task;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getStuCount() {
        return stuCount;
    }

    public void setStuCount(String stuCount) {
        this.stuCount = stuCount;
    }

    public Boolean getTaskIsFinish() {
        return taskIsFinish;
    }

    public void setTaskIsFinish(Boolean taskIsFinish) {
        this.taskIsFinish = taskIsFinish;
    }
}
