/*
 * Stand-in for the MPAndroidChart colour helpers, part of a replacement for that chart renderer,
 * which is not served.
 */
package com.github.mikephil.charting.utils;

import android.graphics.Color;

/** Colours for chart data sets. */
public final class ColorTemplate {

    private ColorTemplate() {
    }

    /** The light holo blue (#33B5E5). */
    public static int getHoloBlue() {
        return Color.rgb(0x33, 0xB5, 0xE5);
    }
}
