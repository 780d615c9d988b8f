/*
 * Stand-in for the MPAndroidChart value formatter, part of a replacement for that chart renderer,
 * which is not served.
 */
package com.github.mikephil.charting.utils;

/** Turns a chart value into the label drawn for it. */
public interface ValueFormatter {
    String getFormattedValue(float value);
}
