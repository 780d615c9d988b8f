/*
 * Extends ListView so that a downward drag at the top stretches a header and an upward drag at the
 * end stretches a footer. On release past a threshold, the header starts a refresh and the footer
 * starts a load-more, each calling the listener. onTouchEvent carries the finger's last raw Y from
 * one event to the next and turns each move into a damped change of the header's height or the
 * footer's bottom margin. The mPullRefreshing and mPullLoading flags block a second start until
 * stopRefresh or stopLoadMore clears them, and the header slides back through a ValueAnimator.
 */
package cn.alvarel.android.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.alvarel.android.R;

/**
 * A ListView with pull-down-to-refresh and load-more. Its refresh header is always the first
 * header (position 0); the load-more footer loads the next page when pulled up past a threshold
 * or tapped. The owner ends each with stopRefresh and stopLoadMore.
 */
public class XListView extends ListView {

    /**
     * Callbacks made on release past a threshold or on a footer tap; each runs at most once until
     * the matching stop call.
     */
    public interface IXListViewListener {
        void onRefresh();

        /**
         * If this throws, startLoadMore logs the exception and ends the load, so the footer can be
         * pulled or tapped again.
         */
        void onLoadMore() throws Exception;
    }

    private static final String TAG = "XListView";
    /** A finger's drag is divided by this before it stretches the header or footer. */
    private static final float OFFSET_RATIO = 1.8f;
    /**
     * Length in milliseconds of the header's slide in resetHeaderHeight.
     */
    private static final int SCROLL_BACK_DURATION = 300;

    /**
     * The header and the footer share these states: READY once a pull passes its threshold,
     * LOADING while the listener's work runs.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_LOADING = 2;

    private IXListViewListener mListener;
    /**
     * -1 means no gesture is being tracked; the first event sets it and any action other than down
     * or move resets it.
     */
    private float mLastY = -1;

    private final LinearLayout mHeaderView;
    private final View mHeaderContent;
    private final TextView mHeaderHint;
    private final ProgressBar mHeaderProgress;
    /**
     * Both the pull distance the header must pass to start a refresh and the height it is held at
     * while refreshing.
     */
    private final int mHeaderContentHeight;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing;
    private ValueAnimator mHeaderAnimator;

