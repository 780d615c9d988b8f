package cn.alvarel.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import cn.alvarel.android.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Base of the list adapters: holds the rows in lists, with the context, an inflater and the image
 * loader with its options for pictures and avatars. Subclasses write getView.
 */
public abstract class ArrayListAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected LayoutInflater mLayoutInflater;
	protected ArrayList<T> lists;

	protected ImageLoader mImageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.defaultpic_bg)
			.cacheInMemory().cacheOnDisc().build();
	protected DisplayImageOptions defaultAvatar = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_user)
			.cacheInMemory().cacheOnDisc().build();

	public ArrayListAdapter() {
	}

	public ArrayListAdapter(Context context, ArrayList<T> lists) {
		this.mContext = context;
		this.mLayoutInflater = LayoutInflater.from(context);
		this.lists = lists;
	}

	/**
	 * Replaces the rows and redraws the list.
	 */
	public void set(ArrayList<T> lists) {
		this.lists = lists;
		notifyDataSetChanged();
	}

	public ArrayList<T> getList() {
		return lists;
	}

	/**
	 * Replaces the rows; the caller redraws the list.
	 */
	public void setList(ArrayList<T> lists) {
		this.lists = lists;
	}

	@Override
	public int getCount() {
		return lists == null ? 0 : lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
