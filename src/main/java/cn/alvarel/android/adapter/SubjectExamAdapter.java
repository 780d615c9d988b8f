/*
 * Renders one card per exam with the name, date, the student's score, total score, class and grade
 * averages, and a rating badge. getView binds from exams, the same list handed to the superclass,
 * and reuses rows through a holder in the tag.
 */
package cn.alvarel.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.alvarel.android.R;
import cn.alvarel.android.model.Exam;

import java.util.ArrayList;

public class SubjectExamAdapter extends ArrayListAdapter<Exam> {

    private Context mContext;
    /**
     * The same list object passed to super; getView reads this field.
     */
    private ArrayList<Exam> exams;

    public SubjectExamAdapter(Context mContext, ArrayList<Exam> exams) {
        super(mContext, exams);
        this.mContext = mContext;
        this.exams = exams;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.subject_score_item, null);
            holder.examNameTv = (TextView) convertView.findViewById(R.id.exam_name);
            holder.examDateTv = (TextView) convertView.findViewById(R.id.exam_date);
            holder.examTotalScoreTv = (TextView) convertView.findViewById(R.id.exam_total_score);
            holder.examClassAvgTv = (TextView) convertView.findViewById(R.id.exam_class_avg);
            holder.examGradeAvgTv = (TextView) convertView.findViewById(R.id.exam_grade_avg);
            holder.scoreUpDownTv = (TextView) convertView.findViewById(R.id.score_up_down);
            holder.examStuScoreTv = (TextView) convertView.findViewById(R.id.exam_stu_score);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.examNameTv.setText(exams.get(position).getExamName());
        // A fixed label goes before the date, and each score below gets a unit suffix after
        // String.valueOf turns the number into text.
        holder.examDateTv.setText("时间：" + exams.get(position).getDate());
        holder.examStuScoreTv.setText(String.valueOf(exams.get(position).getStudentScore()) + "分");
        holder.examTotalScoreTv.setText(String.valueOf(exams.get(position).getTotalScore()) + "分");
        holder.examClassAvgTv.setText(String.valueOf(exams.get(position).getClassAvgScore()) + "分");
        holder.examGradeAvgTv.setText(String.valueOf(exams.get(position).getGradeAvgScore()) + "分");
        // Levels 0 to 3 select four rating labels, each with its own text colour and rounded
        // background; for example, level 2 shows the middle label in the exam_middle colour. Any
        // other value, such as -1 or 4, falls to the gray default.
        int level = exams.get(position).getLevel();
        // Every case sets the text, the colour and the background, so a recycled row never keeps
        // the previous exam's badge styling.
        switch (level) {
            case 0:
                holder.scoreUpDownTv.setText("优秀");
                holder.scoreUpDownTv.setTextColor(mContext.getResources().getColor(R.color.exam_excellent));
                holder.scoreUpDownTv.setBackgroundResource(R.drawable.shape_finish_text);
                break;
            case 1:
                holder.scoreUpDownTv.setText("良好");
                holder.scoreUpDownTv.setTextColor(mContext.getResources().getColor(R.color.exam_good));
                holder.scoreUpDownTv.setBackgroundResource(R.drawable.shape_good_text);
                break;
            case 2:
                holder.scoreUpDownTv.setText("中等");
                holder.scoreUpDownTv.setTextColor(mContext.getResources().getColor(R.color.exam_middle));
                holder.scoreUpDownTv.setBackgroundResource(R.drawable.shape_middle_text);
                break;
            case 3:
                holder.scoreUpDownTv.setText("需努力");
                holder.scoreUpDownTv.setBackgroundResource(R.drawable.shape_rectangle_text);
                holder.scoreUpDownTv.setTextColor(mContext.getResources().getColor(R.color.exam_fail));
                break;
            default:
                holder.scoreUpDownTv.setText("无");
                holder.scoreUpDownTv.setBackgroundResource(R.drawable.shape_gray_text);
                holder.scoreUpDownTv.setTextColor(mContext.getResources().getColor(R.color.gray));
                break;
        }

        return convertView;
    }

    /**
     * Caches a row's seven text views, so findViewById runs only when the row is inflated.
     */
    class Holder {
        TextView examNameTv;
        TextView examDateTv;
        TextView examTotalScoreTv;
        TextView examClassAvgTv;
        TextView examGradeAvgTv;
        TextView scoreUpDownTv;
        TextView examStuScoreTv;
    }
}
