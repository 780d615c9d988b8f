/*
 * Follows a drag by the raw screen Y of each touch and calls load when an upward drag of at least
 * the touch slop ends, or scrolls the list, while the list's last row is visible. load adds the
 * footer and notifies the listener. The ListView is looked up among the direct children on each
 * layout and each setLoading, and this class becomes its scroll listener. mLoading blocks further
 * loads until the owner calls setLoading(false).
 */
package cn.alvarel.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

import cn.alvarel.android.R;

/**
 * SwipeRefreshLayout around a ListView that also loads more: dragging up at the end of the list
 * calls OnLoadListener.onLoad and shows a loading footer until setLoading(false).
 */
public class RefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {

    public interface OnLoadListener {
        void onLoad();
    }

    /**
     * Smallest finger travel in pixels that counts as a drag, scaled for the screen.
     */
    private final int mTouchSlop;
    private ListView mListView;
    private View mFooterView;
    private OnLoadListener mOnLoadListener;
    private boolean mLoading;
    /**
     * Keeps repeated setLoading(true) calls from adding the footer a second time.
     */
    private boolean mFooterShown;
    private boolean mDragging;
    private float mDownY;
    private float mLastY;

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mFooterView = LayoutInflater.from(context).inflate(R.layout.refresh_layout_footer, null, false);
    }

    public void setOnLoadListener(OnLoadListener listener) {
        mOnLoadListener = listener;
    }

    /** Shows or hides the loading footer; the owner calls setLoading(false) when a page has come. */
    public void setLoading(boolean loading) {
        mLoading = loading;
        findListView();
        if (mListView == null) {
            return;
        }
        if (loading) {
            if (!mFooterShown) {
                // No data object, and not selectable, so tapping the loading row does nothing.
                mListView.addFooterView(mFooterView, null, false);
                mFooterShown = true;
            }
        } else {
            mListView.removeFooterView(mFooterView);
            mFooterShown = false;
            // Zeroing the drag distance keeps canLoad false until a new touch, so the drag that
            // asked for this page cannot start another load at once.
            mDownY = 0;
            mLastY = 0;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        findListView();
    }

    private void findListView() {
        // Once found, the list is kept; a ListView put in later is not picked up.
        if (mListView != null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ListView) {
                mListView = (ListView) getChildAt(i);
                // This replaces any scroll listener the list already had.
                mListView.setOnScrollListener(this);
                return;
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw Y is a screen position, so it does not shift as the list scrolls under the
                // finger.
                mDownY = event.getRawY();
                mLastY = mDownY;
                mDragging = true;
                break;
            case MotionEvent.ACTION_MOVE:
                mLastY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                mLastY = event.getRawY();
                // A drag that ends on the last row loads even if no scroll event came during it.
                if (canLoad()) {
                    load();
                }
                mDragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // mDragging is cleared on up and cancel, so a fling that keeps scrolling after the finger
        // lifts does not start a load.
        if (mDragging && canLoad()) {
            load();
        }
    }

    /** True when the finger moved up past the touch slop while the list shows its last row. */
    private boolean canLoad() {
        // Example: down at 900, last at 860, slop 24, so 40 >= 24 and a load may start; a downward
        // drag gives a negative distance and never loads.
        return mOnLoadListener != null && !mLoading && !isRefreshing() && mListView != null
                && mListView.getAdapter() != null && mListView.getCount() > 0
                && mListView.getLastVisiblePosition() == mListView.getCount() - 1
                && mDownY - mLastY >= mTouchSlop;
    }

    private void load() {
        // Setting mLoading before calling the listener makes canLoad false, so the up event and
        // later scroll events cannot call onLoad again for the same drag.
        setLoading(true);
        mOnLoadListener.onLoad();
    }
}
