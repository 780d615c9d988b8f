/*
 * Shows a list of V2_LearnAbilityAllModel entries, each with a title, a class average, a
 * V2_CountLevelView score badge and a button text. getView fills the row, then calls setCustom,
 * which formats the score and picks the badge colour and label from the level. The type given at
 * construction changes the styling for every row. A tap on the button is forwarded to the Ckwk
 * listener when the entry's is_show flag is 1.
 */
package cn.alvarel.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alvarel.android.R;
import cn.alvarel.android.model.V2_LearnAbilityAllModel;
import cn.alvarel.android.widget.V2_CountLevelView;

import java.util.ArrayList;

public class V2_LearnAbilityAdapter extends ArrayListAdapter<V2_LearnAbilityAllModel> {


    /**
     * Fixed for the adapter's life: 0 styles the title and hides the button and its divider, and
     * any other value sets the item_nul background instead.
     */
    private int type;
    /**
     * Must be set with setCkwk before a row with is_show 1 is tapped, since the click calls it
     * without a null check.
     */
    public Ckwk ckwk;

    public Ckwk getCkwk() {
        return ckwk;
    }

    public void setCkwk(Ckwk ckwk) {
        this.ckwk = ckwk;
    }

    public V2_LearnAbilityAdapter(Context context, ArrayList<V2_LearnAbilityAllModel> lists, int type) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.lists = lists;
        this.type = type;
    }

    public class ViewHolder {

        public TextView title;
        public TextView class_avg;
        public V2_CountLevelView examIv;
        public TextView examRanking;
        public TextView learn_tv_up_item;
        public LinearLayout learn_ll;
        public TextView tv_ckwk;
        public View v2_learnbility_view, ckwk_view;

        public ViewHolder(View v) {
            title = (TextView) v.findViewById(R.id.learn_item_title);
            class_avg = (TextView) v.findViewById(R.id.learn_item_class_avg);
            examIv = (V2_CountLevelView) v.findViewById(R.id.learn_custview);
            v2_learnbility_view = v.findViewById(R.id.v2_learnbility_view);
            learn_ll = (LinearLayout) v.findViewById(R.id.learn_ll);
            tv_ckwk = (TextView) v.findViewById(R.id.tv_ckweike);
            ckwk_view = v.findViewById(R.id.ckwk_view);
        }

    }

    /**
     * Shared field: getView assigns it before calling setCustom, and setCustom draws into it, so
     * setCustom only works right after getView has bound the same position.
     */
    ViewHolder holder;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.v2_learn_ability_item, parent, false);
            holder = new ViewHolder(convertView);

            convertView.setTag(holder);
        } else {
            // 取出holder
            holder = (ViewHolder) convertView.getTag();
        }

        holder.title.setText(lists.get(position).getTitle());
        holder.class_avg.setText("" + lists.get(position).getClass_avg());
        if (type == 0) {
            holder.title.setTextColor(Color.parseColor("#487190"));

            holder.tv_ckwk.setVisibility(View.GONE);
            holder.ckwk_view.setVisibility(View.GONE);

        } else {
            holder.learn_ll.setBackgroundResource(R.drawable.item_nul);
        }
        // Both branches set text, colour and listener. The empty listener in the else branch
        // replaces the one a recycled row may still carry, so a tap on an entry without content
        // does nothing.
        if (lists.get(position).getIs_show() == 1) {
            holder.tv_ckwk.setText(R.string.into_wk_btn_text);
            holder.tv_ckwk.setTextColor(Color.parseColor("#F04040"));
            holder.tv_ckwk.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ckwk.Ckwkclick(position);
                }
            });
        } else {
            holder.tv_ckwk.setText(R.string.no_have_wk);
            holder.tv_ckwk.setTextColor(Color.parseColor("#AAAAAA"));
            holder.tv_ckwk.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {


                }
            });
        }

        setCustom(lists, position);

        return convertView;
    }


    /**
     * Only the first decimal is checked. 85.0 gives (int)(850 % 10) = 0 and prints "85", while
     * 85.5 gives 5 and prints "85.5". Level 1, 2 and 3 each get their own colour and label, and
     * any other level, such as 0 or 4, falls through to the low-score style.
     */
    public void setCustom(ArrayList<V2_LearnAbilityAllModel> lists2, int position) {
        float marks = lists2.get(position).getScore();
        String mark;
        if ((int) ((marks * 10) % 10) == 0) {
            mark = String.valueOf((int) marks);
        } else {
            mark = String.valueOf(marks);
        }
        String level = String.valueOf(lists2.get(position).getLevel());
        if ("1".equals(level)) {
            holder.examIv.initData("#5EA102", "" + mark, "优秀");
        } else if ("2".equals(level)) {
            holder.examIv.initData("#7CB5EC", "" + mark, "良好");
        } else if ("3".equals(level)) {
            holder.examIv.initData("#F7A35C", "" + mark, "中等");
        } else {
            holder.examIv.initData("#F15C80", "" + mark, "低分");
        }

    }


    /**
     * Callback that receives the position of the row whose button was tapped.
     */
    public interface Ckwk {
        void Ckwkclick(int position);
    }
}
