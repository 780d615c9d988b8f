/*
 * Stand-in for the dynamic-grid library's base adapter, which is not served: a BaseAdapter over its
 * own copy of the items, with the members the app's grid adapters call.
 */
package org.askerov.dynamicgrid;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for a DynamicGridView. It keeps its own list (set() copies the caller's list into it), the
 * grid's column count and one position that a drag may not move to or from.
 */
public abstract class BaseDynamicGridAdapter extends BaseAdapter {

    private Context mContext;
    private List<Object> mItems = new ArrayList<Object>();
    private int mColumnCount;
    private int mNoReorderPos = -1;

    public BaseDynamicGridAdapter(Context context, List<?> items, int columnCount) {
        mContext = context;
        mColumnCount = columnCount;
        if (items != null) {
            mItems.addAll(items);
        }
    }

    public Context getContext() {
        return mContext;
    }

    public int getColumnCount() {
        return mColumnCount;
    }

    /** Replaces the items with a copy of the given list and redraws the grid. */
    public void set(List<?> items) {
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
        notifyDataSetChanged();
    }

    public List<Object> getItems() {
        return mItems;
    }

    /** Marks the position (e.g. the trailing "add" tile) that a drag may neither pick up nor drop onto. */
    public void setNoReorderPos(int position) {
        mNoReorderPos = position;
    }

    /** Whether a drag may pick up or drop onto this position. */
    public boolean canReorder(int position) {
        return position >= 0 && position < mItems.size() && position != mNoReorderPos;
    }

    /** Moves the item at from to index to, shifting the items between. */
    public void reorder(int from, int to) {
        if (from == to || !canReorder(from) || !canReorder(to)) {
            return;
        }
        mItems.add(to, mItems.remove(from));
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
