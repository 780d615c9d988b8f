package cn.alvarel.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * Touch listener that lets a badge (e.g. an unread count) be dragged off with the finger: while
 * dragging, a picture of the badge follows the finger above the whole window; released farther
 * than 80dp from where it started it disappears (onDisappear), else it goes back (onReset).
 */
public class GooViewListener implements View.OnTouchListener {

    private static final float FAR_DISTANCE_DP = 80;

    private final View mView;
    private final float mFarDistance;

    /** Centre of the badge in its place, and of the dragged picture, in window coordinates. */
    private final PointF mStickCenter = new PointF();
    private final PointF mDragCenter = new PointF();
    /** Screen position minus window position, to turn raw touch points into window ones. */
    private float mWindowOffsetX;
    private float mWindowOffsetY;

    private ViewGroup mRoot;
    private BitmapDrawable mDragImage;
    private boolean mIsDragging;
    /** Set once the finger has gone beyond the distance during this drag. */
    private boolean mIsOutOfRange;

    public GooViewListener(Context context, View view) {
        this.mView = view;
        this.mFarDistance = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, FAR_DISTANCE_DP,
                context.getResources().getDisplayMetrics());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startDrag(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsDragging) {
                    moveTo(event.getRawX(), event.getRawY());
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mIsDragging) {
                    moveTo(event.getRawX(), event.getRawY());
                    endDrag(true);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mIsDragging) {
                    endDrag(false);
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void startDrag(MotionEvent event) {
        // The list must not take the gesture over as a scroll or a swipe.
        ViewParent parent = mView.getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        int[] inWindow = new int[2];
        int[] onScreen = new int[2];
        mView.getLocationInWindow(inWindow);
        mView.getLocationOnScreen(onScreen);
        mWindowOffsetX = onScreen[0] - inWindow[0];
        mWindowOffsetY = onScreen[1] - inWindow[1];
        mStickCenter.set(inWindow[0] + mView.getWidth() / 2f, inWindow[1] + mView.getHeight() / 2f);
        mDragCenter.set(mStickCenter);
        mIsOutOfRange = false;
        mIsDragging = true;

        View root = mView.getRootView();
        if (root instanceof ViewGroup && mView.getWidth() > 0 && mView.getHeight() > 0) {
            mRoot = (ViewGroup) root;
            Bitmap bitmap = Bitmap.createBitmap(mView.getWidth(), mView.getHeight(), Bitmap.Config.ARGB_8888);
            mView.draw(new Canvas(bitmap));
            mDragImage = new BitmapDrawable(mView.getResources(), bitmap);
            placeDragImage();
            mRoot.getOverlay().add(mDragImage);
        }
        mView.setVisibility(View.INVISIBLE);
        moveTo(event.getRawX(), event.getRawY());
    }

    private void moveTo(float rawX, float rawY) {
        mDragCenter.set(rawX - mWindowOffsetX, rawY - mWindowOffsetY);
        if (distance() > mFarDistance) {
            mIsOutOfRange = true;
        }
        placeDragImage();
    }

    private void placeDragImage() {
        if (mDragImage != null) {
            int left = Math.round(mDragCenter.x - mView.getWidth() / 2f);
            int top = Math.round(mDragCenter.y - mView.getHeight() / 2f);
            mDragImage.setBounds(left, top, left + mView.getWidth(), top + mView.getHeight());
            mDragImage.invalidateSelf();
        }
    }

    private float distance() {
        return (float) Math.hypot(mDragCenter.x - mStickCenter.x, mDragCenter.y - mStickCenter.y);
    }

    private void endDrag(boolean released) {
        mIsDragging = false;
        if (mRoot != null && mDragImage != null) {
            mRoot.getOverlay().remove(mDragImage);
        }
        mRoot = null;
        mDragImage = null;
        ViewParent parent = mView.getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(false);
        }
        if (released && distance() > mFarDistance) {
            onDisappear(new PointF(mDragCenter.x, mDragCenter.y));
        } else {
            onReset(mIsOutOfRange);
        }
    }

    /**
     * The badge was dragged away and released out of range; it stays hidden.
     *
     * @param mDragCenter where it was released, in window coordinates
     */
    public void onDisappear(PointF mDragCenter) {
        mView.setVisibility(View.GONE);
    }

    /**
     * The badge was released within range (or the drag was cancelled) and shows in its place again.
     *
     * @param isOutOfRange whether the drag had gone out of range before coming back
     */
    public void onReset(boolean isOutOfRange) {
        mView.setVisibility(View.VISIBLE);
    }
}