    private final LinearLayout mFooterView;
    private final View mFooterContent;
    private final TextView mFooterHint;
    private final ProgressBar mFooterProgress;
    /**
     * 50 dp in pixels; at density 2.0 the footer's margin must pass 100 px before a release loads.
     */
    private final int mPullLoadDelta;
    private boolean mEnablePullLoad;
    private boolean mPullLoading;
    private boolean mFooterAdded;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);

        mHeaderView = (LinearLayout) inflater.inflate(R.layout.xlistview_header, null);
        mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
        mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
        mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.xlistview_header_progressbar);
        mHeaderContentHeight = mHeaderContent.getLayoutParams().height;
        // The header starts at height 0, out of sight; its visible height is this layout param,
        // which getHeaderVisibleHeight reads back.
        mHeaderView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        // Added in the constructor, before any header a caller can add, so it is row 0 and
        // getFirstVisiblePosition() == 0 means it is on screen.
        addHeaderView(mHeaderView, null, false);

        mFooterView = (LinearLayout) inflater.inflate(R.layout.xlistview_footer, null);
        mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
        mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
        mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
        mPullLoadDelta = (int) (50 * getResources().getDisplayMetrics().density);
        // Load-more stays off until setPullLoadEnable(true).
        mFooterContent.setVisibility(View.GONE);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer is added once, before the first adapter, so that it stays the last row.
        if (!mFooterAdded) {
            mFooterAdded = true;
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // Only the content is hidden; onTouchEvent checks mEnablePullRefresh to block pulls.
        mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (enable) {
            // Clears a load still marked as running, so the footer shows its normal hint and can
            // start again.
            mPullLoading = false;
            setFooterState(STATE_NORMAL);
            mFooterContent.setVisibility(View.VISIBLE);
            mFooterView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        } else {
            mFooterContent.setVisibility(View.GONE);
            mFooterView.setOnClickListener(null);
            // setOnClickListener(null) leaves the view clickable, so clickability is turned off
            // separately.
            mFooterView.setClickable(false);
        }
    }

    /** Ends a refresh: the header slides away. */
    public void stopRefresh() {
        // Does nothing unless a refresh is running, so extra calls are harmless.
        if (mPullRefreshing) {
            mPullRefreshing = false;
            setHeaderState(STATE_NORMAL);
            // The flag is cleared first so that resetHeaderHeight aims at 0 rather than the full
            // header height.
            resetHeaderHeight();
        }
    }

    /** Ends a load: the footer goes back to its "more" hint. */
    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            setFooterState(STATE_NORMAL);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // If no down event of this gesture set mLastY, the current Y seeds it, so the first move
        // gives a delta of 0 rather than a jump from -1.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves down.
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // Either the drag is downward, or the header is already stretched and any move
                // resizes it, including an upward one that shrinks it.
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
                    // Damped and truncated: a 36 px drag down adds 20 px (36 / 1.8).
                    setHeaderVisibleHeight((int) (getHeaderVisibleHeight() + deltaY / OFFSET_RATIO));
                    setHeaderState(getHeaderVisibleHeight() > mHeaderContentHeight ? STATE_READY : STATE_NORMAL);
                    // Keeps the list pinned to the header while it resizes; returning true stops
                    // the list itself from scrolling.
                    setSelection(0);
                    return true;
                }
                // The last row is the footer, since getCount includes the header and the footer.
                // The footer grows on upward moves (deltaY < 0).
                if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1
                        && (getFooterPull() > 0 || deltaY < 0)) {
                    // The delta is subtracted, so a 90 px drag up adds 50 px of margin. There is
                    // no return, so the list still scrolls through super.
                    setFooterPull((int) (getFooterPull() - deltaY / OFFSET_RATIO));
                    setFooterState(getFooterPull() > mPullLoadDelta ? STATE_READY : STATE_NORMAL);
                }
                break;
            // Every action other than down and move ends the gesture here.
            default:
                mLastY = -1;
                if (getFirstVisiblePosition() == 0 && getHeaderVisibleHeight() > 0) {
                    // A release below the threshold starts nothing; the header just slides back.
                    if (mEnablePullRefresh && !mPullRefreshing
                            && getHeaderVisibleHeight() > mHeaderContentHeight) {
                        mPullRefreshing = true;
                        setHeaderState(STATE_LOADING);
                        if (mListener != null) {
                            mListener.onRefresh();
                        }
                    }
                    // Runs either way: while refreshing it settles the header at full height,
                    // otherwise it slides the header to 0.
                    resetHeaderHeight();
                }
                if (getFooterPull() > 0) {
                    // A release past mPullLoadDelta loads; the margin then snaps to 0 at once,
                    // with no animation.
                    if (mEnablePullLoad && getFooterPull() > mPullLoadDelta) {
                        startLoadMore();
                    }
                    setFooterPull(0);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void startLoadMore() {
        // Pull and tap both end here, so this check keeps a load from starting twice.
        if (mPullLoading || !mEnablePullLoad) {
            return;
        }
        mPullLoading = true;
        setFooterState(STATE_LOADING);
        if (mListener != null) {
            try {
                mListener.onLoadMore();
            } catch (Exception e) {
                Log.e(TAG, "onLoadMore failed", e);
                // Clears the loading state so the failed load can be retried.
                stopLoadMore();
            }
        }
    }

    private int getHeaderVisibleHeight() {
        return mHeaderView.getLayoutParams().height;
    }

    private void setHeaderVisibleHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
        // Clamped at 0, so an upward drag cannot write a negative height, which layout would read
        // as a size code such as MATCH_PARENT.
        lp.height = Math.max(0, height);
        mHeaderView.setLayoutParams(lp);
    }

    /** Slides the header to its full height while refreshing, else out of sight. */
    private void resetHeaderHeight() {
        // Cancels a running slide so that two animators do not write the height at once.
        if (mHeaderAnimator != null) {
            mHeaderAnimator.cancel();
        }
        int target = mPullRefreshing ? mHeaderContentHeight : 0;
        // While refreshing, the header is never grown: from 90 px with a full height of 60 it
        // slides to 60, but from 40 it stays at 40. When not refreshing it slides to 0.
        if (mPullRefreshing && getHeaderVisibleHeight() < mHeaderContentHeight) {
            target = getHeaderVisibleHeight();
        }
        mHeaderAnimator = ValueAnimator.ofInt(getHeaderVisibleHeight(), target);
        mHeaderAnimator.setDuration(SCROLL_BACK_DURATION);
        mHeaderAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame goes through setHeaderVisibleHeight, so the same clamp applies.
                setHeaderVisibleHeight((Integer) animation.getAnimatedValue());
            }
        });
        mHeaderAnimator.start();
    }

    private int getFooterPull() {
        // The footer's pull lives in its content's bottom margin; the cast relies on the content
        // sitting in the LinearLayout footer.
        return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
    }

    private void setFooterPull(int pull) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
        lp.bottomMargin = Math.max(0, pull);
        mFooterContent.setLayoutParams(lp);
    }

    private void setHeaderState(int state) {
        // The spinner shows only while loading; any state other than LOADING or READY gets the
        // normal hint.
        mHeaderProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
        if (state == STATE_LOADING) {
            mHeaderHint.setText("正在加载...");
        } else if (state == STATE_READY) {
            mHeaderHint.setText("松开刷新数据");
        } else {
            mHeaderHint.setText("下拉刷新");
        }
    }

    private void setFooterState(int state) {
        // Same scheme as the header: spinner only in LOADING, one hint per state.
        mFooterProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
        if (state == STATE_LOADING) {
            mFooterHint.setText("正在加载...");
        } else if (state == STATE_READY) {
            mFooterHint.setText("松开载入更多");
        } else {
            mFooterHint.setText("查看更多");
        }
    }
}
