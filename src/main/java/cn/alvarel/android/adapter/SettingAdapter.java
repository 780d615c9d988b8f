/*
 * Serves a fixed menu of three setting rows, each with an icon, a label string resource and an
 * optional dot. init builds the entries once from the constructor, and getView rebinds recycled
 * rows from them through a holder.
 */
package cn.alvarel.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alvarel.android.R;
import cn.alvarel.android.model.SettingItem;

import java.util.ArrayList;

public class SettingAdapter extends BaseAdapter{
	ArrayList<SettingItem> list = null;
	private Context mContext;
	
	public SettingAdapter(Context mContext){
		this.mContext = mContext;
		init();
	}
	@Override
	public int getCount() {
		
		// After construction this is 3; the null check gives 0 only if list were set to null from
		// outside.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {	
		return position;
	}

	/**
	 * Both recycled and new rows are fully rebound below: icon, label and dot visibility.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SettingItemView holder;
		if(convertView != null){
			holder = (SettingItemView)convertView.getTag();
		}else{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.setting_list_item, null);
			holder = new SettingItemView();
			holder.icon = (ImageView)convertView.findViewById(R.id.setting_iv);
			holder.tv = (TextView)convertView.findViewById(R.id.setting_tv);
			holder.circle = (ImageView)convertView.findViewById(R.id.setting_news_tips);
			convertView.setTag(holder);
		}
		
		SettingItem item = list.get(position);
		holder.icon.setBackgroundResource(item.getImgResId());
		holder.tv.setText(item.getNameResId());
		// Every item built in init passes false, so the dot is GONE on all three rows, and GONE
		// also frees its space.
		if(item.isShowCircle()){
			holder.circle.setVisibility(View.VISIBLE);
		}else{
			holder.circle.setVisibility(View.GONE);
		}
		return convertView;
	}

	private void init(){
		// Creates the list only if it is absent, so a second call would append three more items.
		if(list == null){
			list = new ArrayList<SettingItem>();
		}
		
		SettingItem personnelItem = new SettingItem( 
			R.drawable.setting_item_personnelinfo_icon, 
					R.string.setting_personnel_label,false);
		list.add(personnelItem);
		SettingItem settingItem = new SettingItem( 
			R.drawable.setting_item_setting_icon, 
					R.string.setting_setting_label,false);
		list.add(settingItem);
		SettingItem quiteItem = new SettingItem( 
			R.drawable.setting_item_quite_icon, 
					R.string.setting_quite_label,false);
		list.add(quiteItem);
	}
	class SettingItemView{
		ImageView icon;
		TextView tv;
		ImageView circle;
	}
}
