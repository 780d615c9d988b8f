/*
 * Binds true/false practice questions to RecyclerView rows in one of two modes chosen by status.
 * With status 0, each row shows its number and an icon for the stored answer. With status 1, only
 * the wrong answers show, as their question number on an error background. lists2 is read only for
 * its size, which offsets the numbering so these questions follow that many earlier ones. Taps go
 * to an optional listener with the row's current adapter position.
 */
package cn.alvarel.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alvarel.android.R;
import cn.alvarel.android.model.QuestionModel;

import java.util.ArrayList;

/**
 * 练习界面的判断提的adapter
 */
public class JudgeAdapter extends RecyclerView.Adapter<JudgeAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<QuestionModel> lists;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Replaced by the constructor argument. A value other than 0 or 1 skips the switch in
     * onBindViewHolder and leaves the row as the layout defines it.
     */
    private int status = -1;
    private ArrayList<QuestionModel> lists2;

    public JudgeAdapter(Context context, ArrayList<QuestionModel> lists
            , int status, ArrayList<QuestionModel> lists2) {
        this.mContext = context;
        this.lists = lists;
        this.status = status;
        this.lists2 = lists2;
    }

    public void setmOnItemClickListener(
            OnItemClickListener mOnItemClickListener) {
        // The listener is attached only during binding, so rows bound before this call get no
        // click handler until they are bound again.
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup,
                                         int viewType) {
        ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.judge_show_item_layout, viewGroup, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewholder, int position) {
        // Holders are never returned to the pool, so views hidden for one row are not inherited by
        // another.
        viewholder.setIsRecyclable(false);
        switch (status) {
            case 0:
                viewholder.tvJudgeResult.setVisibility(View.GONE);
                // An empty answer shows the false icon. For numbering, with 5 entries in lists2,
                // position 0 is labelled 6、 and position 2 is labelled 8、.
                if (TextUtils.isEmpty(lists.get(position).getAnswer())) {
                    viewholder.titleJuddgeResult.setText((lists2.size() + position + 1) + "、");
                    viewholder.ivJudgeResult.setBackgroundResource(R.drawable.judge_false);

                } else if ("1".equals(lists.get(position).getAnswer())) {
                    viewholder.titleJuddgeResult.setText((lists2.size() + position + 1) + "、");
                    viewholder.ivJudgeResult.setBackgroundResource(R.drawable.judge_true);
                } else {
                    viewholder.titleJuddgeResult.setText((lists2.size() + position + 1) + "、");
                    viewholder.ivJudgeResult.setBackgroundResource(R.drawable.choice_before_circle_textview);
                }
                break;
            case 1:
                viewholder.ivJudgeResult.setVisibility(View.GONE);
                viewholder.titleJuddgeResult.setVisibility(View.GONE);
                // An is_right of 0 marks a wrong answer. Every other value hides the number too,
                // leaving the row blank.
                if (lists.get(position).getIs_right() == 0) {
                    viewholder.tvJudgeResult.setText(String.valueOf(lists.get(position).getNumber()));
                    viewholder.tvJudgeResult.setBackgroundResource(R.drawable.choice_error_circle_textview);
                } else {
                    viewholder.tvJudgeResult.setVisibility(View.GONE);
                }
                break;
        }

        if (mOnItemClickListener != null) {
            viewholder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reading the position at tap time keeps it correct after rows move. It is
                    // RecyclerView.NO_POSITION if the row was just removed.
                    int pos = viewholder.getAdapterPosition();
                    mOnItemClickListener.onItemClick(viewholder.itemView, pos);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView titleJuddgeResult;
        ImageView ivJudgeResult;

        TextView tvJudgeResult;

        public ViewHolder(View itemView) {
            super(itemView);
            tvJudgeResult = (TextView) itemView.findViewById(R.id.tvJudgeResult);
            ivJudgeResult = (ImageView) itemView.findViewById(R.id.judgeResult);
            titleJuddgeResult = (TextView) itemView.findViewById(R.id.titleJuddgeResult);
        }
    }

    public interface OnItemClickListener {

        void onItemClick(View view, int position);

    }
}
