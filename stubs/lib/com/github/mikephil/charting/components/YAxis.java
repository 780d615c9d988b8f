/*
 * Stand-in for the MPAndroidChart y axis, part of a replacement for that chart renderer, which is not
 * served.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.utils.ValueFormatter;

/** A value axis of a chart (left or right), with its range rule and its label formatter. */
public class YAxis extends ComponentBase {

    public enum AxisDependency {
        LEFT, RIGHT
    }

    private boolean mStartAtZero = true;
    private ValueFormatter mValueFormatter;

    /** When true the axis range always includes 0; otherwise it spans the data only. */
    public void setStartAtZero(boolean startAtZero) {
        mStartAtZero = startAtZero;
    }

    public boolean isStartAtZeroEnabled() {
        return mStartAtZero;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return mValueFormatter;
    }
}
