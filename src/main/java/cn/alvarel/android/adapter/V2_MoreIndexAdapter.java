/*
 * Shows a list of V2_MoreIndexModel entries, each an icon drawn from a resource id plus a text,
 * with a divider under every row except the last. getView reuses or inflates a row, gets its
 * widgets from the ViewHolder in the view's tag, and binds icon and text from lists at that
 * position. It then sets the divider's visibility from the row's position.
 */
package cn.alvarel.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alvarel.android.R;
import cn.alvarel.android.model.V2_MoreIndexModel;

import java.util.ArrayList;

public class V2_MoreIndexAdapter extends ArrayListAdapter<V2_MoreIndexModel> {


    public V2_MoreIndexAdapter() {

    }

    public V2_MoreIndexAdapter(Context context, ArrayList<V2_MoreIndexModel> lists) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.lists = lists;
    }

    public class ViewHolder {
        public ImageView more_index_itme_img;
        public TextView more_index_itme_text;
        public View view;

        public ViewHolder(View v) {
            more_index_itme_img = (ImageView) v.findViewById(R.id.more_index_img);
            more_index_itme_text = (TextView) v.findViewById(R.id.more_index_item_text);
            view = v.findViewById(R.id.more_index_view);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.v2_more_index_item, parent, false);
            holder = new ViewHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The model stores a drawable resource id, so setImageResource is used here rather than an
        // image loader.
        holder.more_index_itme_img.setImageResource(lists.get(position).getMore_index_itme_img());
        holder.more_index_itme_text.setText(lists.get(position).getMore_index_itme_text());

        // The last row's divider is INVISIBLE, so it keeps its space but is not drawn. Other rows
        // set VISIBLE again because a recycled view may have been the last row before.
        if (position == lists.size() - 1) {
            holder.view.setVisibility(View.INVISIBLE);
        } else {
            holder.view.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

}
