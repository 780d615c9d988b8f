package cn.alvarel.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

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
        return PracticeChoiceGvAdapter.choiceCell(mContext, convertView, parent, lists.get(position), true);
    }
}
