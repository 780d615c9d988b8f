package cn.alvarel.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.alvarel.android.R;
import cn.alvarel.android.model.SortModel;

import java.util.List;

/**
 * Teacher contact rows sorted by pinyin: name and course, with the section letter shown above the
 * first row of each letter. The side bar finds a letter's first row through getPositionForSection.
 */
public class SortAdapter extends BaseAdapter implements SectionIndexer {

	private List<SortModel> list;
	private Context mContext;

	public SortAdapter(Context mContext, List<SortModel> list) {
		this.mContext = mContext;
		this.list = list;
	}

	/**
	 * Shows the given rows (the search result or the full list) instead of the current ones.
	 */
	public void updateListView(List<SortModel> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sort_contact, parent, false);
			holder = new ViewHolder();
			holder.tvLetter = (TextView) convertView.findViewById(R.id.sort_catalog);
			holder.tvName = (TextView) convertView.findViewById(R.id.sort_name);
			holder.tvCourse = (TextView) convertView.findViewById(R.id.sort_course);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SortModel model = list.get(position);

		// The letter heads its section: it shows only on the first row with that letter.
		if (position == getPositionForSection(getSectionForPosition(position))) {
			holder.tvLetter.setVisibility(View.VISIBLE);
			holder.tvLetter.setText(model.getSortLetters());
		} else {
			holder.tvLetter.setVisibility(View.GONE);
		}

		holder.tvName.setText(model.getName());
		if (TextUtils.isEmpty(model.getCourse_name())) {
			holder.tvCourse.setVisibility(View.GONE);
		} else {
			holder.tvCourse.setVisibility(View.VISIBLE);
			holder.tvCourse.setText(model.getCourse_name());
		}
		return convertView;
	}

	static class ViewHolder {
		TextView tvLetter;
		TextView tvName;
		TextView tvCourse;
	}

	/**
	 * The section of a row is the char of its letter, e.g. 'Z' or '#'.
	 */
	@Override
	public int getSectionForPosition(int position) {
		return list.get(position).getSortLetters().charAt(0);
	}

	/**
	 * The first row whose letter is the given char, or -1 when no row has it.
	 */
	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}
}
