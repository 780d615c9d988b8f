package cn.alvarel.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import cn.alvarel.android.R;

/**
 * A FrameLayout that shows one of four states: its own XML children (CONTENT), a spinner
 * (LOADING), a tap-to-retry view (ERROR, layout msv_error) or a no-data view (EMPTY, msv_empty).
 */
public class MultiStateView extends FrameLayout {

    public enum ViewState {
        CONTENT, LOADING, ERROR, EMPTY
    }

    private View mLoadingView;
    private View mErrorView;
    private View mEmptyView;
    private ViewState mViewState = ViewState.CONTENT;

    public MultiStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        mLoadingView = inflater.inflate(R.layout.msv_loading, this, false);
        mErrorView = inflater.inflate(R.layout.msv_error, this, false);
        mEmptyView = inflater.inflate(R.layout.msv_empty, this, false);
        // The state views go in first; children from XML are added after them and are the content.
        super.addView(mLoadingView, -1, mLoadingView.getLayoutParams());
        super.addView(mErrorView, -1, mErrorView.getLayoutParams());
        super.addView(mEmptyView, -1, mEmptyView.getLayoutParams());
        showState();
    }

    /**
     * The view shown for the given state; for CONTENT the first content child, or null when there
     * is none.
     */
    public View getView(ViewState state) {
        switch (state) {
            case LOADING:
                return mLoadingView;
            case ERROR:
                return mErrorView;
            case EMPTY:
                return mEmptyView;
            default:
                for (int i = 0; i < getChildCount(); i++) {
                    if (isContentView(getChildAt(i))) {
                        return getChildAt(i);
                    }
                }
                return null;
        }
    }

    /** Shows the views of the given state and hides all others. */
    public void setViewState(ViewState state) {
        if (state != mViewState) {
            mViewState = state;
            showState();
        }
    }

    @Override
    public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (isContentView(child)) {
            child.setVisibility(mViewState == ViewState.CONTENT ? View.VISIBLE : View.GONE);
        }
    }

    private boolean isContentView(View view) {
        return view != mLoadingView && view != mErrorView && view != mEmptyView;
    }

    private void showState() {
        mLoadingView.setVisibility(mViewState == ViewState.LOADING ? View.VISIBLE : View.GONE);
        mErrorView.setVisibility(mViewState == ViewState.ERROR ? View.VISIBLE : View.GONE);
        mEmptyView.setVisibility(mViewState == ViewState.EMPTY ? View.VISIBLE : View.GONE);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isContentView(child)) {
                child.setVisibility(mViewState == ViewState.CONTENT ? View.VISIBLE : View.GONE);
            }
        }
    }
}
