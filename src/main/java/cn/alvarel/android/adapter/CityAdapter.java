/*
 * Lists City names as single-text rows, reusing recycled rows through a holder stored in each
 * view's tag.
 */
package cn.alvarel.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.alvarel.android.R;
import cn.alvarel.android.model.City;

import java.util.ArrayList;

public class CityAdapter extends ArrayListAdapter<City> {

	public CityAdapter(Context mContext, ArrayList<City> lists) {
		super(mContext, lists);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		CityHolder holder = null;
		// A non-null convertView was inflated by this method and tagged with a CityHolder, so the
		// cast holds.
		if (convertView != null) {
			holder = (CityHolder) convertView.getTag();
		} else {
			holder = new CityHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.simple_text_layout, null);
			holder.cityTextView = (TextView) convertView.findViewById(R.id.city_textview);
			convertView.setTag(holder);
		}
		
		// Only the city name is shown; every other City field is ignored.
		City c=lists.get(position);
		holder.cityTextView.setText(c.getCityName());
		

		return convertView;
	}

	class CityHolder {
		TextView cityTextView;
	}
}
