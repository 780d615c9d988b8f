/*
 * Stand-in for the MPAndroidChart line chart, a chart renderer that is not served: a plain View that
 * keeps the data and settings it is given and draws each data set as a simple polyline.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ValueFormatter;

import java.util.List;

/**
 * Line chart. It draws the plot area, the x labels, the enabled value axes (lowest and highest
 * value), each data set as a polyline with circles (and its values if enabled), the description at
 * the bottom right and a legend. There is no touch interaction; highlight and pinch zoom are only
 * kept.
 */
public class LineChart extends View {

    private LineData mData;
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Legend mLegend = new Legend();
    private String mDescription = "";
    private float mDescriptionTextSize = 9f;
    private int mDescriptionColor = Color.BLACK;
    private boolean mDrawGridBackground = true;
    private boolean mHighlightEnabled = true;
    private boolean mPinchZoom;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(LineData data) {
        mData = data;
        invalidate();
    }

    public LineData getData() {
        return mData;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setDescription(String description) {
        mDescription = description == null ? "" : description;
        invalidate();
    }

    public String getDescription() {
        return mDescription;
    }

    /** Size in dp of the description text. */
    public void setDescriptionTextSize(float size) {
        mDescriptionTextSize = size;
        invalidate();
    }

    public float getDescriptionTextSize() {
        return mDescriptionTextSize;
    }

    public void setDescriptionColor(int color) {
        mDescriptionColor = color;
        invalidate();
    }

    public int getDescriptionColor() {
        return mDescriptionColor;
    }

    /** Whether the plot area is filled light grey. */
    public void setDrawGridBackground(boolean draw) {
        mDrawGridBackground = draw;
        invalidate();
    }

    public boolean isDrawGridBackgroundEnabled() {
        return mDrawGridBackground;
    }

    /**
     * Highlighting is only stored here: nothing in this stub reads the flag, and it handles no
     * touches, while the library's chart marks the tapped value when highlighting is on.
     */
    public void setHighlightEnabled(boolean enabled) {
        mHighlightEnabled = enabled;
    }

    public boolean isHighlightEnabled() {
        return mHighlightEnabled;
    }

    /**
     * Pinch zoom is only stored here and has no effect, while the library's chart scales in both
     * directions on a pinch gesture when this is enabled.
     */
    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public boolean isPinchZoomEnabled() {
        return mPinchZoom;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float dp = getResources().getDisplayMetrics().density;
        float textSize = 10 * dp;
        float line = textSize * 1.4f;
        float left = getPaddingLeft() + 8 * dp;
        float right = getWidth() - getPaddingRight() - 8 * dp;
        float top = getPaddingTop() + 8 * dp;
        float bottom = getHeight() - getPaddingBottom() - 8 * dp;

        // With no data set, this stub still draws the plot area and the axis labels for its
        // fallback range of 0 to 1, while the library's chart draws only its no-data text.
        List<LineDataSet> sets = mData == null ? null : mData.getDataSets();
        if (mLegend.isEnabled() && sets != null && !sets.isEmpty()) {
            bottom -= line;
        }
        if (mXAxis.isEnabled()) {
            if (mXAxis.getPosition() == XAxis.XAxisPosition.TOP) {
                top += line;
            } else {
                bottom -= line;
            }
        }
        mPaint.setTextSize(textSize);
        float[] leftRange = range(YAxis.AxisDependency.LEFT);
        float[] rightRange = range(YAxis.AxisDependency.RIGHT);
        if (mAxisLeft.isEnabled()) {
            left += Math.max(mPaint.measureText(label(mAxisLeft, leftRange[0])),
                    mPaint.measureText(label(mAxisLeft, leftRange[1]))) + 4 * dp;
        }
        if (mAxisRight.isEnabled()) {
            right -= Math.max(mPaint.measureText(label(mAxisRight, rightRange[0])),
                    mPaint.measureText(label(mAxisRight, rightRange[1]))) + 4 * dp;
        }
        if (right <= left || bottom <= top) {
            return;
        }

        mPaint.setStyle(Paint.Style.FILL);
        if (mDrawGridBackground) {
            mPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(left, top, right, bottom, mPaint);
        }

        // Value axes: the lowest value at the bottom, the highest at the top.
        if (mAxisLeft.isEnabled()) {
            // Only the lowest and highest values are labelled, with no grid lines, while the
            // library's y axis draws a series of evenly spaced labels across the range, along with
            // grid lines.
            mPaint.setColor(mAxisLeft.getTextColor());
            mPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(label(mAxisLeft, leftRange[1]), left - 4 * dp, top + textSize, mPaint);
            canvas.drawText(label(mAxisLeft, leftRange[0]), left - 4 * dp, bottom, mPaint);
        }
        if (mAxisRight.isEnabled()) {
            mPaint.setColor(mAxisRight.getTextColor());
            mPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(label(mAxisRight, rightRange[1]), right + 4 * dp, top + textSize, mPaint);
            canvas.drawText(label(mAxisRight, rightRange[0]), right + 4 * dp, bottom, mPaint);
        }

        int count = xCount();
        if (mXAxis.isEnabled() && mData != null) {
            mPaint.setColor(mXAxis.getTextColor());
            mPaint.setTextAlign(Paint.Align.CENTER);
            float y = mXAxis.getPosition() == XAxis.XAxisPosition.TOP ? top - line / 3 : bottom + line;
            List<String> xVals = mData.getXVals();
            for (int i = 0; i < xVals.size(); i++) {
                canvas.drawText(String.valueOf(xVals.get(i)), x(i, count, left, right), y, mPaint);
            }
        }

        if (sets != null) {
            for (LineDataSet set : sets) {
                float[] r = set.getAxisDependency() == YAxis.AxisDependency.RIGHT ? rightRange : leftRange;
                drawSet(canvas, set, count, r, left, top, right, bottom, dp);
            }
        }

        if (mDescription.length() > 0) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mDescriptionColor);
            mPaint.setTextSize(mDescriptionTextSize * dp);
            mPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDescription, right, bottom - 4 * dp, mPaint);
        }

        if (mLegend.isEnabled() && sets != null) {
            mPaint.setTextSize(textSize);
            mPaint.setTextAlign(Paint.Align.LEFT);
            float x = left;
            float y = getHeight() - getPaddingBottom() - 8 * dp;
            for (LineDataSet set : sets) {
                mPaint.setColor(set.getColor());
                canvas.drawRect(x, y - textSize * 0.8f, x + textSize * 0.8f, y, mPaint);
                x += textSize * 0.8f + 4 * dp;
                String label = set.getLabel() == null ? "" : set.getLabel();
                mPaint.setColor(mLegend.getTextColor());
                canvas.drawText(label, x, y, mPaint);
                x += mPaint.measureText(label) + 12 * dp;
            }
        }
    }

    private void drawSet(Canvas canvas, LineDataSet set, int count, float[] range,
                         float left, float top, float right, float bottom, float dp) {
        List<Entry> entries = set.getYVals();
        if (entries.isEmpty()) {
            return;
        }
        Path path = new Path();
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            float px = x(e.getXIndex(), count, left, right);
            float py = y(e.getVal(), range, top, bottom);
            if (i == 0) {
                path.moveTo(px, py);
            } else {
                path.lineTo(px, py);
            }
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(set.getColor());
        mPaint.setStrokeWidth(set.getLineWidth() * dp);
        if (set.isDashedLineEnabled()) {
            float[] on = set.getDashIntervals();
            mPaint.setPathEffect(new DashPathEffect(new float[]{on[0] * dp, on[1] * dp}, set.getDashPhase() * dp));
        }
        canvas.drawPath(path, mPaint);
        mPaint.setPathEffect(null);
        mPaint.setStrokeWidth(0);
        mPaint.setStyle(Paint.Style.FILL);

        float radius = set.getCircleSize() * dp;
        for (Entry e : entries) {
            float px = x(e.getXIndex(), count, left, right);
            float py = y(e.getVal(), range, top, bottom);
            mPaint.setColor(set.getCircleColor());
            canvas.drawCircle(px, py, radius, mPaint);
            if (set.isDrawCircleHoleEnabled()) {
                mPaint.setColor(Color.WHITE);
                canvas.drawCircle(px, py, radius / 2, mPaint);
            }
            if (set.isDrawValuesEnabled()) {
                ValueFormatter f = set.getValueFormatter();
                mPaint.setColor(mData.getValueTextColor());
                mPaint.setTextSize(mData.getValueTextSize() * dp);
                mPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(f != null ? f.getFormattedValue(e.getVal()) : plain(e.getVal()),
                        px, py - radius - 3 * dp, mPaint);
            }
        }
    }

    /** Number of x positions: the x labels, or more if an entry's index lies beyond them. */
    private int xCount() {
        if (mData == null) {
            return 0;
        }
        int count = mData.getXVals().size();
        for (LineDataSet set : mData.getDataSets()) {
            for (Entry e : set.getYVals()) {
                count = Math.max(count, e.getXIndex() + 1);
            }
        }
        return count;
    }

    private static float x(int index, int count, float left, float right) {
        return count <= 1 ? (left + right) / 2 : left + index * (right - left) / (count - 1);
    }

    private static float y(float value, float[] range, float top, float bottom) {
        return bottom - (value - range[0]) / (range[1] - range[0]) * (bottom - top);
    }

    /** Lowest and highest value of the data sets on that axis, widened to 0 if the axis starts at 0. */
    private float[] range(YAxis.AxisDependency dependency) {
        YAxis axis = dependency == YAxis.AxisDependency.RIGHT ? mAxisRight : mAxisLeft;
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        if (mData != null) {
            for (LineDataSet set : mData.getDataSets()) {
                if (set.getAxisDependency() != dependency) {
                    continue;
                }
                for (Entry e : set.getYVals()) {
                    min = Math.min(min, e.getVal());
                    max = Math.max(max, e.getVal());
                }
            }
        }
        if (min > max) {
            min = 0;
            max = 0;
        }
        if (axis.isStartAtZeroEnabled()) {
            min = Math.min(min, 0);
            max = Math.max(max, 0);
        }
        if (max - min < 1e-6f) {
            max = min + 1;
        }
        return new float[]{min, max};
    }

    private static String label(YAxis axis, float value) {
        return axis.getValueFormatter() != null ? axis.getValueFormatter().getFormattedValue(value) : plain(value);
    }

    private static String plain(float value) {
        return value == (int) value ? String.valueOf((int) value) : String.format("%.1f", value);
    }
}
