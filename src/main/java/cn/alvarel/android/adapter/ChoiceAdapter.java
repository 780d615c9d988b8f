/*
 * Binds one question number per QuestionModel into a RecyclerView row. The status is fixed in the
 * constructor for the whole list. Each bind sets the text, visibility and background from scratch,
 * because holders are recycled between positions.
 */
package cn.alvarel.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.alvarel.android.R;
import cn.alvarel.android.model.QuestionModel;

import java.util.ArrayList;

/**
 * 练习详情的题号条 (choice, blank and solve questions). Status 0 (submitted, not reviewed) shows
 * every question number; status 1 (reviewed) shows only the numbers not right, on the half circle
 * for is_right 2 and the error circle otherwise.
 */
public class ChoiceAdapter extends RecyclerView.Adapter<ChoiceAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<QuestionModel> lists;
    /**
     * Any value other than 1 draws every number on the plain circle; the constructor always
     * overwrites the -1.
     */
    private int status = -1;

    public ChoiceAdapter(Context context, ArrayList<QuestionModel> lists, int status) {
        this.mContext = context;
        this.lists = lists;
        this.status = status;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.choice_show_item_layout, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewholder, int position) {
        QuestionModel model = lists.get(position);
        viewholder.tvChoiceResult.setText(String.valueOf(model.getNumber()));
        // Under status 1 a right answer hides its number, and the early return skips the
        // background since nothing is drawn.
        if (status == 1 && model.getIs_right() == 1) {
            viewholder.tvChoiceResult.setVisibility(View.GONE);
            return;
        }
        // Reset explicitly, because a recycled holder may still be GONE from a right answer it
        // showed before.
        viewholder.tvChoiceResult.setVisibility(View.VISIBLE);
        // Example: status 1 with is_right 2 gives the half circle, status 1 with is_right 0 gives
        // the error circle, and status 0 gives the plain circle whatever is_right is.
        if (status != 1) {
            viewholder.tvChoiceResult.setBackgroundResource(R.drawable.choice_before_circle_textview);
        } else if (model.getIs_right() == 2) {
            viewholder.tvChoiceResult.setBackgroundResource(R.drawable.choice_half_circle_textview);
        } else {
            viewholder.tvChoiceResult.setBackgroundResource(R.drawable.choice_error_circle_textview);
        }
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvChoiceResult;

        public ViewHolder(View itemView) {
            super(itemView);
            tvChoiceResult = (TextView) itemView.findViewById(R.id.tvChoiceResult);
        }
    }
}
