/*
 * Lists past homework, one row per HomeworkInfo, showing a finished or unfinished label, the work
 * name and the content. Rows are recycled through a Holder kept as the view tag. getCount is
 * delegated to the base adapter, while getView reads the list reference kept by the constructor.
 */
package cn.alvarel.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.alvarel.android.R;
import cn.alvarel.android.model.HomeworkInfo;
import cn.alvarel.android.utils.Utils;

import java.util.ArrayList;

public class PassedHomeworkAdapter extends ArrayListAdapter<HomeworkInfo>{
	
	private Context mContext;
	private ArrayList<HomeworkInfo> lists;
	public PassedHomeworkAdapter(Context mContext, ArrayList<HomeworkInfo> lists) {
		super(mContext, lists);
		Utils.log("wxs","adapter construct");
		this.mContext = mContext;
		this.lists = lists;
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	/**
	 * Returns null for every position, so code that handles clicks has to take the item from the
	 * list by position rather than from getItem.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	/**
	 * Every row reports id 0.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Utils.log("wxs", "getView()");
		Holder holder;
		// A new row is inflated and its views cached in a Holder once; a recycled row gives back
		// the Holder from its tag.
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.passed_homework_item, null);
			holder = new Holder();
			holder.isFinishedText = (TextView) convertView.findViewById(R.id.is_finished_text);
			holder.passedHomeworkTimeText = (TextView) convertView.findViewById(R.id.passed_homework_time);
			holder.passedDateSubject = (TextView) convertView.findViewById(R.id.passed_date_subject);
			holder.contentText = (TextView) convertView.findViewById(R.id.item_content);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		// Only the exact string "0" counts as unfinished and is shown in red; every other value,
		// null included, is labelled finished in the passed_finish_work color.
		String status = lists.get(position).getStatus();
		if ("0".equals(status)){
			holder.isFinishedText.setText("未完成！");
			holder.isFinishedText.setTextColor(mContext.getResources().getColor(R.color.red));
		}
		else {
			holder.isFinishedText.setText("已完成！");
			holder.isFinishedText.setTextColor(mContext.getResources().getColor(R.color.passed_finish_work));
		}
		holder.passedDateSubject.setText(lists.get(position).getWorkName());
		holder.contentText.setText(lists.get(position).getContent());
		return convertView;
	}

	private class Holder{
		TextView isFinishedText;
		TextView passedHomeworkTimeText;
		TextView passedDateSubject;
		TextView contentText;
	}
}
