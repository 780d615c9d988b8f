/*
 * Shows districts as labels of the form name(count), where count is the size of the district's
 * nested list. The district whose id equals oldDistrictId gets the pressed background.
 */
package cn.alvarel.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.alvarel.android.R;
import cn.alvarel.android.model.District;

import java.util.ArrayList;

public class DistrictAdapter extends ArrayListAdapter<District> {
    /**
     * -1 is the default, so no district is highlighted unless one actually has id -1.
     */
    int oldDistrictId = -1;

    /**
     * Builds the adapter with no district highlighted.
     */
    public DistrictAdapter(Context mContext, final ArrayList<District> lists) {
        super(mContext, lists);
    }

    /**
     * Builds the adapter with the district of the given id highlighted.
     */
    public DistrictAdapter(Context mContext, ArrayList<District> lists, int oldDistrictId) {
        super(mContext, lists);
        this.oldDistrictId = oldDistrictId;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DistrictItemHoder holder = null;
        if (convertView != null) {
            holder = (DistrictItemHoder) convertView.getTag();
        } else {
            holder = new DistrictItemHoder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.school_selector_district_item, null);
            holder.textView = (TextView) convertView.findViewById(R.id.district_selector_item);
            convertView.setTag(holder);
        }

        // For example, a district named "East" with 3 nested entries shows "East(3)"; getLists()
        // must not be null.
        holder.textView.setText(lists.get(position).getName() + "(" + lists.get(position).getLists().size() + ")");
        // Both branches set the background, so a recycled row never keeps the previous district's
        // highlight.
        if (lists.get(position).getId() == oldDistrictId) {
            holder.textView.setBackgroundResource(R.drawable.school_select_city_pressed);
        } else {
            holder.textView.setBackgroundResource(R.drawable.school_city_sel);
        }
        return convertView;
    }

    public int getOldDistrictId() {
        return oldDistrictId;
    }

    /**
     * Changes which district is highlighted; the new background shows only after the rows are
     * bound again.
     */
    public void setOldDistrictId(int oldDistrictId) {
        this.oldDistrictId = oldDistrictId;
    }

    class DistrictItemHoder {
        TextView textView;
    }
}
