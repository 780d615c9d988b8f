/*
 * Shows a list of V2_MoreQualityModel entries, each with a text, a manager, a time and a status
 * label. getView reuses or inflates a row, gets its widgets from the ViewHolder in the tag, and
 * binds the four texts. It then picks the status label's background by matching the status text
 * against four fixed strings. The holder is an instance field that each call overwrites.
 */
package cn.alvarel.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.alvarel.android.R;
import cn.alvarel.android.model.V2_MoreQualityModel;

import java.util.ArrayList;

public class V2_MoreQualityAdapter extends ArrayListAdapter<V2_MoreQualityModel> {

    public V2_MoreQualityAdapter(Context context, ArrayList<V2_MoreQualityModel> lists) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.lists = lists;
    }

    public class ViewHolder {
        public TextView more_quality_text_item;
        public TextView more_quality_manager_item;
        public TextView more_quality_time_item;
        public TextView more_quality_finish_item;
        public View v2_moreQuality_view;

        public ViewHolder(View v) {
            more_quality_text_item = (TextView) v.findViewById(R.id.more_quality_text_item);
            more_quality_manager_item = (TextView) v.findViewById(R.id.more_quality_manager_item);
            more_quality_time_item = (TextView) v.findViewById(R.id.more_quality_time_item);
            more_quality_finish_item = (TextView) v.findViewById(R.id.more_quality_finish_item);
            v2_moreQuality_view = v.findViewById(R.id.v2_moreQuality_view);
        }
    }

    /**
     * Shared across calls; after getView returns it points at the holder of the row just bound.
     */
    ViewHolder holder;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.v2_more_quality_evaluate_item, parent, false);
            holder = new ViewHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.more_quality_text_item.setText(lists.get(position).getMore_quality_text());
        holder.more_quality_manager_item.setText(lists.get(position).getMore_quality_manager());
        holder.more_quality_time_item.setText(lists.get(position).getMore_quality_time());
        // The status string is both the label's text and the key for its background below.
        holder.more_quality_finish_item.setText(lists.get(position).getMore_quality_finish());

        // Each of the four known status strings maps to its own corners drawable. Any other status
        // leaves the background as it was, which on a recycled row is the previous row's colour.
        if ("已完成".equals(lists.get(position).getMore_quality_finish())) {
            holder.more_quality_finish_item.setBackgroundResource(R.drawable.v2_corners_status2);
        } else if ("进行中".equals(lists.get(position).getMore_quality_finish())) {
            holder.more_quality_finish_item.setBackgroundResource(R.drawable.v2_corners_status1);
        } else if ("未开始".equals(lists.get(position).getMore_quality_finish())) {
            holder.more_quality_finish_item.setBackgroundResource(R.drawable.v2_corners_status0);
        } else if ("未完成".equals(lists.get(position).getMore_quality_finish())) {
            holder.more_quality_finish_item.setBackgroundResource(R.drawable.v2_corners_status3);
        }

        return convertView;
    }

}
