/*
 * Shows category names in a list and colours the one whose position equals selectItemPosition. The
 * selection is only an index, so it stays on the same position if the list is changed underneath
 * it.
 */
package cn.alvarel.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.alvarel.android.R;
import cn.alvarel.android.model.MindScreeningModel;

import java.util.List;

/**
 * 心灵标签筛选列表: one row per category name; the chosen category is drawn in the "on" colour.
 */
public class MindShuaixuanAdapter extends BaseAdapter {

    private Context mContext;
    private List<MindScreeningModel.CategoryEntity> lists;
    /**
     * -1 marks no category chosen yet, which the list screen loads as all categories.
     */
    private int selectItemPosition = -1;

    public MindShuaixuanAdapter(Context context, List<MindScreeningModel.CategoryEntity> lists) {
        this.mContext = context;
        this.lists = lists;
    }

    /**
     * Only stores the position; the caller must call notifyDataSetChanged for the colours to
     * change. Any value outside 0..getCount()-1 colours no row.
     */
    public void setSelectItemPosition(int selectItemPosition) {
        this.selectItemPosition = selectItemPosition;
    }

    @Override
    public int getCount() {
        return lists == null ? 0 : lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.v2_screen_item, parent, false);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_shuaixuan_name);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.tvName.setText(lists.get(position).getName());
        // Both colours are set on every bind because rows are recycled. E.g. with
        // selectItemPosition 2, row 2 gets screenon, and a reused view that once showed row 2 gets
        // homework_blackday back.
        holder.tvName.setTextColor(mContext.getResources().getColor(
                position == selectItemPosition ? R.color.screenon : R.color.homework_blackday));
        return convertView;
    }

    class Holder {
        TextView tvName;
    }
}
