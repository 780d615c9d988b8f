/*
 * Renders each day of out-of-class homework as a row: a date column with weekday, two-digit day
 * and month label, beside a vertical stack with one line per course showing its name and a status
 * badge. getView turns the entry's date from a string of seconds into a Calendar, then uses week
 * and month to map the calendar fields to Chinese labels. It rebuilds the course lines from
 * scratch on every bind. The badge depends on the teacher's evaluate code first, and on the
 * student's submit status only when that code is 0. Holder caches the row's four child views
 * between recycles.
 */
package cn.alvarel.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alvarel.android.R;
import cn.alvarel.android.model.V2_ExtraHomeworkModel;
import cn.alvarel.android.model.V2_ExtraHomeworkRightModel;
import cn.alvarel.android.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 课外作业adapter
 *
 */
public class V2_ExtraHomeworkAdapter extends ArrayListAdapter<V2_ExtraHomeworkModel> {

    private Context mContext;
    /**
     * The empty list set here is replaced by the constructor argument, so getView reads the same
     * list the base class was given.
     */
    private ArrayList<V2_ExtraHomeworkModel> data_list = new ArrayList<V2_ExtraHomeworkModel>();

    public V2_ExtraHomeworkAdapter(Context context,
                                    ArrayList<V2_ExtraHomeworkModel> lists) {
        super(context, lists);
        mContext = context;
        data_list = lists;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.v2_index_extrahomework_item, null);
            holder.extra_week = (TextView) convertView.findViewById(R.id.extra_week);
            holder.extra_date = (TextView) convertView.findViewById(R.id.extra_date);
            holder.extra_month = (TextView) convertView.findViewById(R.id.extra_month);
            holder.course_item = (LinearLayout) convertView.findViewById(R.id.extrahomework_item_ll);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // The date arrives as a decimal string of seconds since the epoch; a null or non-numeric
        // value makes Long.parseLong throw.
        String date_long = data_list.get(position).getDate();

        // Appending three zeros multiplies the seconds by 1000 to get milliseconds, e.g. "86400"
        // becomes "86400000".
        String milisecond = date_long + "000";

