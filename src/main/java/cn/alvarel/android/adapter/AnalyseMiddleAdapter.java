/*
 * Binds a list of MiddleModel items to RecyclerView rows, each showing the item's id, its
 * description and two counts, error and total, printed with at least two digits. The inflater is
 * built once from the given context, and the list is kept as the same reference, so getItemCount
 * and binding read its current contents.
 */
package cn.alvarel.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.alvarel.android.R;
import cn.alvarel.android.model.MiddleModel;

import java.util.List;

public class AnalyseMiddleAdapter extends RecyclerView.Adapter<AnalyseMiddleAdapter.MyViewHolder> {

    private LayoutInflater mInflater;

    private List<MiddleModel> mDatas;

    public AnalyseMiddleAdapter(Context context, List<MiddleModel> mDatas) {
        mInflater = LayoutInflater.from(context);
        this.mDatas = mDatas;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row layout params from the
        // RecyclerView without attaching it; RecyclerView attaches the row itself.
        MyViewHolder holder = new MyViewHolder(mInflater.inflate(
            R.layout.fragment_anlyce_middle_item, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Appending an empty string turns the id into text; a bare int passed to setText would be
        // read as a string resource id.
        holder.tv_left.setText(mDatas.get(position).getId() + "");
        holder.tv_middle.setText(mDatas.get(position).getDescription());

        // Values of 9 or less get a leading zero, so an error of 7 shows "07" while 12 shows "12";
        // the total below follows the same rule.
        if (mDatas.get(position).getError() > 9) {
            holder.tv_right_one.setText(mDatas.get(position).getError() + "");
        } else {
            holder.tv_right_one.setText("0" + mDatas.get(position).getError());
        }
        if (mDatas.get(position).getTotal() > 9) {
            holder.tv_right_two.setText(mDatas.get(position).getTotal() + "");
        } else {
            holder.tv_right_two.setText("0" + mDatas.get(position).getTotal());
        }

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_left;
        TextView tv_middle;
        TextView tv_right_one;
        TextView tv_right_two;

        public MyViewHolder(View view) {
            super(view);
            tv_left = (TextView) view.findViewById(R.id.tv_left);
            tv_middle = (TextView) view.findViewById(R.id.tv_middle);
            tv_right_one = (TextView) view.findViewById(R.id.tv_right_one);
            tv_right_two = (TextView) view.findViewById(R.id.tv_right_two);
        }
    }
}
