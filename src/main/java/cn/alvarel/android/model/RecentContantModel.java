package cn.alvarel.android.model;

import java.io.Serializable;

/**
 * One row of the recent conversations: the teacher (id, name, avatar, sex) joined with the latest
 * message (id, content, type, date) and the unread count as text. Serializable because the list
 * is also kept in shared preferences.
 */
public class RecentContantModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String msgId;
    private String name;
    private String avartar;
    private String sex;
    private String content;
    private String type;
    private String date;
    private String unreadCount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvartar() {
        return avartar;
    }

    public void setAvartar(String avartar) {
        this.avartar = avartar;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(String unreadCount) {
        this.unreadCount = unreadCount;
    }
}
