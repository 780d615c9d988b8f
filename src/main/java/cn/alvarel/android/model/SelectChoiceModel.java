package cn.alvarel.android.model;

/**
 * One option row of ChoiceCharItemAdapter: the option text and, in multi-choice mode, whether it
 * is picked.
 */
public class SelectChoiceModel {
    private String answer;
    private boolean isSelect;

    public String getAnswer() {
        return answer;
    }

    public boolean isSelect() {
        return isSelect;
    }
}
