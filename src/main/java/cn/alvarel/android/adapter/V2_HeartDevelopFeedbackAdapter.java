/*
 * Supplies rows for a list of V2_HeartDevelopFeedbackModel items, each inflated from a layout that
 * contains a ScrollLessGridView. getView inflates a row only when it is not given a recycled view.
 * It keeps the grid reference in a ViewHolder stored in the row's tag and returns the row without
 * setting any item data on it.
 */
package cn.alvarel.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.alvarel.android.R;
import cn.alvarel.android.model.V2_HeartDevelopFeedbackModel;
import cn.alvarel.android.widget.ScrollLessGridView;

import java.util.ArrayList;

public class V2_HeartDevelopFeedbackAdapter extends
        ArrayListAdapter<V2_HeartDevelopFeedbackModel> {

    public V2_HeartDevelopFeedbackAdapter() {

    }

    /**
     * Stores the context, an inflater built from it and the item list in the inherited fields that
     * getView reads.
     */
    public V2_HeartDevelopFeedbackAdapter(Context context,
                                          ArrayList<V2_HeartDevelopFeedbackModel> lists) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.lists = lists;
    }

    public class ViewHolder {
        private ScrollLessGridView feedback_gv;

        public ViewHolder(View view) {

            feedback_gv = (ScrollLessGridView) view.findViewById(R.id.activity_feedback_gv);

        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A new holder is made only when a new row is inflated; recycled rows already hold theirs
        // in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.v2_heart_develop_activity_feedback2,
                            parent, false);
            holder = new ViewHolder(convertView);

            convertView.setTag(holder);
        } else {
            // 取出holder
            holder = (ViewHolder) convertView.getTag();
        }

        return convertView;
    }

}
