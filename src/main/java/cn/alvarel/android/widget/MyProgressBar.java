/*
 * Draws the stock horizontal bar first, then paints the progress over it as a whole-number
 * percentage, centred both ways. setProgress asks for a redraw so the text follows each update,
 * and onDraw measures the text on every frame to centre it.
 */
package cn.alvarel.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

/**
 * A horizontal progress bar (0 to 100 by default) that writes its progress as a percentage in
 * the middle of the bar, for a task category's completion.
 */
public class MyProgressBar extends ProgressBar {

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mTextBounds = new Rect();

    public MyProgressBar(Context context, AttributeSet attrs) {
        // The third argument is a style attribute, so the bar takes the platform's horizontal look
        // instead of the default spinner.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setIndeterminate(false);
        mTextPaint.setColor(Color.parseColor("#333333"));
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Integer arithmetic truncates: progress 37 of max 200 gives 3700 / 200 = 18, shown as
        // "18%"; a max of 0 shows 0% instead of dividing by zero.
        int percent = getMax() > 0 ? getProgress() * 100 / getMax() : 0;
        String text = percent + "%";
        mTextPaint.getTextBounds(text, 0, text.length(), mTextBounds);
        float x = (getWidth() - mTextBounds.width()) / 2f;
        // y is the text baseline; the bounds' centerY is negative for glyphs above the baseline,
        // so subtracting it puts the glyphs' middle on the bar's middle.
        float y = getHeight() / 2f - mTextBounds.centerY();
        canvas.drawText(text, x, y, mTextPaint);
    }
}
