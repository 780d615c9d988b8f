/*
 * Plain holder for a task's detail; all eight fields are Strings kept exactly as set, with no
 * parsing or checks.
 */
package cn.alvarel.android.model;

/**
 * The detail of a mind task ("details" object): target, title, HTML content, start and end
 * times, status, completed id and source.
 */
public class TaskDetailModel {
    private String target;
    private String title;
    /**
     * HTML held as raw text; nothing here escapes or strips it, so the caller that renders it
     * decides how.
     */
    private String content;
    /**
     * Start and end times stay as text; nothing here checks that the start comes before the end.
     */
    private String startTime;
    private String endTime;
    private String status;
    private String completedId;
    /**
     * The source text, returned by getFrom as it was set.
     */
    private String from;

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setCompletedId(String completedId) {
        this.completedId = completedId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }
}
