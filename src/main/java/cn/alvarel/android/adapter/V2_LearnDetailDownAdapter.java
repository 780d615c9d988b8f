/*
 * Binds each V2_LearnDetailModel to one v2_learn_detail_down_item row through the base class's
 * list and inflater.
 */
package cn.alvarel.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.alvarel.android.R;
import cn.alvarel.android.model.V2_LearnDetailModel;

import java.util.ArrayList;

/**
 * Analysis rows under an exam's scores: a heading and its text.
 */
public class V2_LearnDetailDownAdapter extends ArrayListAdapter<V2_LearnDetailModel> {

    /**
     * The list is held by reference, so changes to it show after notifyDataSetChanged or set().
     */
    public V2_LearnDetailDownAdapter(Context context, ArrayList<V2_LearnDetailModel> lists) {
        super(context, lists);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Both TextViews are looked up once per inflated row and kept in a tag holder. Both texts
        // are set on every bind because rows are reused.
        ViewHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.v2_learn_detail_down_item, parent, false);
            holder = new ViewHolder();
            holder.tvAnalyze = (TextView) convertView.findViewById(R.id.d_class_analyze);
            holder.tvAnalyzeContent = (TextView) convertView.findViewById(R.id.d_class_analyze_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvAnalyze.setText(lists.get(position).getD_class_analyze());
        holder.tvAnalyzeContent.setText(lists.get(position).getD_class_analyze_content());
        return convertView;
    }

    class ViewHolder {
        TextView tvAnalyze;
        TextView tvAnalyzeContent;
    }
}
