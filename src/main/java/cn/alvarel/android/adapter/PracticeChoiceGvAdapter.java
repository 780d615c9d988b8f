package cn.alvarel.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.alvarel.android.R;
import cn.alvarel.android.model.Symbol;

import java.util.ArrayList;

/**
 * Options of one practice choice question: one cell per option letter, filled blue when picked.
 */
public class PracticeChoiceGvAdapter extends ArrayListAdapter<Symbol> {

    public PracticeChoiceGvAdapter(Context context, ArrayList<Symbol> lists) {
        super(context, lists);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tvChoice;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.choice_gv_item, parent, false);
            tvChoice = (TextView) convertView.findViewById(R.id.tv_choice_item);
            convertView.setTag(tvChoice);
        } else {
            tvChoice = (TextView) convertView.getTag();
        }
        tvChoice.setText(String.valueOf(lists.get(position).getValue()));
        if (lists.get(position).isSymbol()) {
            tvChoice.setBackgroundResource(R.drawable.cal_circle_blue_bg);
            tvChoice.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            tvChoice.setBackgroundResource(R.drawable.choice_before_circle_textview);
            tvChoice.setTextColor(mContext.getResources().getColor(R.color.font_black));
        }
        return convertView;
    }
}
