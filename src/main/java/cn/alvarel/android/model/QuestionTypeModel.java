package cn.alvarel.android.model;

import java.io.Serializable;

/**
 * One of a practice's question_types: id (1 choice, 2 judge, 3 whiteboard, 4 handwriting), name
 * and title. Serializable because PracticeListModel holds it.
 */
public class QuestionTypeModel implements Serializable {
    private int id;
    private String name;
    private String title;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
