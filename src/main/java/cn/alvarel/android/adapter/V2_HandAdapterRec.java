/*
 * Shows one list row per V2_HandItemModel, with its option text, its rate text and a progress bar
 * drawn from that rate. getView inflates a row or reuses one, gets its widgets from the ViewHolder
 * kept in the view's tag, and fills them from lists at that position. The ps value given to the
 * constructor marks the one row whose middle marker is shown. holder, rateleft and strRate are
 * instance fields that each getView call overwrites.
 */
package cn.alvarel.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.alvarel.android.R;
import cn.alvarel.android.model.V2_HandItemModel;

import java.util.ArrayList;

public class V2_HandAdapterRec extends ArrayListAdapter<V2_HandItemModel> {
    /**
     * Position of the only row whose middle marker is visible; every other row hides it.
     */
    private int ps;
    /**
     * Shared across calls; it always points at the holder of the row bound most recently.
     */
    private ViewHolder holder;
    private float rateleft;
    private String strRate;

    public V2_HandAdapterRec(Context context, ArrayList<V2_HandItemModel> lists,
                             int ps) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.lists = lists;
        this.ps = ps;
    }

    public class ViewHolder {

        private TextView hand_item_rec_tv_left;
        private TextView hand_item_rec_tv_middle;
        private TextView hand_item_rec_tv_right;
        private ProgressBar hand_progressbar;

        public ViewHolder(View view) {

            hand_item_rec_tv_left = (TextView) view.findViewById(R.id.hand_item_rec_tv);
            hand_item_rec_tv_middle = (TextView) view.findViewById(R.id.hand_item_rec_choose);
            hand_item_rec_tv_right = (TextView) view.findViewById(R.id.hand_item_rec_rate);

            hand_progressbar = (ProgressBar) view.findViewById(R.id.hand_progressbar);

        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Only a freshly inflated row gets a new ViewHolder; a recycled row already carries one in
        // its tag, which saves the findViewById lookups.
        if (convertView == null) {

            convertView = LayoutInflater.from(mContext).inflate(R.layout.v2_hand_lv_item_rec, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();

        }

        holder.hand_item_rec_tv_left.setText(lists.get(position).getOption());

        holder.hand_item_rec_tv_right.setText(lists.get(position).getRate());

        // Both branches set visibility because a recycled row still has whatever visibility the
        // previous row left on it.
        if (ps == position) {
            holder.hand_item_rec_tv_middle.setVisibility(View.VISIBLE);
        } else {
            holder.hand_item_rec_tv_middle.setVisibility(View.GONE);
        }


        strRate = lists.get(position).getRate();
        // The rate must be a number followed by a percent sign. For example, "35.5%" splits to
        // "35.5", parses to 35.5, and the int cast sets secondary progress 35. A rate with no
        // leading number, including an empty one, makes parseFloat throw.
        String[] strrate = strRate.split("%");
        rateleft = Float.parseFloat(strrate[0]);
        holder.hand_progressbar.setSecondaryProgress((int) rateleft);

        return convertView;

    }

}
