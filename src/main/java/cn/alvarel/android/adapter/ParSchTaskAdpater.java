/*
 * Shows parent school tasks in a list, one row per ParentTaskModel, with the title, creation time,
 * description, finish count and a participation badge. The constructor keeps its own references to
 * the list and context, which getView and getCount read. getView recycles rows through a Holder
 * stored as the view tag.
 */
package cn.alvarel.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.alvarel.android.R;
import cn.alvarel.android.model.ParentTaskModel;

import java.util.ArrayList;

public class ParSchTaskAdpater extends ArrayListAdapter<ParentTaskModel>{
	/**
	 * This is the same list object given to the base class, so additions to it show up through
	 * getCount on the next refresh.
	 */
	private ArrayList<ParentTaskModel> lists;
	private Context mContext;
	
	public ParSchTaskAdpater(Context mContext, ArrayList<ParentTaskModel> lists) {
		super(mContext, lists);
		this.lists = lists;
		this.mContext = mContext;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ParentTaskModel model = lists.get(position);
		Holder holder;
		// Child views are looked up once per newly inflated row; a recycled row gives back its
		// Holder from the tag.
		if(convertView == null){
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.parsch_list_item, null);
			holder.titleTv = (TextView) convertView.findViewById(R.id.list_title);
			holder.dateTv = (TextView) convertView.findViewById(R.id.list_date);
			holder.contentTv = (TextView) convertView.findViewById(R.id.list_content);
			holder.numberTv = (TextView) convertView.findViewById(R.id.learn_number);
			holder.statusTv = (TextView) convertView.findViewById(R.id.list_finish_status);
			
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		holder.titleTv.setText(model.getTitle());
		holder.dateTv.setText(model.getCreatedTime());
		holder.contentTv.setText(model.getDescriptions());
		holder.numberTv.setText(model.getFinishNum());
		// Only these two exact strings change the badge; any other status, null included, leaves
		// the badge as it was.
		String status = model.getStatus();
		// Not joined shows main_red text on the shape_rectangle_text background; joined shows
		// white text on a main_blue fill.
		if("未参与".equals(status)){
            holder.statusTv.setText("未参与");
            holder.statusTv.setTextColor(mContext.getResources().getColor(R.color.main_red));
            holder.statusTv.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_rectangle_text));
        }else if("已参与".equals(status)){
            holder.statusTv.setText("已参与");
            holder.statusTv.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.statusTv.setBackgroundColor(mContext.getResources().getColor(R.color.main_blue));
        }
		
		return convertView;
	}
	
	
	@Override
	public int getCount() {
		return lists.size();
	}

	class Holder{
		TextView titleTv, dateTv, contentTv, numberTv, statusTv;
	}
 
	
}
