package cn.alvarel.android.model;

/**
 * One message of the older chat list (ChatListAdapter): its receiver's id and its text.
 */
public class Chat {

    private String receiver;
    private String content;

    public String getReceiver() {
        return receiver;
    }

    public String getContent() {
        return content;
    }
}
