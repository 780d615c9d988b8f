/*
 * Stand-in for the MPAndroidChart chart-component base, part of a replacement for that chart
 * renderer, which is not served.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

/** What every chart part (axes, legend) has: whether it is drawn and its text colour. */
public abstract class ComponentBase {

    private boolean mEnabled = true;
    private int mTextColor = Color.BLACK;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public int getTextColor() {
        return mTextColor;
    }
}
