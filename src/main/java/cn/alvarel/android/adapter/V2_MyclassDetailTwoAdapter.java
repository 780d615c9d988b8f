/*
 * Shows answer results as numbered rows. Each row gets its 1-based position, a correct or wrong
 * label with a matching background taken from the item's is_right flag, and the item's accuracy
 * text. Views are inflated once and reused through a Holder kept in the view's tag.
 */
package cn.alvarel.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.alvarel.android.R;
import cn.alvarel.android.model.AnswerModel;

import java.util.ArrayList;

public class V2_MyclassDetailTwoAdapter extends ArrayListAdapter<AnswerModel> {

    public V2_MyclassDetailTwoAdapter(Context context, ArrayList<AnswerModel> lists) {
        super(context, lists);
    }

    public View getView(int position, View convertView, ViewGroup arg2) {
        Holder holder;
        if(null == convertView) {
            holder = new Holder();
            convertView = View.inflate(mContext, R.layout.v2_myclass_detail_two_rvitem, null);
            holder.tvNumber = (TextView) convertView.findViewById(R.id.tv_number);
            holder.tvIsRight = (TextView) convertView.findViewById(R.id.tv_isRight);
            holder.tvAccuracy = (TextView) convertView.findViewById(R.id.tv_accuracy);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Positions are zero-based, so the first row reads "1、" and the tenth "10、".
        holder.tvNumber.setText(String.valueOf(position + 1) + "、");
        int isRight = lists.get(position).getIs_right();
        // Only 0 (wrong) and 1 (correct) are mapped; for any other value the label and background
        // stay as the reused view last had them.
        switch (isRight) {
            case 0:
                holder.tvIsRight.setText("错误");
                holder.tvIsRight.setBackgroundResource(R.drawable.answer_false_shape_bg);
                break;
            case 1:
                holder.tvIsRight.setText("正确");
                holder.tvIsRight.setBackgroundResource(R.drawable.answer_true_shape_bg);
                break;
        }
        holder.tvAccuracy.setText(lists.get(position).getAccuracy());
        return convertView;
    }

    /**
     * Filled once when the row is inflated and read back from the tag on reuse.
     */
    class Holder {
        TextView tvNumber, tvIsRight, tvAccuracy;
    }
}
