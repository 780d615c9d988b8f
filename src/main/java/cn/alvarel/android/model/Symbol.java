package cn.alvarel.android.model;

import java.io.Serializable;

/**
 * One option of a choice question: its letter and whether it is picked. Serializable because
 * QuestionModel holds it.
 */
public class Symbol implements Serializable {
    private char value;
    private boolean symbol;

    public char getValue() {
        return value;
    }

    public void setValue(char value) {
        this.value = value;
    }

    public boolean isSymbol() {
        return symbol;
    }

    public void setSymbol(boolean symbol) {
        this.symbol = symbol;
    }
}
