/*
 * Holds one item of a health detail result: a level string, an int result, a standard string and
 * an int isNeedBlob value, each with plain accessors.
 */
package cn.alvarel.android.model;

import java.io.Serializable;

/**体质健康度bean类
 */
public class V2_PhysicalHealthDetailsBean implements Serializable{
    private String  standard;

    public V2_PhysicalHealthDetailsBean() {

    }
    public String getStandard() {
        return standard;
    }

    public void setStandard(String standard) {
        this.standard = standard;
    }

    public int getIsNeedBlob() {
        return isNeedBlob;
    }

    public void setIsNeedBlob(int isNeedBlob) {
        this.isNeedBlob = isNeedBlob;
    }

    private int isNeedBlob;

    public int getmResult() {
        return mResult;
    }

    public void setmResult(int mResult) {
        this.mResult = mResult;
    }

    private int mResult;

    public String getmLevel() {
        return mLevel;
    }

    public void setmLevel(String mLevel) {
        this.mLevel = mLevel;
    }

    private String mLevel;
    /**
     * The arguments run mLevel, mResult, standard, isNeedBlob, which is not the order the fields
     * are declared in. The no-argument constructor leaves both ints at 0 and both strings null.
     */
    public V2_PhysicalHealthDetailsBean(String mLevel, int mResult, String standard, int isNeedBlob) {
        this.mLevel = mLevel;
        this.mResult = mResult;
        this.standard = standard;
        this.isNeedBlob = isNeedBlob;
    }

}
