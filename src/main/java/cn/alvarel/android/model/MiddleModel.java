package cn.alvarel.android.model;

/**
 * One row of the practice analysis (error_knowlegge_list entry): row number, knowledge point,
 * its description, and the error and total counts with their rate.
 */
public class MiddleModel {
    private int id;
    private int knowledge_id;
    private String description;
    private int total;
    private int error;
    private int rate;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setKnowledge_id(int knowledge_id) {
        this.knowledge_id = knowledge_id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }
}
