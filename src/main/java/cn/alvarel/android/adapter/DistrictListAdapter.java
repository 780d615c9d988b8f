/*
 * Draws each District in the list as a row with its name, and marks one chosen row by turning its
 * text red and showing a colour marker, while every other row gets the normal text colour and a
 * hidden marker. The caller stores the chosen index with setSelectedPosition and must refresh the
 * list itself, because the setter redraws nothing.
 */
package cn.alvarel.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alvarel.android.R;
import cn.alvarel.android.model.District;
import cn.alvarel.android.utils.Utils;

import java.util.ArrayList;

/**
 * 省份GridView适配器
 */
public class DistrictListAdapter extends ArrayListAdapter<District> {
    /**
     * -1 matches no row, so every row is drawn unselected until a position is set.
     */
    private int selectedPosition = -1; // 选中的位置

    /**
     * 构造函数
     */
    public DistrictListAdapter(Context mContext, ArrayList<District> lists) {
        super(mContext, lists);
        Utils.log("ProvinceGridViewAdapter", "s");
    }

    /** 设置选中的position */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        Holder holder = null;
        // A new row is inflated only when no recycled view is passed in; its two child views are
        // looked up once and kept in a Holder tag, which recycled rows reuse.
        if (null == v) {
            holder = new Holder();
            v = LayoutInflater.from(mContext).inflate(R.layout.province_selecter_item, null);
            holder.provinceName = (TextView) v.findViewById(R.id.province_name);
            holder.viewColor = (ImageView) v.findViewById(R.id.view_color);
            v.setTag(holder);
        } else {
            holder = (Holder) v.getTag();
        }

        String province = lists.get(position).getName();
        holder.provinceName.setText(province);

        // 对TextView进行颜色处理
        if (selectedPosition == position) {
            holder.provinceName.setTextColor(mContext.getResources().getColor(R.color.red));
            holder.viewColor.setVisibility(View.VISIBLE);
        } else {
            holder.provinceName.setTextColor(mContext.getResources().getColor(R.color.homework_blackday));
            // INVISIBLE, unlike GONE, keeps the marker's space in the layout.
            holder.viewColor.setVisibility(View.INVISIBLE);

        }

        return v;
    }

    /**
     * 列表项控件缓存
     */
    class Holder {
        TextView provinceName;
        ImageView viewColor;
    }

}
