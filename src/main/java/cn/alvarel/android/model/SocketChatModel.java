package cn.alvarel.android.model;

/**
 * One chat message with a teacher, as shown in the chat list and stored in the MESSAGE table.
 * Two messages are equal when their msgId is, so a message loaded twice is shown once.
 */
public class SocketChatModel {

    /** Row id in the MESSAGE table; null until the message is first inserted. */
    private Long id;
    private String msgId;
    private String sendId;
    private String recId;
    /** Text, or the image key or path for type "2". */
    private String content;
    /** "1" text, "2" image. */
    private String type;
    /** Milliseconds as text. */
    private String date;
    /** 0 pending, 1 delivered. */
    private int status;
    private boolean from_me;
    /** Set when no delivery ack came in time, so the row offers a resend. */
    private boolean isResend;

    public SocketChatModel() {
    }

    public SocketChatModel(Long id, String msgId, String sendId, String recId, String content, String type,
                           String date, int status, boolean from_me, boolean isResend) {
        this.id = id;
        this.msgId = msgId;
        this.sendId = sendId;
        this.recId = recId;
        this.content = content;
        this.type = type;
        this.date = date;
        this.status = status;
        this.from_me = from_me;
        this.isResend = isResend;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getSendId() {
        return sendId;
    }

    public void setSendId(String sendId) {
        this.sendId = sendId;
    }

    public String getRecId() {
        return recId;
    }

    public void setRecId(String recId) {
        this.recId = recId;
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isFrom_me() {
        return from_me;
    }

    public void setFrom_me(boolean from_me) {
        this.from_me = from_me;
    }

    public boolean isResend() {
        return isResend;
    }

    public void setIsResend(boolean isResend) {
        this.isResend = isResend;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SocketChatModel)) {
            return false;
        }
        String other = ((SocketChatModel) o).msgId;
        return msgId == null ? other == null : msgId.equals(other);
    }

    @Override
    public int hashCode() {
        return msgId == null ? 0 : msgId.hashCode();
    }
}
