/*
 * Binds each HuPingModel's user name into a v2_huping_item row, using the list, inflater and
 * context kept by ArrayListAdapter.
 */
package cn.alvarel.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.alvarel.android.R;
import cn.alvarel.android.model.HuPingModel;

import java.util.ArrayList;

/**
 * 互评列表: one row per classmate who evaluated, showing the name.
 */
public class V2_HuPingAdapter extends ArrayListAdapter<HuPingModel> {

    public V2_HuPingAdapter(Context context, ArrayList<HuPingModel> lists) {
        super(context, lists);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is created only with a newly inflated row and stored as its tag, so a
        // recycled row skips findViewById. The name is set on every bind.
        ViewHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.v2_huping_item, parent, false);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_huping_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvName.setText(lists.get(position).getmUserName());
        return convertView;
    }

    class ViewHolder {
        TextView tvName;
    }
}
