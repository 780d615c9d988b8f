/*
 * Stand-in for the SwipeMenuListView library's list view, which is not served: a small ListView whose
 * rows open a menu of buttons at their right when swiped left.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with swipe menus. Each row of the given adapter is wrapped in a frame that can show the
 * row's menu (built by the creator) as buttons at its right edge, the row content sliding left by the
 * menu's width. A touch that moves left past a threshold, more sideways than down, opens the menu of
 * the row it started on, unless a child has asked to keep the gesture, as a ListView leaves it then;
 * tapping a button calls the menu-item listener and closes the menu unless the listener returns
 * true; any other touch while a menu is open only closes it.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mMenuItemClickListener;
    private final int mThreshold;

    private int mOpenPosition = INVALID_POSITION;
    private SwipeMenu mOpenMenu;
    private RowLayout mOpenRow;

    private float mDownX;
    private float mDownY;
    private int mDownPos = INVALID_POSITION;
    /** The current gesture belongs to the menu handling (a swipe, or a touch that closed a menu). */
    private boolean mTaken;
    /** A child asked during the current gesture to keep it (requestDisallowInterceptTouchEvent). */
    private boolean mDisallowed;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mThreshold = Math.max(ViewConfiguration.get(context).getScaledTouchSlop(),
                (int) (20 * context.getResources().getDisplayMetrics().density));
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        mMenuCreator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        closeMenu();
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallow) {
        mDisallowed = disallow;
        super.requestDisallowInterceptTouchEvent(disallow);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean wasTaken = mTaken;
        if (track(ev)) {
            if (!wasTaken && ev.getActionMasked() != MotionEvent.ACTION_DOWN) {
                // The list and its rows drop the press (and any scroll) they had started.
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
            }
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** Follows one gesture; returns true while it belongs to the menu handling. */
    private boolean track(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDownPos = pointToPosition((int) mDownX, (int) mDownY);
                mTaken = false;
                mDisallowed = false;
                if (mOpenPosition != INVALID_POSITION && !isOnOpenMenu((int) mDownX, (int) mDownY)) {
                    closeMenu();
                    mTaken = true;
                }
                return mTaken;
            case MotionEvent.ACTION_MOVE:
                if (mTaken || mDisallowed) {
                    return mTaken;
                }
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                if (dx < -mThreshold && Math.abs(dx) > Math.abs(dy) && openMenu(mDownPos)) {
                    mTaken = true;
                }
                return mTaken;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean taken = mTaken;
                mTaken = false;
                mDownPos = INVALID_POSITION;
                return taken;
            default:
                return mTaken;
        }
    }

    private boolean isOnOpenMenu(int x, int y) {
        if (mOpenRow == null || mOpenRow.getParent() != this) {
            return false;
        }
        Rect r = new Rect();
        mOpenRow.mMenuView.getHitRect(r);
        r.offset(mOpenRow.getLeft(), mOpenRow.getTop());
        return r.contains(x, y);
    }

    /** Builds the menu of the row at position and shows it; false if the row has no menu. */
    private boolean openMenu(int position) {
        if (position == INVALID_POSITION || mMenuCreator == null) {
            return false;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        if (!(child instanceof RowLayout)) {
            return false;
        }
        SwipeMenu menu = new SwipeMenu();
        mMenuCreator.create(menu);
        if (menu.mItems.isEmpty()) {
            return false;
        }
        closeMenu();
        mOpenPosition = position;
        mOpenMenu = menu;
        mOpenRow = (RowLayout) child;
        mOpenRow.show(menu, position);
        return true;
    }

    private void closeMenu() {
        if (mOpenRow != null) {
            mOpenRow.hide();
        }
        mOpenPosition = INVALID_POSITION;
        mOpenMenu = null;
        mOpenRow = null;
    }

    private void onMenuButton(int position, SwipeMenu menu, int index) {
        boolean keepOpen = mMenuItemClickListener != null
                && mMenuItemClickListener.onMenuItemClick(position, menu, index);
        if (!keepOpen) {
            closeMenu();
        }
    }

    /** A row: the adapter's view with the menu buttons laid over its right edge. */
    private class RowLayout extends FrameLayout {

        final View mContent;
        final LinearLayout mMenuView;
        private SwipeMenu mShownMenu;
        private int mShownPosition = INVALID_POSITION;

        RowLayout(View content) {
            super(SwipeMenuListView.this.getContext());
            mContent = content;
            if (content.getParent() instanceof ViewGroup) {
                ((ViewGroup) content.getParent()).removeView(content);
            }
            addView(content, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            mMenuView = new LinearLayout(getContext());
            mMenuView.setOrientation(LinearLayout.HORIZONTAL);
            mMenuView.setVisibility(GONE);
            addView(mMenuView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                    Gravity.RIGHT));
        }

        void show(final SwipeMenu menu, final int position) {
            if (menu == mShownMenu && position == mShownPosition) {
                // Already showing: keep the buttons, so a relayout does not drop a tap under way.
                return;
            }
            mShownMenu = menu;
            mShownPosition = position;
            mMenuView.removeAllViews();
            int menuWidth = 0;
            for (int i = 0; i < menu.mItems.size(); i++) {
                SwipeMenuItem item = menu.mItems.get(i);
                TextView button = new TextView(getContext());
                if (item.mBackgroundRes != 0) {
                    button.setBackgroundResource(item.mBackgroundRes);
                }
                button.setGravity(Gravity.CENTER);
                button.setText(item.mTitle);
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.mTitleSize);
                button.setTextColor(item.mTitleColor);
                final int index = i;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMenuButton(position, menu, index);
                    }
                });
                int width = item.mWidth;
                if (width <= 0) {
                    button.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
                    width = button.getMeasuredWidth();
                }
                mMenuView.addView(button, new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT));
                menuWidth += width;
            }
            mMenuView.setVisibility(VISIBLE);
            mContent.setTranslationX(-menuWidth);
        }

        void hide() {
            mShownMenu = null;
            mShownPosition = INVALID_POSITION;
            mMenuView.setVisibility(GONE);
            mMenuView.removeAllViews();
            mContent.setTranslationX(0);
        }
    }

    /** Wraps each row of the app's adapter in a RowLayout and passes everything else through. */
    private class MenuAdapter extends BaseAdapter {

        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    closeMenu();
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    closeMenu();
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RowLayout row = convertView instanceof RowLayout ? (RowLayout) convertView : null;
            View content = mAdapter.getView(position, row == null ? null : row.mContent, parent);
            if (row == null || content != row.mContent) {
                row = new RowLayout(content);
            }
            if (position == mOpenPosition) {
                mOpenRow = row;
                row.show(mOpenMenu, position);
            } else {
                row.hide();
            }
            return row;
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }
    }
}
