/*
 * Holds two nullable Integer values and one String for a single item, set by the constructor or
 * the setters and returned unchanged.
 */
package cn.alvarel.android.model;

import java.io.Serializable;

public class V2_MoreIndexModel implements Serializable{
    /**
     * These are boxed Integer rather than int, so they can be null, and unboxing a null getter
     * result into an int throws NullPointerException.
     */
    private Integer more_index_itme_img;
    private String more_index_itme_text;
    private Integer more_index_item_rightimg;

    /**
     * Leaves all three fields null, whereas the three-argument constructor takes them in
     * declaration order.
     */
    public V2_MoreIndexModel() {
    }

    public V2_MoreIndexModel(Integer more_index_itme_img, String more_index_itme_text, Integer more_index_item_rightimg) {
        this.more_index_itme_img = more_index_itme_img;
        this.more_index_itme_text = more_index_itme_text;
        this.more_index_item_rightimg = more_index_item_rightimg;
    }

    public Integer getMore_index_itme_img() {
        return more_index_itme_img;
    }

    public void setMore_index_itme_img(Integer more_index_itme_img) {
        this.more_index_itme_img = more_index_itme_img;
    }

    public String getMore_index_itme_text() {
        return more_index_itme_text;
    }

    public void setMore_index_itme_text(String more_index_itme_text) {
        this.more_index_itme_text = more_index_itme_text;
    }

    public Integer getMore_index_item_rightimg() {
        return more_index_item_rightimg;
    }

    public void setMore_index_item_rightimg(Integer more_index_item_rightimg) {
        this.more_index_item_rightimg = more_index_item_rightimg;
    }
}
