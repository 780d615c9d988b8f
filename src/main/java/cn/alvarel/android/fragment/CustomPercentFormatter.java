/*
 * Formats a chart value with at most one decimal and a percent sign.
 */
package cn.alvarel.android.fragment;

import com.github.mikephil.charting.utils.ValueFormatter;

import java.text.DecimalFormat;

/**
 * Chart values are percentages: 85 shows "85%" and 85.5 shows "85.5%".
 */
class CustomPercentFormatter implements ValueFormatter {

    /**
     * Rounds to one decimal: 85.56 gives 85.6%, and 85.0 gives 85%.
     */
    private DecimalFormat mFormat = new DecimalFormat("0.#");

    @Override
    public String getFormattedValue(float v) {
        return mFormat.format(v) + "%";
    }
}
