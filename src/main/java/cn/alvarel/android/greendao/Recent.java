package cn.alvarel.android.greendao;

/**
 * Entity mapped to table RECENT: one recent conversation, keyed by the contact's id, with the id of
 * its latest message and the unread count as text.
 */
public class Recent {

    private String id;
    private String msg_id;
    private String unread;

    public Recent(String id, String msg_id, String unread) {
        this.id = id;
        this.msg_id = msg_id;
        this.unread = unread;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public String getUnread() {
        return unread;
    }

    public void setUnread(String unread) {
        this.unread = unread;
    }

}
