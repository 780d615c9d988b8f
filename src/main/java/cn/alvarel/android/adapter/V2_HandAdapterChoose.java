/*
 * Lists the options of an interactive question and highlights at most one of them: the row whose
 * position equals ps gets the selected background, and every other row gets the plain one. Rows
 * are inflated once and reuse a ViewHolder stored as their tag.
 */
package cn.alvarel.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alvarel.android.R;
import cn.alvarel.android.model.V2_HandItemModel;

import java.util.ArrayList;

/**
 * 互动item选题adapter
 * 
 */
public class V2_HandAdapterChoose extends ArrayListAdapter<V2_HandItemModel> {
    private ViewHolder holder;
    /**
     * -1 matches no position, so no option is highlighted until setPs is called.
     */
    private int ps = -1;
    
    /**
     * Only stores the index; rows change their look when they are next bound, for example after
     * the list is refreshed.
     */
    public void setPs (int ps) {
        this.ps = ps;
    }

    public V2_HandAdapterChoose(Context context,
            ArrayList<V2_HandItemModel> lists) {
        super();
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        this.lists = lists;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.v2_hand_lv_item_choose, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.hand_item_tv.setText(lists.get(position).getOption());
        // Both branches set a background, so a recycled row never keeps the previous item's
        // highlight.
        if (ps == position) {
            holder.hand_item_iv.setBackgroundResource(R.drawable.hand_item_btntwo);
        } else {
            holder.hand_item_iv.setBackgroundResource(R.drawable.hand_item_btnone);
        }
        return convertView;
    }

    public class ViewHolder {
        private TextView hand_item_tv;
        private ImageView hand_item_iv;

        public ViewHolder(View view) {
            hand_item_tv = (TextView) view.findViewById(R.id.hand_item_tv);
            hand_item_iv = (ImageView) view.findViewById(R.id.hand_item_iv);
        }
    }
}
