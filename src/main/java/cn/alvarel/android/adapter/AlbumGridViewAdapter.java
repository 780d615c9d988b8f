/*
 * Shows a folder's pictures as grid cells, each with a check toggle and a selected mark. getView
 * loads the picture from its file path and sets the toggle and the mark from whether the item is
 * in selectedDataList. The adapter never changes that list itself; it passes each toggle click to
 * OnItemClickListener, which is left to update the list and the mark.
 */
package cn.alvarel.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ToggleButton;

import cn.alvarel.android.R;
import cn.alvarel.android.model.ImageItem;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Grid of a folder's pictures in AlbumActivity. Each cell carries a toggle over the picture and a
 * mark shown while the picture is among the selected ones; toggling is reported to the listener.
 */
public class AlbumGridViewAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Both lists are the caller's own objects, held by reference, so changes the caller makes to
     * selectedDataList show on the next redraw; contains() compares items with ImageItem's equals.
     */
    private ArrayList<ImageItem> dataList;
    private ArrayList<ImageItem> selectedDataList;
    private OnItemClickListener mOnItemClickListener;
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.defaultpic_bg).cacheInMemory().build();

    public AlbumGridViewAdapter(Context context, ArrayList<ImageItem> dataList,
                                ArrayList<ImageItem> selectedDataList) {
        mInflater = LayoutInflater.from(context);
        this.dataList = dataList;
        this.selectedDataList = selectedDataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.plugin_camera_select_imageview, parent, false);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.image_view);
            holder.toggleButton = (ToggleButton) convertView.findViewById(R.id.toggle_button);
            holder.chooseBt = (Button) convertView.findViewById(R.id.choosedbt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImageItem item = dataList.get(position);
        ImageLoader.getInstance().displayImage("file://" + item.getImagePath(), holder.imageView, options);

        // The checked state and the mark are reset on every bind, because a recycled cell keeps
        // whatever state its previous picture left.
        boolean selected = selectedDataList.contains(item);
        holder.toggleButton.setChecked(selected);
        holder.chooseBt.setVisibility(selected ? View.VISIBLE : View.GONE);
        // The listener is set again on each bind, so a recycled cell reports its new position, not
        // the one it had when first created.
        holder.toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    // A ToggleButton flips its own checked state before its click listener runs,
                    // so isChecked is the state after the tap.
                    mOnItemClickListener.onItemClick(holder.toggleButton, position,
                            holder.toggleButton.isChecked(), holder.chooseBt);
                }
            }
        });
        return convertView;
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        mOnItemClickListener = l;
    }

    public interface OnItemClickListener {
        void onItemClick(ToggleButton view, int position, boolean isChecked, Button chooseBt);
    }

    private static class ViewHolder {
        ImageView imageView;
        ToggleButton toggleButton;
        Button chooseBt;
    }
}
