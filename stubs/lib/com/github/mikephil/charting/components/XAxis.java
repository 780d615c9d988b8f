/*
 * Stand-in for the MPAndroidChart x axis, part of a replacement for that chart renderer, which is not
 * served.
 */
package com.github.mikephil.charting.components;

/** The x axis of a chart; its labels are the data's x values, drawn above or below the plot. */
public class XAxis extends ComponentBase {

    public enum XAxisPosition {
        TOP, BOTTOM
    }

    private XAxisPosition mPosition = XAxisPosition.TOP;

    public void setPosition(XAxisPosition position) {
        mPosition = position;
    }

    public XAxisPosition getPosition() {
        return mPosition;
    }
}
