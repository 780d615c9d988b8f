package cn.alvarel.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.alvarel.android.R;
import cn.alvarel.android.model.ExChoiceModel;

import java.util.List;

/**
 * Options of one choice question while answering: one cell per option letter, filled blue when
 * checked.
 */
public class ExChoiceItemAdapter extends BaseAdapter {

    private Context mContext;
    private List<ExChoiceModel> mLists;

    public ExChoiceItemAdapter(Context context, List<ExChoiceModel> list) {
        mContext = context;
        mLists = list;
    }

    @Override
    public int getCount() {
        return mLists.size();
    }

    @Override
    public Object getItem(int position) {
        return mLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tvChoice;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.choice_gv_item, parent, false);
            tvChoice = (TextView) convertView.findViewById(R.id.tv_choice_item);
            convertView.setTag(tvChoice);
        } else {
            tvChoice = (TextView) convertView.getTag();
        }
        tvChoice.setText(String.valueOf(mLists.get(position).getValue()));
        if (mLists.get(position).isCkecked()) {
            tvChoice.setBackgroundResource(R.drawable.cal_circle_blue_bg);
            tvChoice.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            tvChoice.setBackgroundResource(R.drawable.choice_before_circle_textview);
            tvChoice.setTextColor(mContext.getResources().getColor(R.color.font_black));
        }
        return convertView;
    }
}
