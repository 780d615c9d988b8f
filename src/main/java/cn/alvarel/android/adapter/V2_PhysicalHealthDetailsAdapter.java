/*
 * Fills a list of health-report detail rows, one bean per row, each showing project, result and
 * standard text. getView inflates the item layout only when no recycled view is offered, stores
 * its three TextViews in a ViewHolder set as the view's tag, and reuses that holder afterwards.
 * Bold is written in both branches because a recycled row keeps the paint flag left by the bean it
 * showed before.
 */
package cn.alvarel.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.alvarel.android.R;
import cn.alvarel.android.model.V2_PhysicalHealthDetailsBean;

import java.util.ArrayList;

/**
 * 体质健康报告详情适配器
 */
public class V2_PhysicalHealthDetailsAdapter extends ArrayListAdapter<V2_PhysicalHealthDetailsBean> {

    private boolean isBold;

    public V2_PhysicalHealthDetailsAdapter(Context context, ArrayList<V2_PhysicalHealthDetailsBean> lists) {
        super(context, lists);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.v2_physicalhealth_detail_item, null);
            holder.mLevel = (TextView) convertView.findViewById(R.id.physicalhealth_detail_item_project);
            holder.mResult = (TextView) convertView.findViewById(R.id.physicalhealth_detail_item_result);
            holder.mStandard = (TextView)convertView.findViewById(R.id.physicalhealth_detail_item_standard);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        V2_PhysicalHealthDetailsBean bean = lists.get(position);
        // Only a value above zero turns on fake bold. Zero or less turns it off again.
        if(bean.getIsNeedBlob() > 0){
            holder.mResult.getPaint().setFakeBoldText(true);
            holder.mLevel.getPaint().setFakeBoldText(true);
            holder.mStandard.getPaint().setFakeBoldText(true);
        } else {
            holder.mResult.getPaint().setFakeBoldText(false);
            holder.mLevel.getPaint().setFakeBoldText(false);
            holder.mStandard.getPaint().setFakeBoldText(false);
        }

        // Concatenation with a string turns the result into text, so setText receives its string
        // form whatever type the getter returns.
        holder.mResult.setText(bean.getmResult()+"");
        holder.mLevel.setText(bean.getmLevel());
        holder.mStandard.setText(bean.getStandard());

        return convertView;
    }


    /**
     * mLevel is found through the project view id, so the project cell shows the bean's level
     * text.
     */
    class ViewHolder{
        public TextView mLevel;
        public TextView mResult;
        public TextView mStandard;
    }

}
