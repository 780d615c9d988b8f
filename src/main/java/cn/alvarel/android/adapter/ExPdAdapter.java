/*
 * Adapts a list of true/false items to a RecyclerView. Each cell shows the item number and a mark
 * for its state: 1 a true mark, 2 a false mark, anything else an empty circle. Cells are bound
 * through JudgeRecyclerAdapter.ViewHolder. Taps are passed with the cell position to a listener
 * the owner sets; in ExCommitAdapter that listener toggles the state and refreshes.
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
import cn.alvarel.android.model.ExCommitModel;

import java.util.List;

/**
 * 判断题适配器
 */
public class ExPdAdapter extends RecyclerView.Adapter<JudgeRecyclerAdapter.ViewHolder> {


    private Context mContext;
    private List<ExCommitModel.PdEntity> mValues;
    private OnItemClickListener mOnItemClickListener;


    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }


    public ExPdAdapter(Context context, List<ExCommitModel.PdEntity> values) {
        this.mContext = context;
        this.mValues = values;
    }

    @Override
    public JudgeRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        JudgeRecyclerAdapter.ViewHolder viewHolder = new JudgeRecyclerAdapter.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.judge_recyclerview_item_layout, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final JudgeRecyclerAdapter.ViewHolder holder, final int position) {
        // Holders are kept out of the recycled pool, so each row keeps its own views.
        holder.setIsRecyclable(false);
        // For example, number 3 shows as "3、".
        holder.mTitle.setText(mValues.get(position).getNumber() + "、");
        if (mValues.get(position).isChecked() == 1) {
            holder.ivJudgeResult.setBackgroundResource(R.drawable.judge_true);
        } else if (mValues.get(position).isChecked() == 2) {
            holder.ivJudgeResult.setBackgroundResource(R.drawable.judge_false);
        } else {
            holder.ivJudgeResult.setBackgroundResource(R.drawable.choice_before_circle_textview);
        }
        // Only a listener set before binding is attached; the listener uses the bind-time position
        // to index its model.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(v, position);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    //定义点击事件接口
    public interface OnItemClickListener {
        /**
         * pos is the adapter position at bind time.
         */
        void onItemClick(View v, int pos);
    }

    /**
     * Looks up the number text view and the judge mark image from the item layout.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTitle;
        ImageView ivJudgeResult;

        public ViewHolder(View itemView) {
            super(itemView);
            mTitle = (TextView) itemView.findViewById(R.id.second_item_tv);
            ivJudgeResult = (ImageView) itemView.findViewById(R.id.judgeResult);
        }
    }

}
