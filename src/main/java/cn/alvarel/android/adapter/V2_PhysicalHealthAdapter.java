/*
 * Lists physical-health test items under section titles. Each row shows a value, the project name,
 * the test result or a dash, a level badge, the accounting text, and an arrow when accounting text
 * exists. A title is drawn only where it differs from the previous row's title, so items that
 * share a title sit under one header when they are next to each other in the list. The adapter
 * registers itself as the click listener for the title and, for rows without accounting text, for
 * the row layout.
 */
package cn.alvarel.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alvarel.android.R;
import cn.alvarel.android.model.V2_PhysicalHealthBean;

import java.util.ArrayList;

public class V2_PhysicalHealthAdapter extends ArrayListAdapter<V2_PhysicalHealthBean> implements View.OnClickListener{

    public V2_PhysicalHealthAdapter(Context context, ArrayList<V2_PhysicalHealthBean> lists) {
        super(context, lists);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.v2_physicalhealth_item, null);
            holder.mProject = (TextView) convertView.findViewById(R.id.physicalhealth_item_project);
            holder.mAccout = (TextView) convertView.findViewById(R.id.physicalhealth_item_accounting);
            holder.mResult = (TextView) convertView.findViewById(R.id.physicalhealth_item_count);
            holder.mEnter = (ImageView) convertView.findViewById(R.id.physicalhealth_item_enter);
            holder.mLevel = (TextView) convertView.findViewById(R.id.physicalhealth_item_level);
            holder.mValue = (TextView) convertView.findViewById(R.id.physicalhealth_item_num);
            holder.mTopView = convertView.findViewById(R.id.physicalhealth_item_top_view);
            holder.mLineaerLayout = (LinearLayout) convertView.findViewById(R.id.shentijiankang_item);
            holder.mTitle = (TextView) convertView.findViewById(R.id.physicalhealth_item_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        V2_PhysicalHealthBean bean = lists.get(position);
        //左边的数字
        holder.mValue.setText(bean.getValue());
        if (TextUtils.isEmpty(bean.getAccounting())) {
            holder.mLineaerLayout.setOnClickListener(this);

        }
        holder.mTitle.setOnClickListener(this);
        //考核项目
        holder.mProject.setText(bean.getProject());

        //测试结果
        if (bean.getResult() != null && !"".equals(bean.getResult())) {
            holder.mResult.setText(""+bean.getResult());
            holder.mLineaerLayout.setBackgroundResource(0);
            holder.mLevel.setVisibility(View.VISIBLE);
        } else {
            holder.mLineaerLayout.setBackgroundColor(mContext.getResources().getColor(R.color.top_boom));
            holder.mResult.setText("—");
            holder.mLevel.setVisibility(View.GONE);
        }
        // The level text and its background resource are set from the bean on every bind, even
        // while the level view is hidden.
        holder.mLevel.setText(bean.getLevel());
        holder.mLevel.setBackgroundResource(bean.getLevelBGID());
        //计算方法
        if (TextUtils.isEmpty(lists.get(position).getAccounting())) {
            holder.mEnter.setVisibility(View.INVISIBLE);
        } else {
            holder.mEnter.setVisibility(View.VISIBLE);
        }

        // Row 0 has no previous row, so it always shows its title, and an empty previous title
        // also counts as different. For titles A, A, B, headers appear on rows 0 and 2 only.
        String prevTitle = position > 0 ? lists.get(position - 1).getmTitle() : null;
        if (!TextUtils.isEmpty(prevTitle) && prevTitle.equals(bean.getmTitle())) {
            holder.mTitle.setVisibility(View.GONE);
            holder.mTopView.setVisibility(View.GONE);

        } else {
            holder.mTitle.setText(bean.getmTitle());
            holder.mTitle.setVisibility(View.VISIBLE);
            holder.mTopView.setVisibility(View.VISIBLE);
        }
        holder.mAccout.setText(bean.getAccounting());
        return convertView;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Caches the row's views once per inflated layout so binding skips findViewById.
     */
    class ViewHolder {
        public TextView mValue;
        public TextView mProject;
        public TextView mAccout;
        public TextView mResult;
        public TextView mLevel;
        public ImageView mEnter;
        public LinearLayout mLineaerLayout;
        public TextView mTitle;
        public View mTopView;

    }

}
