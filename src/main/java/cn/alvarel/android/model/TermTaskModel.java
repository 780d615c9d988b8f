package cn.alvarel.android.model;

/**
 * A term of the parent-school side list ("cat_data" entry): the term id and its task count.
 */
public class TermTaskModel {
    private String termId;
    private String number;

    public String getTermId() {
        return termId;
    }

    public void setTermId(String termId) {
        this.termId = termId;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
