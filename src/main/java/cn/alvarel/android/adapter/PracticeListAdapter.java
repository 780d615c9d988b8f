/*
 * Binds each practice assignment to a list row showing course, dates, teacher, title, a status
 * badge, an optional grid of error numbers and a micro-lesson button. getView reuses row views
 * through a Holder kept as the view tag, then refills every field from the model at that position.
 * Error numbers go to a nested PracticeListErrAdapter built on each bind. The micro-lesson button
 * reports its row position to the lxckwk listener set through setLxckwk, which has to be set
 * before an enabled button is tapped.
 */
package cn.alvarel.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alvarel.android.R;
import cn.alvarel.android.model.PracticeErrorModel;
import cn.alvarel.android.model.PracticeListModel;
import cn.alvarel.android.utils.Utils;
import cn.alvarel.android.widget.TextGridView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class PracticeListAdapter extends ArrayListAdapter<PracticeListModel> {
    private DateFormat da = new SimpleDateFormat("MM-dd HH:mm");
    /**
     * Receives the row position when an enabled micro-lesson button is tapped; it has no default
     * and stays null until setLxckwk is called.
     */
    public lxckwk lxckwk;

    public lxckwk getLxckwk() {
        return lxckwk;
    }

    public void setLxckwk(lxckwk lxckwk) {
        this.lxckwk = lxckwk;
    }

    // Callback for opening the micro-lesson of the practice at the given position
    public interface lxckwk {
        void lxckwk(int position);
    }

    public PracticeListAdapter(Context context, ArrayList<PracticeListModel> lists) {
        super(context, lists);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Only a new row inflates the layout and looks up its child views; a recycled row hands
        // back its Holder from the tag, so every step below has to overwrite whatever the previous
        // row left.
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(mContext, R.layout.practicelist_item_layout, null);
            holder.tvCourseName = (TextView) convertView.findViewById(R.id.tvCourseName);
            holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
            holder.tvStartTime = (TextView) convertView.findViewById(R.id.tv_starttimen);
            holder.tvEndTime = (TextView) convertView.findViewById(R.id.tv_endtimen);
            holder.tvTeacherName = (TextView) convertView.findViewById(R.id.tvTeacherName);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.gvErrNums = (TextGridView) convertView.findViewById(R.id.gv_error_num);
            holder.llFailView = (LinearLayout) convertView.findViewById(R.id.ll_fail_view);
            holder.ckwk = (TextView) convertView.findViewById(R.id.lx_ckwk);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        int teacher_status = lists.get(position).getTeacher_status_num();
        int student_status = lists.get(position).getStudent_status_num();
        String date = lists.get(position).getCreate_time();
        holder.tvDate.setText(date);
        String starttime = lists.get(position).getStart_time();
        holder.tvStartTime.setText(starttime);
        String endtime = lists.get(position).getEnd_time();
        holder.tvEndTime.setText(endtime);
        PracticeListModel practice = lists.get(position);
        holder.tvCourseName.setText(practice.getCourse_name());
        holder.tvCourseName.setBackgroundResource(Utils.courseBgColor(practice.getCourse_id()));
        holder.tvTitle.setText(practice.getTitle());
        // Student status 0 to 3 maps to not submitted, submitted, reviewed and expired, each with
        // its own badge shape; any other value leaves the text and background the recycled view
        // last had.
        switch (student_status) {
            case 0:
                holder.tvStatus.setText("未提交");
                holder.tvStatus.setBackgroundResource(R.drawable.shape_not_submit);
                break;
            case 1:
                holder.tvStatus.setText("已提交");
                holder.tvStatus.setBackgroundResource(R.drawable.shape_not_corrected);
                break;
            case 2:
                holder.tvStatus.setText("已批阅");
                holder.tvStatus.setBackgroundResource(R.drawable.shape_corrected);
                break;
            case 3:
                holder.tvStatus.setText("已过期");
                holder.tvStatus.setBackgroundResource(R.drawable.shape_not_endtime);
                break;
            default:
                break;
        }
        holder.tvTeacherName.setText(practice.getTeacher_name());

        ArrayList<PracticeErrorModel> number = practice.getErrors();
        // A null or empty error list hides the whole failure block; otherwise a new
        // PracticeListErrAdapter over this list is set on every bind, so a recycled row never
        // shows another practice's errors.
        if (number == null || number.size() == 0) {
            holder.llFailView.setVisibility(View.GONE);
        } else {
            holder.llFailView.setVisibility(View.VISIBLE);
            holder.gvErrNums.setAdapter(new PracticeListErrAdapter(mContext, number));
        }
        // Only an is_show value of 1 enables the button: red text and a click that passes this
        // row's position, captured as final when the row was bound.
        if (lists.get(position).getIs_show() == 1) {
            holder.ckwk.setText(R.string.into_wk_btn_text);
            holder.ckwk.setTextColor(Color.parseColor("#F04040"));
            holder.ckwk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lxckwk.lxckwk(position);
                }
            });

        } else {
            holder.ckwk.setText(R.string.no_have_wk);
            holder.ckwk.setTextColor(Color.parseColor("#AAAAAA"));
            // An empty listener replaces any listener the recycled view still had, so tapping a
            // row without a micro-lesson does nothing.
            holder.ckwk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
        return convertView;
    }

    /**
     * Caches one row's child views so findViewById runs only when a row is inflated.
     */
    class Holder {
        TextView tvCourseName;
        TextView tvDate;
        TextView tvStartTime;
        TextView tvEndTime;
        TextView tvTeacherName;
        TextView tvStatus;
        TextGridView gvErrNums;
        TextView tvTitle;
        LinearLayout llFailView;
        TextView ckwk;
    }
}
