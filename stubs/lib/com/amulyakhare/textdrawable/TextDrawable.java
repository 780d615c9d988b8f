/*
 * Stand-in for the TextDrawable library, which is not served: a coloured round shape with a short
 * text (an initial) drawn at its centre, set up through a builder.
 */
package com.amulyakhare.textdrawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

/**
 * Oval in the given colour with the text centred on it in the configured colour and font size, and
 * an optional border ring in a darker shade of the shape colour. Built with
 * {@code TextDrawable.builder().beginConfig()...endConfig().buildRound(text, color)}.
 */
public class TextDrawable extends ShapeDrawable {

    private final String mText;
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mWidth;
    private final int mHeight;
    private final int mFontSize;
    private final int mBorder;

    private TextDrawable(Builder b, String text, int color) {
        super(new OvalShape());
        getPaint().setColor(color);
        mText = b.mToUpperCase && text != null ? text.toUpperCase() : text;
        mWidth = b.mWidth;
        mHeight = b.mHeight;
        mFontSize = b.mFontSize;
        mBorder = b.mBorder;
        mTextPaint.setColor(b.mTextColor);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTypeface(b.mBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(mBorder);
        mBorderPaint.setColor(Color.rgb((int) (Color.red(color) * 0.9f), (int) (Color.green(color) * 0.9f),
                (int) (Color.blue(color) * 0.9f)));
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect r = getBounds();
        if (mBorder > 0) {
            RectF ring = new RectF(r);
            ring.inset(mBorder / 2f, mBorder / 2f);
            canvas.drawOval(ring, mBorderPaint);
        }
        if (mText == null) {
            return;
        }
        mTextPaint.setTextSize(mFontSize > 0 ? mFontSize : Math.min(r.width(), r.height()) / 2f);
        canvas.drawText(mText, r.exactCenterX(),
                r.exactCenterY() - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return mWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return mHeight;
    }

    /** Collects the look between beginConfig() and endConfig(), then builds the drawable. */
    public static class Builder {
        private int mWidth = -1;
        private int mHeight = -1;
        private int mFontSize = -1;
        private boolean mBold;
        private boolean mToUpperCase;
        private int mBorder;
        private int mTextColor = Color.WHITE;

        private Builder() {
        }

        public Builder beginConfig() {
            return this;
        }

        /** Intrinsic width in pixels; -1 (the default) follows the bounds. */
        public Builder width(int width) {
            mWidth = width;
            return this;
        }

        /** Intrinsic height in pixels; -1 (the default) follows the bounds. */
        public Builder height(int height) {
            mHeight = height;
            return this;
        }

        /** Text size in pixels; -1 (the default) is half the smaller side. */
        public Builder fontSize(int size) {
            mFontSize = size;
            return this;
        }

        public Builder bold() {
            mBold = true;
            return this;
        }

        public Builder toUpperCase() {
            mToUpperCase = true;
            return this;
        }

        /** Width in pixels of the border ring. */
        public Builder withBorder(int thickness) {
            mBorder = thickness;
            return this;
        }

        public Builder textColor(int color) {
            mTextColor = color;
            return this;
        }

        public Builder endConfig() {
            return this;
        }

        /** A round drawable of the given colour showing text. */
        public TextDrawable buildRound(String text, int color) {
            return new TextDrawable(this, text, color);
        }
    }
}
