/*
 * Shows the answer options of a choice question, marking a selected option with red text and a
 * visible check icon. In multi-choice mode the mark comes from each model's own isSelect flag; in
 * single-choice mode it comes from one stored index set through setSelectItemPosition. The mode is
 * fixed when the adapter is built.
 */
package cn.alvarel.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alvarel.android.R;
import cn.alvarel.android.model.SelectChoiceModel;

import java.util.ArrayList;

/**
 * 布置选择题项adapter
 */
public class ChoiceCharItemAdapter extends ArrayListAdapter<SelectChoiceModel> {
    /**
     * -1 matches no row index, so in single-choice mode nothing is marked until a position is set.
     */
    private int selectItemPosition = -1;    //选择项下标
    /**
     * Fixed by the constructor; it decides whether getView reads the per-item flag or
     * selectItemPosition.
     */
    private boolean isMultiChoice = false;    //是否为多选

    public ChoiceCharItemAdapter(Context context, ArrayList<SelectChoiceModel> lists, boolean isMultiChoice) {
        super(context, lists);
        this.isMultiChoice = isMultiChoice;
    }

    /*设置选择项下标*/
    public void setSelectItemPosition(int selectItemPosition) {
        this.selectItemPosition = selectItemPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder ;
        // A recycled row carries its holder in the tag, which is set only when the row is first
        // inflated.
        if(convertView==null){
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.choicechar_item_layout, null);
            holder.tvChoiceChar = (TextView) convertView.findViewById(R.id.tvChoiceChar);
            holder.ivChoiceImg = (ImageView) convertView.findViewById(R.id.ivChoiceImg);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // The answer goes through toString, so getAnswer() must not return null.
        holder.tvChoiceChar.setText(lists.get(position).getAnswer().toString());
        //多选与单选区分操作
        if (isMultiChoice) {
            // Both branches set the text color and the icon visibility, so a recycled row never
            // keeps the mark of the option it showed before.
            if (lists.get(position).isSelect()) {
                holder.tvChoiceChar.setTextColor(mContext.getResources().getColor(R.color.font_red));
                holder.ivChoiceImg.setVisibility(View.VISIBLE);
            } else {
                holder.tvChoiceChar.setTextColor(mContext.getResources().getColor(R.color.font_black));
                holder.ivChoiceImg.setVisibility(View.GONE);
            }
        } else {
            // For example, after setSelectItemPosition(2) only the third row is red with its icon
            // shown, and the other rows are black with the icon gone.
            if (selectItemPosition == position) {
                holder.tvChoiceChar.setTextColor(mContext.getResources().getColor(R.color.font_red));
                holder.ivChoiceImg.setVisibility(View.VISIBLE);
            } else {
                holder.tvChoiceChar.setTextColor(mContext.getResources().getColor(R.color.font_black));
                holder.ivChoiceImg.setVisibility(View.GONE);
            }
        }
        return convertView;
    }
    class Holder {
        TextView tvChoiceChar;      //选择项内容
        ImageView ivChoiceImg;      //选择标志图标
    }
}
