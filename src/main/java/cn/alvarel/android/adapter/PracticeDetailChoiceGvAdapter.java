package cn.alvarel.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.alvarel.android.R;

import java.util.ArrayList;

/**
 * The letters a student answered to one choice question, one filled cell per letter.
 */
public class PracticeDetailChoiceGvAdapter extends ArrayListAdapter<String> {

    public PracticeDetailChoiceGvAdapter(Context context, ArrayList<String> lists) {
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
        tvChoice.setText(lists.get(position));
        tvChoice.setBackgroundResource(R.drawable.cal_circle_blue_bg);
        tvChoice.setTextColor(mContext.getResources().getColor(R.color.white));
        return convertView;
    }
}
