/*
 * Labels a chart value as a rank by truncating it toward zero and negating it, so -3.7 becomes
 * "3名".
 */
package cn.alvarel.android.fragment;

import com.github.mikephil.charting.utils.ValueFormatter;

class RankValueFormatter implements ValueFormatter {
    @Override
    public String getFormattedValue(float v) {
        return (0 - (int) v) + "名";
    }
}
