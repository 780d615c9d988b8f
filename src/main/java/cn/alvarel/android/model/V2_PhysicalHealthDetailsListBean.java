/*
 * Groups a list of V2_PhysicalHealthDetailsBean items with four strings (title, grade, mark and
 * description). The whole tree is serializable because ArrayList and its element class both
 * implement Serializable.
 */
package cn.alvarel.android.model;

import java.io.Serializable;
import java.util.ArrayList;

/**体质健康度bean类
 */
public class V2_PhysicalHealthDetailsListBean implements Serializable{

    private String mtitle;

    private String mGrade;

    private String mMark;

    public V2_PhysicalHealthDetailsListBean() {
    }

    public String getMtitle() {
        return mtitle;
    }

    public void setMtitle(String mtitle) {
        this.mtitle = mtitle;
    }

    public String getmGrade() {
        return mGrade;
    }

    public void setmGrade(String mGrade) {
        this.mGrade = mGrade;
    }

    public String getmMark() {
        return mMark;
    }

    public void setmMark(String mMark) {
        this.mMark = mMark;
    }

    public String getmDesc() {
        return mDesc;
    }

    public void setmDesc(String mDesc) {
        this.mDesc = mDesc;
    }

    private String mDesc;

    /**
     * Returns the held list itself, so edits made through it change this object, and it is null
     * until it has been set.
     */
    public ArrayList<V2_PhysicalHealthDetailsBean> getLists() {
        return lists;
    }

    public void setLists(ArrayList<V2_PhysicalHealthDetailsBean> lists) {
        this.lists = lists;
    }

    private ArrayList<V2_PhysicalHealthDetailsBean> lists;

    /**
     * Takes the list first and the title last, the reverse of the field declarations. The four
     * String parameters share one type, so swapped arguments still compile.
     */
    public V2_PhysicalHealthDetailsListBean(ArrayList<V2_PhysicalHealthDetailsBean> lists, String mDesc, String mMark, String mGrade,String mtitle) {
        this.lists = lists;
        this.mDesc = mDesc;
        this.mMark = mMark;
        this.mGrade = mGrade;
        this.mtitle = mtitle;
    }

}
