/*
 * Shows schools by name and marks the one selected index with green text and a visible check
 * image; other rows get black text with the image hidden. The selection is held as a position, set
 * from outside through setSelectedPosition.
 */
package cn.alvarel.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alvarel.android.R;
import cn.alvarel.android.model.School;
import cn.alvarel.android.utils.Utils;

import java.util.ArrayList;

public class SchoolListAdapter extends ArrayListAdapter<School> {
    /**
     * -1 matches no position, so nothing starts out selected.
     */
    private int selectedPosition = -1;

    public SchoolListAdapter(Context mContext, ArrayList<School> lists) {
        super(mContext, lists);
        Utils.log("ProvinceGridViewAdapter", "s");
    }

    /**
     * Stores the index only; rows change when they are next bound, and the index is not shifted if
     * lists changes.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(mContext, R.layout.school_select_item, null);
            holder.schoolName = (TextView) convertView.findViewById(R.id.school_name);
            holder.schoolImage = (ImageView) convertView.findViewById(R.id.choice_school);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
            // Recycled rows get the check drawable set again before the visibility is decided
            // below.
            holder.schoolImage.setImageResource(R.drawable.choose);
        }
        holder.schoolName.setText(lists.get(position).getSchoolName());
        if (selectedPosition == position) {
            holder.schoolName.setTextColor(mContext.getResources().getColor(R.color.green));
            holder.schoolImage.setVisibility(View.VISIBLE);
        } else {
            holder.schoolName.setTextColor(mContext.getResources().getColor(R.color.black));
            // INVISIBLE rather than GONE keeps the image's space, so names line up with the
            // selected row.
            holder.schoolImage.setVisibility(View.INVISIBLE);
        }

        return convertView;

    }

    class Holder {
        TextView schoolName;
        ImageView schoolImage;
    }
}
