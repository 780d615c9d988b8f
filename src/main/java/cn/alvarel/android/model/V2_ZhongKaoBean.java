package cn.alvarel.android.model;

/**
 * The senior-exam sports level page (detail.json): its id and the HTML from "product".
 */
public class V2_ZhongKaoBean {

    private int id;
    private String content;

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
