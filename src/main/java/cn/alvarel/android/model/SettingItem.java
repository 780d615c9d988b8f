/*
 * One row of a settings list: an image resource id, a name resource id and a flag for showing a
 * circle. All three are set together by the constructor and can be changed later through setters.
 */
package cn.alvarel.android.model;

/**
 * 设置item的资源
 */
public class SettingItem {
    private int imgResId;   // 图片资源id
    private int nameResId;  // 名字资源
    private boolean showCircle; // 是否显示圈圈

    /**
     * Nothing checks that the two ints refer to real resources; a bad id only fails where it is
     * looked up.
     */
    public SettingItem(int imgResId, int nameResId, boolean showCircle) {
        this.imgResId = imgResId;
        this.nameResId = nameResId;
        this.showCircle = showCircle;
    }

    public int getImgResId() {
        return imgResId;
    }

    public void setImgResId(int imgResId) {
        this.imgResId = imgResId;
    }

    public int getNameResId() {
        return nameResId;
    }

    public void setNameResId(int nameResId) {
        this.nameResId = nameResId;
    }

    public boolean isShowCircle() {
        return showCircle;
    }

    public void setShowCircle(boolean showCircle) {
        this.showCircle = showCircle;
    }
}
