/*
 * Fills a grid with one image tile per entry of a list of drawable resource ids, each id used as
 * that tile's background.
 */
package cn.alvarel.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.alvarel.android.R;

import java.util.ArrayList;

public class HomeIndexGirdAdapter extends ArrayListAdapter<Integer> {

    private Context mContext;
    private ArrayList<Integer> mItemBg;

    public HomeIndexGirdAdapter(Context context, ArrayList<Integer> itemBg) {
        super(context,itemBg);
        mContext = context;
        mItemBg = itemBg;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HomeGridItemHolder itemHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.home_index_grid_item, null);
            itemHolder = new HomeGridItemHolder();
            itemHolder.gridItemBtn = (ImageView) convertView.findViewById(R.id.grid_item_name);
            convertView.setTag(itemHolder);
        } else {
            itemHolder = (HomeGridItemHolder) convertView.getTag();
        }
        // The entry at position is a drawable resource id, set as the background rather than as
        // image content.
        itemHolder.gridItemBtn.setBackgroundResource(mItemBg.get(position));
        return convertView;
    }

    @Override
    public int getCount() {
        // The count comes from the list passed in, the same list the base adapter received.
        return mItemBg.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the resource id.
        return position;
    }

    /**
     * Caches the tile's image view on the recycled view's tag.
     */
    class HomeGridItemHolder {
        ImageView gridItemBtn;
    }

}
