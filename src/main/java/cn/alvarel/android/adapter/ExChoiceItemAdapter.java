package cn.alvarel.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.alvarel.android.model.ExChoiceModel;

import java.util.ArrayList;

/**
 * Options of one choice question while answering: one cell per option letter, filled blue when
 * checked.
 */
public class ExChoiceItemAdapter extends ArrayListAdapter<ExChoiceModel> {

    public ExChoiceItemAdapter(Context context, ArrayList<ExChoiceModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return PracticeChoiceGvAdapter.choiceCell(mContext, convertView, parent,
                String.valueOf(lists.get(position).getValue()), lists.get(position).isCkecked());
    }
}
