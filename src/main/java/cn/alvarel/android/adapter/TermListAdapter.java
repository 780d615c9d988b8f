/*
 * Binds a list of ExamIndexModel entries to rows of the term_report_item layout and shows each
 * exam's name in one TextView; a Holder tagged on each inflated row caches that TextView so
 * recycled rows skip the lookup.
 */
package cn.alvarel.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.alvarel.android.R;
import cn.alvarel.android.model.ExamIndexModel;

import java.util.ArrayList;

public class TermListAdapter extends ArrayListAdapter<ExamIndexModel> {

    /**
     * Holds the same list that is passed to the base class; getView reads entries from this field.
     */
    private ArrayList<ExamIndexModel> exams;
    private Context mContext;


    public TermListAdapter(Context context, ArrayList<ExamIndexModel> datas) {
        super(context, datas);
        mContext = context;
        exams = datas;

    }

    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.term_report_item, null);
            holder.reportExam = (TextView) convertView
                    .findViewById(R.id.report_exam);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // A recycled row always gets the name for the current position, so no old text stays
        // behind.
        holder.reportExam.setText(exams.get(position).getExamName());

        return convertView;
    }

    class Holder {
        TextView reportExam;
    }

}
