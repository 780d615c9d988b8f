package cn.alvarel.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose picture is drawn with rounded corners; each corner has its own radius in
 * pixels, numbered clockwise from the top left: 0 top left, 1 top right, 2 bottom right,
 * 3 bottom left.
 */
public class RoundedImageView extends ImageView {

    private final float[] mRadii = new float[4];
    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();
    /** True while a drawable set through setOriginImageDrawable is shown. */
    private boolean mOrigin;

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, ScaleType scaleType) {
        super(context);
        setScaleType(scaleType);
    }

    /** Gives all four corners the same radius. */
    public void setCornerRadius(float radius) {
        setCornerRadius(radius, radius, radius, radius);
    }

    /** Sets the radius of one corner, 0 to 3 clockwise from the top left. */
    public void setCornerRadius(int corner, float radius) {
        mRadii[corner] = radius;
        invalidate();
    }

    public void setCornerRadius(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        mRadii[0] = topLeft;
        mRadii[1] = topRight;
        mRadii[2] = bottomRight;
        mRadii[3] = bottomLeft;
        invalidate();
    }

    /**
     * Shows a drawable as it is, without rounding its corners (a generated text avatar already has
     * its own shape); the next image set in any other way is rounded again.
     */
    public void setOriginImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        mOrigin = true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        mOrigin = false;
        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageResource(int resId) {
        mOrigin = false;
        super.setImageResource(resId);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mOrigin || (mRadii[0] <= 0 && mRadii[1] <= 0 && mRadii[2] <= 0 && mRadii[3] <= 0)) {
            super.onDraw(canvas);
            return;
        }
        mRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        mClipPath.reset();
        mClipPath.addRoundRect(mRect, new float[]{mRadii[0], mRadii[0], mRadii[1], mRadii[1],
                mRadii[2], mRadii[2], mRadii[3], mRadii[3]}, Path.Direction.CW);
        int saved = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(saved);
    }
}
