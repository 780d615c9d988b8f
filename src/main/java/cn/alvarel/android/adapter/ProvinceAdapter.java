package cn.alvarel.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import cn.alvarel.android.R;
import cn.alvarel.android.model.Province;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Each row holds a GridView. Every row's grid gets a new ProvinceGridViewAdapter over only the
 * row's own province.
 */
public class ProvinceAdapter extends ArrayListAdapter<Province>{
	private Context mContext;
	private ArrayList<Province> lists;

	public ProvinceAdapter(Context mContext, ArrayList<Province> lists) {
		super(mContext, lists);
		this.mContext = mContext;
		this.lists = lists;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProvinceHolder holder;
		if (convertView != null) {
			holder = (ProvinceHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.simple_gridview_layout, null);
			holder = new ProvinceHolder();
			holder.provinceGridView = (GridView) convertView
					.findViewById(R.id.province_gridview);

			convertView.setTag(holder);
		}
		Province province=lists.get(position);
		// A new adapter is built on every bind, so the inner grid always reflects the current
		// contents of the row's province.
		holder.provinceGridView.setAdapter(new ProvinceGridViewAdapter(mContext, new ArrayList<Province>(Collections.singletonList(province))));
		return convertView;
	}

	class ProvinceHolder{
		GridView provinceGridView;
	}
}
