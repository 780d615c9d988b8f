/*
 * Shows one row per homework subject: a coloured subject badge, the expected minutes, the minutes
 * actually spent, and a note comparing the two. Rows are kept in viewMap, keyed by position, and
 * are rebound with current data on each call. Each position therefore keeps getting the same view
 * object rather than a recycled one.
 */
package cn.alvarel.android.adapter;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.alvarel.android.R;
import cn.alvarel.android.model.HomeworkSubject;
import cn.alvarel.android.utils.Utils;

import java.util.ArrayList;

public class SubjectHomeWorkAdapter extends ArrayListAdapter<HomeworkSubject> {

    private Context mContext;
    private ArrayList<HomeworkSubject> lists;
    /**
     * Entries are only ever added here, one per distinct position shown, and nothing in this class
     * removes them.
     */
    SparseArray<View> viewMap = new SparseArray<>();

    public SubjectHomeWorkAdapter(Context mContext, ArrayList<HomeworkSubject> lists) {
        super(mContext, lists);
        this.mContext = mContext;
        this.lists = lists;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Row views are cached per position instead of reusing convertView
        View roewView = viewMap.get(position);
        SubjectHomeWorkItemHolder holder;
        // Only the first call for a position inflates a row; convertView is never used.
        if (roewView == null) {
            roewView = LayoutInflater.from(mContext).inflate(R.layout.subject_finish_item, null);
            holder = new SubjectHomeWorkItemHolder();
            holder.subjectImage = (TextView) roewView.findViewById(R.id.subject_image);
            holder.exceptTimeText = (TextView) roewView.findViewById(R.id.subject_except_time_text);
            holder.factTimeText = (TextView) roewView.findViewById(R.id.subject_fact_time_text);
            holder.exceptFactDifText = (TextView) roewView.findViewById(R.id.subject_except_fact_dif_text);
            roewView.setTag(holder);
            viewMap.put(position, roewView);
        } else {
            //Viewholer加载
            holder = (SubjectHomeWorkItemHolder) roewView.getTag();
        }
        Log.i("wxs", "position = " + position);
        int p = position;
        // The model supplies resource ids: a background drawable and a colour id, which getColor
        // resolves to a colour value.
        holder.subjectImage.setBackgroundResource(lists.get(p).getSubjectBgId());
        Utils.log("homeworkadapter", "textcolorid=" + lists.get(p).getSubjectColorId());
        holder.subjectImage.setTextColor(mContext.getResources().getColor(lists.get(p).getSubjectColorId()));
        holder.subjectImage.setText(lists.get(p).getCourseName());
        // The + runs inside valueOf, so time 30 yields "30" followed by the minutes unit.
        holder.exceptTimeText.setText(String.valueOf(lists.get(p).getTime() + "分钟"));
        // A spent time of 0 counts as not finished: dashes replace the time, and the note shows
        // the unfinished label in the punctual colour.
        if (lists.get(p).getSpendTime() == 0) {
            holder.factTimeText.setText("--");
            holder.exceptFactDifText.setText("(未完成)");
            holder.exceptFactDifText.setTextColor(mContext.getResources().getColor(R.color.homework_punctual_color));
        } else {
            holder.factTimeText.setText(lists.get(p).getSpendTime() + "分钟");
            String difference = "(" + lists.get(p).getTimeDifferent() + ")";
            Utils.log("time_different", "time_different = " + difference);
            // With an expected time of 30, spending 45 gives 15 and the delay note for 15 minutes.
            // Spending 20 gives -10, which Math.abs shows as 10 minutes early. Equal times give
            // the on-time note.
            int differentTime = lists.get(p).getSpendTime() - lists.get(p).getTime();
            if (differentTime > 0) {
                holder.exceptFactDifText.setTextColor(mContext.getResources().getColor(R.color.homework_delay_color));
                holder.exceptFactDifText.setText("(拖延" + String.valueOf(Math.abs(differentTime)) + "分钟)");
            } else if (differentTime == 0) {
                holder.exceptFactDifText.setText("（按时完成）");
                holder.exceptFactDifText.setTextColor(mContext.getResources().getColor(R.color.homework_punctual_color));
            } else {
                holder.exceptFactDifText.setTextColor(mContext.getResources().getColor(R.color.test_finish_color));
                holder.exceptFactDifText.setText("(提前" + String.valueOf(Math.abs(differentTime)) + "分钟)");
            }
        }
        // Stores the row's position as the note view's tag.
        holder.exceptFactDifText.setTag(p);
        return roewView;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the HomeworkSubject at that position.
        return position;
    }

    class SubjectHomeWorkItemHolder {
        TextView subjectImage;
        TextView exceptTimeText;
        TextView factTimeText;
        TextView exceptFactDifText;
    }
}
