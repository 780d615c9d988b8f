/*
 * Describes one task record: id, text, type name, type, time, status text, and int flags for
 * pictures, reviews, comments, published state and a status code. It crosses Android components as
 * a Parcelable, and writeToParcel and CREATOR keep one order. CREATOR builds through the
 * nine-argument constructor plus two setters, because that constructor leaves is_content and
 * status_id unset.
 */
package cn.alvarel.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MoralityTaskModel implements Parcelable {

    protected MoralityTaskModel(Parcel in) {
        taskId = in.readInt();
        text = in.readString();
        type = in.readString();
        time = in.readString();
        status = in.readString();
        is_pics = in.readInt();
        is_reviews = in.readInt();
        is_comments = in.readInt();
        is_content = in.readInt();
        status_id = in.readInt();
    }

    /**
     * Neither public constructor sets is_content or status_id; both hold 0 unless a setter or the
     * parcel path fills them.
     */
    public int getIs_content() {
        return is_content;
    }

    public void setIs_content(int is_content) {
        this.is_content = is_content;
    }

    /**
     * The flag fields are plain ints, and nothing here limits them to 0 or 1.
     */
    public int getIs_pics() {
        return is_pics;
    }

    public void setIs_pics(int is_pics) {
        this.is_pics = is_pics;
    }

    public int getIs_reviews() {
        return is_reviews;
    }

    public void setIs_reviews(int is_reviews) {
        this.is_reviews = is_reviews;
    }

    public int getIs_comments() {
        return is_comments;
    }

    public void setIs_comments(int is_comments) {
        this.is_comments = is_comments;
    }

    public int getStatus_id() {
        return status_id;
    }

    public void setStatus_id(int status_id) {
        this.status_id = status_id;
    }

    private int taskId;
    private String text;
    private String typeName;
    private String type;
    private String time;
    private String status;
    private int is_pics; //是否包含图片
    private int is_reviews;//是否包含评论
    private int is_comments;//是否包含点评
    private int is_content;//是否是发布状态
    private int status_id;//发布状态码

    /**
     * Leaves every int at 0 and every string null.
     */
    public MoralityTaskModel(){
        super();
    }

    /**
     * Takes the fields in declaration order from taskId through is_comments. Adjacent String
     * parameters can be swapped without a compile error, so callers must keep this order.
     */
    public MoralityTaskModel(int taskId,String text,String typeName,String type,String time,String status,int is_pics,int is_reviews, int is_comments){
        this.taskId = taskId;
        this.text = text;
        this.typeName = typeName;
        this.type = type;
        this.time = time;
        this.status = status;
        this.is_pics = is_pics;
        this.is_reviews = is_reviews;
        this.is_comments = is_comments;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes eleven fields: one int, five strings, then five ints, ending with is_content and
     * status_id.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(taskId);
        dest.writeString(text);
        dest.writeString(typeName);
        dest.writeString(type);
        dest.writeString(time);
        dest.writeString(status);
        dest.writeInt(is_pics);
        dest.writeInt(is_reviews);
        dest.writeInt(is_comments);
        dest.writeInt(is_content);
        dest.writeInt(status_id);
    }
    /**
     * Android finds this through the public static field named CREATOR when reading a
     * MoralityTaskModel out of a Parcel.
     */
    public static final Creator<MoralityTaskModel> CREATOR = new Creator<MoralityTaskModel>() {
        @Override
        public MoralityTaskModel createFromParcel(Parcel in) {
            // Reads in the same order writeToParcel wrote: taskId, text, typeName, type, time,
            // status, then the three flags, is_content and status_id. Changing either side alone
            // shifts every later value.
            MoralityTaskModel news = new MoralityTaskModel(in.readInt(), in.readString(), in.readString(),
                    in.readString(), in.readString(), in.readString(), in.readInt(), in.readInt(), in.readInt());
            // The nine-argument constructor leaves these two at 0, so the last two ints of the
            // parcel are read here, is_content before status_id.
            news.setIs_content(in.readInt());
            news.setStatus_id(in.readInt());
            return news;
        }
        @Override
        public MoralityTaskModel[] newArray(int size) {
            // Returns an array of length size with every slot null.
            return new MoralityTaskModel[size];
        }
    };
}
