/*
 * Stand-in for the MPAndroidChart legend, part of a replacement for that chart renderer, which is not
 * served.
 */
package com.github.mikephil.charting.components;

/** The legend below a chart: a colour mark and the label of each data set. */
public class Legend extends ComponentBase {
}