        long date1 = Long.parseLong(milisecond);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date1);

        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday); subtracting 1 gives the 0 to 6 range
        // that week expects, e.g. a Wednesday (4) maps to case 3.
        String week = week(calendar.get(Calendar.DAY_OF_WEEK) - 1);

        int day = calendar.get(Calendar.DATE);
        // MONTH is zero-based, so adding 1 gives the 1 to 12 range that month expects; January's 0
        // becomes case 1.
        String month = month(calendar.get(Calendar.MONTH) + 1);

        holder.extra_week.setText(week);
        // Pads single-digit days to two characters, e.g. 7 is shown as "07" while 12 stays "12".
        if (day < 10) {
            holder.extra_date.setText("0" + String.valueOf(day));
        } else {
            holder.extra_date.setText(String.valueOf(day));
        }
        holder.extra_month.setText(month);


        String course_name;
        String course_evaluate;//老师的作业状态

        String course_status;//学生的作业状态

        ArrayList<V2_ExtraHomeworkRightModel> right_list = new ArrayList<>();

        right_list = data_list.get(position).getCourses();

        int listSize = right_list.size();

        // A 5 dp gap above and below each course line, converted to pixels for the current screen
        // density.
        int margin = Utils.dip2px(mContext, 5);
        int padding = Utils.dip2px(mContext, 30);

        // A recycled row still holds the course lines of the entry it last showed; clearing first
        // keeps lines from piling up across binds.
        holder.course_item.removeAllViews();

        for (int i = 0; i < listSize; i++) {
            course_name = right_list.get(i).getExtra_name();
            course_evaluate = right_list.get(i).getExtra_evaluate();
            course_status = right_list.get(i).getExtra_status();


            // Each course becomes one horizontal line holding the name, a spacer, the badge and
            // another spacer, in that order.
            LinearLayout ll_hor = new LinearLayout(mContext);
            ll_hor.setOrientation(LinearLayout.HORIZONTAL);
            // -1 is MATCH_PARENT; with weight 1 on all four children they split the line's width
            // equally, and these params replace params_tv when the children are added.
            LinearLayout.LayoutParams params_ll = new LinearLayout.LayoutParams(-1, -1);
            params_ll.weight = 1;
            params_ll.topMargin = margin;
            params_ll.bottomMargin = margin;

            TextView tv_course = new TextView(mContext);
            TextView tv_cource_status = new TextView(mContext);

            LinearLayout.LayoutParams params_tv = new LinearLayout.LayoutParams(-2, -2);
            tv_course.setLayoutParams(params_tv);
            tv_cource_status.setLayoutParams(params_tv);

            tv_cource_status.setSingleLine(true);
            tv_course.setGravity(Gravity.CENTER);
            tv_cource_status.setGravity(Gravity.CENTER);

            View view_space = new View(mContext);
            View view_one = new View(mContext);
            View view_two = new View(mContext);
            tv_course.setText(String.valueOf(course_name));
            tv_course.setTextColor(Color.parseColor("#4A4A4A"));
            tv_course.setPadding(3, 3, 3, 3);
            tv_cource_status.setPadding(3, 3, 3, 3);

            tv_course.setTextSize(16);
            tv_cource_status.setTextSize(12);

            // The teacher's evaluate code picks the badge: 0 means not yet evaluated, so the
            // student's status chooses not submitted ("0") or submitted ("1"); 1 to 4 give praise,
            // normal, attention and not finished. A non-numeric code makes parseInt throw, and
            // other numbers or other student statuses leave the badge without text.
            switch (Integer.parseInt(course_evaluate)) {
                case 0:
                    Log.i("course", course_status);
                    if ("0".equals(course_status)) {
                        tv_cource_status.setText("未提交");
                        tv_cource_status.setTextColor(mContext.getResources().getColor(
                                R.color.v2_workweitijiao));
                        tv_cource_status.setBackgroundResource(R.drawable.v2_work_student1);
                        Log.i("status", course_status);

                    } else if ("1".equals(course_status)) {
                        tv_cource_status.setText("已提交");
                        tv_cource_status.setTextColor(mContext.getResources().getColor(
                                R.color.v2_workyitijiao));
                        tv_cource_status.setBackgroundResource(R.drawable.v2_work_student2);
                    }
                    break;
                case 1:
                    tv_cource_status.setText("表扬");
                    tv_cource_status.setTextColor(mContext.getResources().getColor(
                            R.color.white));
                    tv_cource_status.setBackgroundResource(R.drawable.v2_work_praise);
                    break;
                case 2:
                    tv_cource_status.setText("正常");
                    tv_cource_status.setTextColor(mContext.getResources().getColor(
                            R.color.white));
                    tv_cource_status.setBackgroundResource(R.drawable.v2_work_normall);
                    break;
                case 3:
                    tv_cource_status.setText("关注");
                    tv_cource_status.setTextColor(mContext.getResources().getColor(
                            R.color.white));
                    tv_cource_status.setBackgroundResource(R.drawable.v2_work_criticism);
                    break;
                case 4:
                    tv_cource_status.setText("未完成");
                    tv_cource_status.setTextColor(mContext.getResources().getColor(
                            R.color.white));
                    tv_cource_status.setBackgroundResource(R.drawable.v2_work_notfinished);
                    break;
                default:
                    break;
            }

            ll_hor.addView(tv_course, params_ll);
            ll_hor.addView(view_one, params_ll);
            ll_hor.addView(tv_cource_status, params_ll);
            ll_hor.addView(view_two, params_ll);

            holder.course_item.addView(ll_hor);
        }
        Utils.log("right_list=" + listSize);

        return convertView;
    }

    /**
     * Maps a 0-based weekday index (0 = Sunday) to its Chinese label; values outside 0 to 6 return
     * the literal "Default case".
     */
    public String week(int week) {
        String week1;
        switch (week) {
            case 0:
                week1 = "星期日";
                break;
            case 1:
                week1 = "星期一";
                break;
            case 2:
                week1 = "星期二";
                break;
            case 3:
                week1 = "星期三";
                break;
            case 4:
                week1 = "星期四";
                break;
            case 5:
                week1 = "星期五";
                break;
            case 6:
                week1 = "星期六";
                break;
            default:
                week1 = "Default case";
                break;
        }
        return week1;
    }

    /**
     * Maps a 1-based month number to its Chinese label; anything outside 1 to 12 returns "Default
     * case".
     */
    public String month(int month) {
        String month1;
        switch (month) {
            case 1:
                month1 = "一月";
                break;
            case 2:
                month1 = "二月";
                break;
            case 3:
                month1 = "三月";
                break;
            case 4:
                month1 = "四月";
                break;
            case 5:
                month1 = "五月";
                break;
            case 6:
                month1 = "六月";
                break;
            case 7:
                month1 = "七月";
                break;
            case 8:
                month1 = "八月";
                break;
            case 9:
                month1 = "九月";
                break;
            case 10:
                month1 = "十月";
                break;
            case 11:
                month1 = "十一月";
                break;
            case 12:
                month1 = "十二月";
                break;
            default:
                month1 = "Default case";
                break;
        }
        return month1;
    }

    /**
     * Caches the date views and the course container found when the row was inflated, so reuse
     * skips findViewById.
     */
    class Holder {
        TextView extra_week;
        TextView extra_date;
        TextView extra_month;
        LinearLayout course_item;
    }
}
