/*
 * Binds a list of answer strings for true/false questions to numbered RecyclerView rows. Each
 * row's number is offset by judgePosition. A row shows a true icon for "1", a false icon for "0"
 * and a neutral circle for anything else, null included. As in JudgeAdapter, holders are not
 * recycled, and taps go to an optional listener with the position read at tap time.
 */
package cn.alvarel.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alvarel.android.R;

import java.util.List;

public class JudgeRecyclerAdapter extends RecyclerView.Adapter<JudgeRecyclerAdapter.ViewHolder> {

    private List<String> mValues;
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Count of questions before this list, added to each row's number so numbering continues from
     * them.
     */
    private int judgePosition;

    public void setmOnItemClickListener(
            OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public JudgeRecyclerAdapter(Context context, List<String> items, int judgePosition) {
        this.mContext = context;
        this.mValues = items;
        this.judgePosition = judgePosition;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup,
                                         int viewType) {
        ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.judge_recyclerview_item_layout, viewGroup, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewholder, int position) {
        viewholder.setIsRecyclable(false);
        // For example, with judgePosition 10, position 2 is titled 13.
        viewholder.mTitle.setText((judgePosition + position + 1) + ".");
        // Calling equals on the literal keeps a null entry from throwing, and the null falls
        // through to the neutral circle.
        if ("1".equals(mValues.get(position))) {
            viewholder.ivJudgeResult.setBackgroundResource(R.drawable.judge_true);
        } else if ("0".equals(mValues.get(position))) {
            viewholder.ivJudgeResult.setBackgroundResource(R.drawable.judge_false);
        } else {
            viewholder.ivJudgeResult.setBackgroundResource(R.drawable.choice_before_circle_textview);
        }

        // Attached only when a listener was set before binding, so a later setmOnItemClickListener
        // reaches rows only once they are rebound.
        if (mOnItemClickListener != null) {
            viewholder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = viewholder.getAdapterPosition();
                    mOnItemClickListener.onItemClick(viewholder.itemView, pos);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTitle;
        ImageView ivJudgeResult;

        public ViewHolder(View itemView) {
            super(itemView);
            mTitle = (TextView) itemView.findViewById(R.id.second_item_tv);
            ivJudgeResult = (ImageView) itemView.findViewById(R.id.judgeResult);

        }
    }

    public interface OnItemClickListener {
        /**
         * RecyclerView的Item点击事件接口
         *
         * @param view     点击的ItemView
         * @param position 对应的数据位置
         */
        void onItemClick(View view, int position);

    }
}
