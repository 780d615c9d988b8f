/*
 * Shows City names in a grid, using the same item layout and text view id as DistrictAdapter so
 * that the city and district pickers look alike. Recycled cells are reused through a tagged
 * holder.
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

/**
 * 选择城市Gridview adapter
 */
public class  CityGridViewAdapter extends ArrayListAdapter<City> {
    public CityGridViewAdapter(Context mContext, ArrayList<City> lists) {
        super(mContext, lists);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CityHolder holder = null;
        // Recycled cells already carry their holder in the tag, so they are not inflated again.
        if (convertView != null) {
            holder = (CityHolder) convertView.getTag();
        } else {
            holder = new CityHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.school_selector_district_item, null);
            holder.cityTextView = (TextView) convertView.findViewById(R.id.district_selector_item);
            convertView.setTag(holder);
        }

        // The name is reset on every bind, so a reused cell always shows its current city.
        holder.cityTextView.setText(lists.get(position).getCityName());

        return convertView;
    }
    class CityHolder {
        TextView cityTextView;
    }

}
