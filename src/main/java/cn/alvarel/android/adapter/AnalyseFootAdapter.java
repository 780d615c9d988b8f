/*
 * Lists courses as a horizontal row of names, colouring the one at selectedPosition blue and the
 * rest black. The owner sets the selection with setSelectedPosition and receives taps through
 * OnItemClickLitener. The adapter never changes the selection itself, so a tap recolours nothing
 * until the owner updates the selection and the rows are drawn again.
 */
package cn.alvarel.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.alvarel.android.R;
import cn.alvarel.android.model.Course;

import java.util.List;

/**
 * Horizontal strip of course names under the practice analysis; the selected course is drawn in
 * blue and a tap is handed to the listener with its position.
 */
public class AnalyseFootAdapter extends RecyclerView.Adapter<AnalyseFootAdapter.MyViewHolder> {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<Course> mDatas;
    private OnItemClickLitener mOnItemClickLitener;
    /**
     * -1 marks no course until one is tapped; the first load may be for 全科, which is not in the
     * strip.
     */
    private int selectedPosition = -1;

    public AnalyseFootAdapter(Context context, List<Course> mDatas) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.mDatas = mDatas;
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public void setSelectedPosition(int selectedPosition) {
        // This only stores the index; the colours change once the rows are bound again, for
        // example after notifyDataSetChanged.
        this.selectedPosition = selectedPosition;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(mInflater.inflate(R.layout.fragment_anlyce_foot_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        holder.tvCourse.setText(mDatas.get(position).getCourseName());
        holder.tvCourse.setTextColor(mContext.getResources().getColor(
                position == selectedPosition ? R.color.main_blue : R.color.font_black));
        // The click listener is attached during binding, so a listener set after rows are bound
        // reaches those rows only when they are bound again.
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read when the tap happens, so the position is still
                    // right if rows moved after binding; it can be NO_POSITION (-1) while a layout
                    // is pending.
                    mOnItemClickLitener.onItemClick(holder.itemView, holder.getAdapterPosition());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvCourse;

        public MyViewHolder(View view) {
            super(view);
            tvCourse = (TextView) view.findViewById(R.id.tv_foot_course);
        }
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }
}
