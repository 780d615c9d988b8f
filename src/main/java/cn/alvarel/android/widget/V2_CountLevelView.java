/*
 * Draws a filled disc in the level colour with the score centred in it, then the level name
 * centred in a fixed-height strip below. initData sets the colour and both texts and asks for a
 * redraw; before it is called, the disc is gray and both texts are empty. The one Paint is shared,
 * and its colour, boldness and size are set again before each drawing step.
 */
package cn.alvarel.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A learning-ability row's score badge: a disc in the level's colour with the score in white, and
 * the level's name (优秀, 良好, ...) in the same colour under it.
 */
public class V2_CountLevelView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    private int mColor = Color.GRAY;
    private String mMark = "";
    private String mLevel = "";

    public V2_CountLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** Shows a score and its level name in the colour given as "#RRGGBB". */
    public void initData(String color, String mark, String level) {
        // An unparseable string makes Color.parseColor throw before any field changes, so the old
        // values stay.
        mColor = Color.parseColor(color);
        mMark = mark;
        mLevel = level;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize((int) (56 * mDensity), widthMeasureSpec),
                resolveSize((int) (72 * mDensity), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float labelHeight = 18 * mDensity;
        float cx = getWidth() / 2f;
        // The disc fits the smaller of the width and the height left above the label strip, less a
        // 1dp margin; at 56x72dp and density 2: min(112, 144 - 36) / 2 - 2 = 52px, never below 0.
        float radius = Math.max(0, Math.min(getWidth(), getHeight() - labelHeight) / 2f - mDensity);
        float cy = radius + mDensity;

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mColor);
        canvas.drawCircle(cx, cy, radius, mPaint);

        mPaint.setColor(Color.WHITE);
        mPaint.setFakeBoldText(true);
        mPaint.setTextSize(radius * 0.7f);
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // Subtracting half of ascent plus descent moves the baseline so the score's glyphs centre
        // on cy.
        canvas.drawText(mMark, cx, cy - (fm.ascent + fm.descent) / 2, mPaint);

        mPaint.setColor(mColor);
        mPaint.setFakeBoldText(false);
        mPaint.setTextSize(12 * mDensity);
        fm = mPaint.getFontMetrics();
        // Starts at the disc's bottom edge and adds half the strip's leftover height, centring the
        // label in the 18dp strip.
        canvas.drawText(mLevel, cx, cy + radius + (labelHeight - fm.ascent - fm.descent) / 2, mPaint);
    }
}
