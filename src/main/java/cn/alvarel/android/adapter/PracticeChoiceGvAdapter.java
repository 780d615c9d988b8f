package cn.alvarel.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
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
        return choiceCell(mContext, convertView, parent, String.valueOf(lists.get(position).getValue()),
                lists.get(position).isSymbol());
    }

    /**
     * The cell of one option letter, reusing convertView: filled blue when picked, else a plain
     * circle. The choice grids of answering and of a done practice share it.
     */
    static View choiceCell(Context context, View convertView, ViewGroup parent, String letter, boolean picked) {
        TextView tvChoice;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.choice_gv_item, parent, false);
            tvChoice = (TextView) convertView.findViewById(R.id.tv_choice_item);
            convertView.setTag(tvChoice);
        } else {
            tvChoice = (TextView) convertView.getTag();
        }
        tvChoice.setText(letter);
        if (picked) {
            tvChoice.setBackgroundResource(R.drawable.cal_circle_blue_bg);
            tvChoice.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            tvChoice.setBackgroundResource(R.drawable.choice_before_circle_textview);
            tvChoice.setTextColor(context.getResources().getColor(R.color.font_black));
        }
        return convertView;
    }
}
