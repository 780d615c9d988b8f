/*
 * Shows a list of items as rows of text in a spinner pop-up; subclasses fill mObjects, and each
 * row shows String.valueOf of its item.
 */
package cn.alvarel.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.alvarel.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the spinner pop-up adapters: one text row per item, showing the item's toString().
 */
public abstract class AbstractSpinerAdapter<T> extends BaseAdapter {

    protected Context mContext;
    /**
     * The list starts empty, not null, so getCount is 0 until a subclass adds items.
     */
    protected List<T> mObjects = new ArrayList<T>();
    private LayoutInflater mInflater;

    public AbstractSpinerAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mObjects.size();
    }

    @Override
    public Object getItem(int position) {
        return mObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tvItem;
        // A recycled row keeps its TextView in the tag, so findViewById runs only when a row is
        // first inflated.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.spiner_item_layout, parent, false);
            tvItem = (TextView) convertView.findViewById(R.id.spiner_item_text);
            convertView.setTag(tvItem);
        } else {
            tvItem = (TextView) convertView.getTag();
        }
        // String.valueOf shows a null item as "null" instead of throwing.
        tvItem.setText(String.valueOf(mObjects.get(position)));
        return convertView;
    }
}
