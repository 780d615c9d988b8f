/*
 * Lists City names with at most one highlighted row, chosen through setSelectedPosition. The
 * highlighted row gets red text and a visible marker image. Other rows get the standard text color
 * and an INVISIBLE marker, which still takes up its space, so the text does not shift when the
 * selection changes.
 */
package cn.alvarel.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alvarel.android.R;
import cn.alvarel.android.model.City;
import cn.alvarel.android.utils.Utils;

import java.util.ArrayList;

public class CityListAdapter extends ArrayListAdapter<City> {
	/**
	 * -1 matches no position, so no row is highlighted at first.
	 */
	private int selectedPosition = -1;

	public CityListAdapter(Context mContext, ArrayList<City> lists) {
		super(mContext, lists);
		Utils.log("ProvinceGridViewAdapter", "s");
	}

	/**
	 * Stores the index only; the highlight changes once the list is redrawn.
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// A new row is inflated and tagged with its holder; a recycled row reuses the holder from
		// its tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.province_selecter_item, null);
			holder.provinceName = (TextView) convertView.findViewById(R.id.province_name);
			holder.viewColor = (ImageView) convertView.findViewById(R.id.view_color);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		String province = lists.get(position).getCityName();
		holder.provinceName.setText(province);
		// For example, after setSelectedPosition(0) only the first row is red with its marker
		// visible; both branches reset color and visibility, so recycled rows carry over no stale
		// highlight.
		if (selectedPosition == position) {
			holder.provinceName.setTextColor(mContext.getResources().getColor(R.color.red));
			holder.viewColor.setVisibility(View.VISIBLE);
		} else {
			holder.provinceName.setTextColor(mContext.getResources().getColor(R.color.homework_blackday));
			holder.viewColor.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	class Holder {
		TextView provinceName;
		ImageView viewColor;

	}

}
