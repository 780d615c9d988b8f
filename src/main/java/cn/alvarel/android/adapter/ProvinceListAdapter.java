/*
 * Lists province names and marks at most one row, the selected one, with red text and a visible
 * colour marker.
 */
package cn.alvarel.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alvarel.android.R;
import cn.alvarel.android.model.Province;
import cn.alvarel.android.utils.Utils;

import java.util.ArrayList;

public class ProvinceListAdapter extends ArrayListAdapter<Province> {
	/**
	 * -1 matches no position, so no row is marked until setSelectedPosition is called.
	 */
	private int selectedPosition = -1;
	
	/**
	 * Stores the index without refreshing; rows show the change the next time they are bound, for
	 * example after notifyDataSetChanged.
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	public ProvinceListAdapter(Context mContext, ArrayList<Province> lists) {
		super(mContext, lists);
		Utils.log("ProvinceGridViewAdapter", "s");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.province_selecter_item, null);
			holder.provinceName = (TextView) convertView
					.findViewById(R.id.province_name);
			holder.viewColor = (ImageView) convertView
					.findViewById(R.id.view_color);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		String province = lists.get(position).getProvinceName();
		holder.provinceName.setText(province);
		// Both branches set the colour and the marker's visibility, so a recycled row never keeps
		// another row's highlight; INVISIBLE keeps the marker's space so names stay aligned.
		if (selectedPosition == position) {
			holder.provinceName.setTextColor(mContext.getResources().getColor(
					R.color.red));
			holder.viewColor.setVisibility(View.VISIBLE);
		} else {
			holder.provinceName.setTextColor(mContext.getResources().getColor(
					R.color.homework_blackday));
			holder.viewColor.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	class Holder {
		TextView provinceName;
		ImageView viewColor;
	}
}
