/*
 * Fills a grid with one cell per MenuModel. Each cell shows an icon picked by the model's id, the
 * model's name, and a small circle shown only when isRead() returns true. getView inflates a cell
 * only when no recycled view is passed in, and caches its three child views in a Holder kept as
 * the view's tag so later calls skip the lookups. The list is kept by reference and read on every
 * call, so edits to it appear once the grid redraws.
 */
package cn.alvarel.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alvarel.android.R;
import cn.alvarel.android.model.MenuModel;
import cn.alvarel.android.widget.CircleImageView;

import java.util.List;

public class IndexHeadGridAdapter extends BaseAdapter {

	private List<MenuModel> lists;
	private Context mContext;

	public IndexHeadGridAdapter(Context context, List<MenuModel> lists) {
		super();
		this.lists = lists;
		this.mContext = context;

	}

	public IndexHeadGridAdapter() {
		super();
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so an id follows the slot, not the MenuModel in it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(mContext,
					R.layout.index_head_grid_item_layout, null);
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.index_icon);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.index_title);
			holder.ciNotice = (CircleImageView) convertView.findViewById(R.id.notice_circle);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Only ids 4, 5, 7, 13, 14 and 15 set an icon. Any other id clears the icon background.
		switch (lists.get(position).getId()) {
			case 4:
				holder.ivIcon.setBackgroundResource(R.drawable.v2_index_mailbox);
				break;
			case 5:
				holder.ivIcon.setBackgroundResource(R.drawable.v2_index_touch);
				break;
			case 7:
				holder.ivIcon.setBackgroundResource(R.drawable.v2_index_homework);
				break;
			case 13:
				holder.ivIcon.setBackgroundResource(R.drawable.v2_myclass);
				break;
			case 14:
				holder.ivIcon.setBackgroundResource(R.drawable.icon_lianxi);
				break;
			case 15:
				holder.ivIcon.setBackgroundResource(R.drawable.evaluate);
				break;
			default:
				// Clearing with 0 matters because a recycled cell would otherwise keep the icon of
				// the item it last showed.
				holder.ivIcon.setBackgroundResource(0);
				break;
		}
		holder.tvTitle.setText(lists.get(position).getName());
		// Both branches set the visibility so that a reused cell never keeps the previous item's
		// marker.
		if (lists.get(position).isRead()) {
			holder.ciNotice.setVisibility(View.VISIBLE);
		} else {
			holder.ciNotice.setVisibility(View.GONE);
		}
		return convertView;
	}

	class Holder {
		ImageView ivIcon;
		TextView tvTitle;
		CircleImageView ciNotice;
	}

}
