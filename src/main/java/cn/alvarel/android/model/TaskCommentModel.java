/*
 * Plain holder for one comment, with a getter and setter per field; sex is the only int, and the
 * other fields are text returned as set.
 */
package cn.alvarel.android.model;

/**
 * A comment on a mind-task result: avatar, name, sex (1 woman), time created and text.
 */
public class TaskCommentModel {
    private String avatar;
    private String name;
    /**
     * An int, so a comment whose sex was never set reads 0, not null.
     */
    private int sex;
    /**
     * Kept as text; no date parsing happens here.
     */
    private String created;
    private String content;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
