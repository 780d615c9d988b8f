/*
 * Lists schools by name. The row whose id equals the chosen school's id gets the pressed
 * background, and every other row gets the normal one. Rows are reused through convertView, with a
 * holder kept in the tag.
 */
package cn.alvarel.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.alvarel.android.R;
import cn.alvarel.android.model.School;

import java.util.ArrayList;

public class SchoolAdapter extends ArrayListAdapter<School> {

    /**
     * The chosen school; while it is null, no row is highlighted.
     */
    School mSchool = null;

    public SchoolAdapter(Context mContext, ArrayList<School> lists,School mSchool) {
        super(mContext, lists);
        this.mSchool = mSchool;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DistrictItemHoder holder;
        if (convertView != null) {
            holder = (DistrictItemHoder) convertView.getTag();
        } else {
            holder = new DistrictItemHoder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.school_selector_item, null);
            holder.textView = (TextView) convertView.findViewById(R.id.school_selector_item);
            convertView.setTag(holder);
        }
        holder.textView.setText(lists.get(position).getSchoolName());
        // Both branches set a background, so a reused view never keeps another school's highlight.
        if(mSchool!=null && mSchool.getId() == lists.get(position).getId()){
            holder.textView.setBackgroundResource(R.drawable.school_select_city_pressed);
        }else {
            holder.textView.setBackgroundResource(R.drawable.school_city_sel);
        }
        return convertView;
    }

    public School getmSchool() {
        return mSchool;
    }

    /**
     * Only sets the field; rows show the new choice when they are next bound, for example after
     * notifyDataSetChanged.
     */
    public void setmSchool(School mSchool) {
        this.mSchool = mSchool;
    }

    class DistrictItemHoder {
        TextView textView;
    }
}
