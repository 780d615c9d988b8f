package cn.alvarel.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small red rounded label (an unread count) laid over a corner of a target view. show() wraps
 * the target in a FrameLayout once and puts the badge on it, replacing a badge shown there
 * before (list rows are reused).
 */
public class BadgeView extends TextView {

    private View mTarget;
    private int mPosition = 2;

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BadgeView(Context context, View target) {
        super(context);
        mTarget = target;
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        setGravity(Gravity.CENTER);
        int padH = (int) (5 * density);
        int padV = (int) (1 * density);
        setPadding(padH, padV, padH, padV);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#E53935"));
        background.setCornerRadius(8 * density);
        setBackground(background);
    }

    /**
     * Where the badge sits on the target: 1 top left, 2 top right (the default), 3 bottom left,
     * 4 bottom right, 5 centre.
     */
    public void setBadgePosition(int position) {
        mPosition = position;
    }

    /** Puts the badge on its target and makes it visible. */
    public void show() {
        if (mTarget == null) {
            setVisibility(View.VISIBLE);
            return;
        }
        FrameLayout container = wrapTarget();
        for (int i = container.getChildCount() - 1; i >= 0; i--) {
            View child = container.getChildAt(i);
            if (child != this && child instanceof BadgeView) {
                container.removeViewAt(i);
            }
        }
        if (getParent() != container) {
            if (getParent() instanceof ViewGroup) {
                ((ViewGroup) getParent()).removeView(this);
            }
            container.addView(this);
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        switch (mPosition) {
            case 1:
                lp.gravity = Gravity.LEFT | Gravity.TOP;
                break;
            case 3:
                lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
                break;
            case 4:
                lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                break;
            case 5:
                lp.gravity = Gravity.CENTER;
                break;
            default:
                lp.gravity = Gravity.RIGHT | Gravity.TOP;
                break;
        }
        setLayoutParams(lp);
        setVisibility(View.VISIBLE);
    }

    /** The FrameLayout that holds the target and its badge, made on the first show. */
    private FrameLayout wrapTarget() {
        ViewParent parent = mTarget.getParent();
        if (parent instanceof BadgeContainer) {
            return (FrameLayout) parent;
        }
        BadgeContainer container = new BadgeContainer(getContext());
        if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            int index = group.indexOfChild(mTarget);
            ViewGroup.LayoutParams targetParams = mTarget.getLayoutParams();
            group.removeViewAt(index);
            group.addView(container, index, targetParams);
        }
        container.addView(mTarget, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return container;
    }

    /** Marks the FrameLayouts that BadgeView put around its targets. */
    private static class BadgeContainer extends FrameLayout {
        BadgeContainer(Context context) {
            super(context);
        }
    }
}
