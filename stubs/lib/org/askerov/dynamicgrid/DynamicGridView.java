/*
 * Stand-in for the dynamic-grid library's grid view, which is not served: a GridView with an edit
 * mode in which dragging a cell moves its item to the cell under the finger.
 */
package org.askerov.dynamicgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * GridView over a BaseDynamicGridAdapter. In edit mode a touch that moves past the touch slop picks
 * up the cell under it; each time the finger reaches another reorderable cell the item is moved
 * there and the drag listener is told.
 */
public class DynamicGridView extends GridView {

    public interface OnDragListener {
        void onDragStarted(int position);

        void onDragPositionsChanged(int oldPosition, int newPosition);
    }

    private boolean mEditMode;
    private OnDragListener mDragListener;
    private int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private int mDownPos = INVALID_POSITION;
    private int mDragPos = INVALID_POSITION;

    public DynamicGridView(Context context) {
        super(context);
        init(context);
    }

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DynamicGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Takes the column count from a BaseDynamicGridAdapter. */
    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof BaseDynamicGridAdapter) {
            setNumColumns(((BaseDynamicGridAdapter) adapter).getColumnCount());
        }
    }

    public void setOnDragListener(OnDragListener listener) {
        mDragListener = listener;
    }

    public void startEditMode() {
        mEditMode = true;
    }

    public void stopEditMode() {
        mEditMode = false;
        mDownPos = INVALID_POSITION;
        mDragPos = INVALID_POSITION;
    }

    public boolean isEditMode() {
        return mEditMode;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mEditMode && track(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mEditMode) {
            return super.onTouchEvent(ev);
        }
        boolean wasDragging = mDragPos != INVALID_POSITION;
        boolean dragging = track(ev);
        if (!dragging && !wasDragging) {
            return super.onTouchEvent(ev) || mDownPos != INVALID_POSITION;
        }
        if (!wasDragging) {
            // The grid's own scrolling stops once a drag begins.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        return true;
    }

    /** Follows one gesture; returns true while a drag is under way. */
    private boolean track(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDownPos = pointToPosition((int) mDownX, (int) mDownY);
                if (!canReorder(mDownPos)) {
                    mDownPos = INVALID_POSITION;
                }
                mDragPos = INVALID_POSITION;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mDragPos == INVALID_POSITION) {
                    if (mDownPos == INVALID_POSITION
                            || Math.hypot(ev.getX() - mDownX, ev.getY() - mDownY) <= mTouchSlop) {
                        return false;
                    }
                    mDragPos = mDownPos;
                    if (mDragListener != null) {
                        mDragListener.onDragStarted(mDragPos);
                    }
                }
                int pos = pointToPosition((int) ev.getX(), (int) ev.getY());
                if (pos != mDragPos && canReorder(pos)) {
                    ((BaseDynamicGridAdapter) getAdapter()).reorder(mDragPos, pos);
                    if (mDragListener != null) {
                        mDragListener.onDragPositionsChanged(mDragPos, pos);
                    }
                    mDragPos = pos;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean dragging = mDragPos != INVALID_POSITION;
                mDownPos = INVALID_POSITION;
                mDragPos = INVALID_POSITION;
                return dragging;
            default:
                return mDragPos != INVALID_POSITION;
        }
    }

    private boolean canReorder(int position) {
        return position != INVALID_POSITION && getAdapter() instanceof BaseDynamicGridAdapter
                && ((BaseDynamicGridAdapter) getAdapter()).canReorder(position);
    }
}
