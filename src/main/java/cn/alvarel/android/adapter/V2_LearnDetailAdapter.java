/*
 * Shows a table-like row per V2_LearnDetailModel, with a class name, three scores, and a level
 * label whose background colour follows its text. getView reuses or inflates a row, fills it
 * through its ViewHolder, and formats each score with returnmark. The level label's background is
 * chosen by comparing the text just placed in it against four fixed level strings.
 */
package cn.alvarel.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.alvarel.android.R;
import cn.alvarel.android.model.V2_LearnDetailModel;

import java.util.ArrayList;

public class V2_LearnDetailAdapter extends ArrayListAdapter<V2_LearnDetailModel> {


    public V2_LearnDetailAdapter(Context context, ArrayList<V2_LearnDetailModel> lists) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.lists = lists;
    }

    public class  ViewHolder{
        public TextView mClass;
        public TextView mExamarks;
        public TextView mGrademarks;
        public TextView mMarks;
        public TextView mLevel;
        public ViewHolder(View v){
            mClass = (TextView) v.findViewById(R.id.mClass);
            mExamarks = (TextView) v.findViewById(R.id.mExamarks);
            mGrademarks = (TextView) v.findViewById(R.id.mGrademarks);
            mMarks = (TextView)v.findViewById(R.id.mMarks);
            mLevel = (TextView)v.findViewById(R.id.mLevel);
        }

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.v2_learn_detail_item, parent,false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        holder.mClass.setText(lists.get(position).getmClass());

        // The three scores go through the same returnmark formatting, so whole values show without
        // a decimal point.
        float exammarks = lists.get(position).getmExamarks();
        holder.mExamarks.setText(""+ returnmark(exammarks));
        float grademarks = lists.get(position).getmGrademarks();
        holder.mGrademarks.setText(""+ returnmark(grademarks));
        float marks = lists.get(position).getmMarks();
        holder.mMarks.setText(""+ returnmark(marks));
        holder.mLevel.setText(lists.get(position).getmLevel());

        // The comparison reads back the label's displayed text. Text matching none of the four
        // strings leaves the background unchanged.
        if("优秀".equals(holder.mLevel.getText())){
            holder.mLevel.setBackgroundResource(R.drawable.v2_corners_1);
        }else if("良好".equals(holder.mLevel.getText())){
            holder.mLevel.setBackgroundResource(R.drawable.v2_corners_2);
        }else if("中等".equals(holder.mLevel.getText())){
            holder.mLevel.setBackgroundResource(R.drawable.v2_corners_3);
        }else if("低分".equals(holder.mLevel.getText())){
            holder.mLevel.setBackgroundResource(R.drawable.v2_corners_4);
        }
        return convertView;
    }


    /**
     * Drops the decimal part when the first decimal digit is zero. For example, 90.0 gives
     * (int)(900 % 10) = 0 and returns "90", while 90.5 gives 5 and returns "90.5". A value such as
     * 90.05 also returns "90", because only the first decimal is examined.
     */
    public String returnmark(float marks){
        String mark;
        if ((int) ((marks * 10) % 10) == 0) {
            mark = String.valueOf((int) marks);
        } else {
            mark = String.valueOf(marks);
        }
        return mark;
    }

}
