package cn.alvarel.android.model;

/**
 * A file attached to a practice (file_urls entry): type 0 is an image, any other type a document.
 */
public class FileModel {
    private int type;
    private String url;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
