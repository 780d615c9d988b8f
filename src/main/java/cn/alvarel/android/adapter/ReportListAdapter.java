/*
 * Lists study reports, and each row pairs a grade label with an exam name taken from two lists at
 * the same position.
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

public class ReportListAdapter extends ArrayListAdapter<ExamIndexModel>{
	private Context mContext;
	private ArrayList<String> grades;
	private ArrayList<ExamIndexModel> studyReports;

	/**
	 * grades is read by the same index as studyReports, so it needs an entry for every report
	 * position.
	 */
	public ReportListAdapter(Context mContext,ArrayList<String> grades,ArrayList<ExamIndexModel> studyReports) {
		super(mContext, studyReports);
		this.mContext = mContext;
		this.studyReports = studyReports;
		this.grades = grades;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if(convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.report_list_item, null);
			holder.reportGrade = (TextView) convertView.findViewById(R.id.list_grade);
			holder.reportTv = (TextView) convertView.findViewById(R.id.list_report);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		// Both texts are set on every bind, so a recycled row shows only the current report's
		// grade and exam name.
		holder.reportGrade.setText(grades.get(position));
		holder.reportTv.setText(studyReports.get(position).getExamName());
		return convertView;
	}
	
	class Holder{
		TextView reportGrade;
		TextView reportTv;
	}

}
