/*
 * Shows each Province's name as one grid cell, reusing cells through a Holder in the view tag and
 * logging the list size on each bind.
 */
package cn.alvarel.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.alvarel.android.R;
import cn.alvarel.android.model.Province;
import cn.alvarel.android.utils.Utils;

import java.util.ArrayList;

public class ProvinceGridViewAdapter extends ArrayListAdapter<Province> {
	public ProvinceGridViewAdapter(Context mContext, ArrayList<Province> lists) {
		super(mContext, lists);
		Utils.log("ProvinceGridViewAdapter", "s");
	}

	@Override
	public int getCount() {
		// The cell count is the list size, so an empty list shows no cells; ProvinceAdapter passes
		// a list holding exactly one province, which gives one cell per row.
		return lists.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProvinceGridViewHolder holder;
		if (convertView != null) {
			holder = (ProvinceGridViewHolder) convertView.getTag();
		} else {
			holder = new ProvinceGridViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.school_selector_district_item, null);
			holder.textView = (TextView) convertView
					.findViewById(R.id.district_selector_item);

			convertView.setTag(holder);
		}

		// The name is set on every bind, so a recycled cell shows only its current province.
		holder.textView.setText(lists.get(position).getProvinceName());
		Utils.log("ProvinceGridViewAdapter", String.valueOf(lists.size()));

		return convertView;
	}

	class ProvinceGridViewHolder {
		TextView textView;
	}
}
