/*
 * Grid adapter for a draggable picture grid over path strings. The entry "add_pic" is drawn as an
 * add button, and every other non-empty entry as a loaded picture with a delete button. Taps on
 * these buttons are only reported through the listeners the owner sets, and the owner decides what
 * to add or remove.
 */
package cn.alvarel.android.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.alvarel.android.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.askerov.dynamicgrid.BaseDynamicGridAdapter;

public class ExCommitDynamicImageAdapter extends BaseDynamicGridAdapter {

    private Context mContext;
    private OnAddCLickListener addCallback;
    private OnDeleteListener delCallback;
    /**
     * Loaded pictures are cached in memory and on disk, so rebinding a cell can reuse the decoded
     * picture.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory()
            .cacheOnDisc()
            .build();

    /**
     * columnCount goes to the base dynamic-grid adapter, together with the items it serves from
     * getItem.
     */
    public ExCommitDynamicImageAdapter(Context context, ArrayList<String> items, int columnCount) {
        super(context, items, columnCount);
        mContext = context;
    }

    public void setOnAddListener(OnAddCLickListener listener) {
        addCallback = listener;
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        delCallback = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        DynamicViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.dynamic_grid_item, null);

            holder = new DynamicViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.dynamic_item_img);
            holder.image1 = (ImageView) convertView.findViewById(R.id.dynamic_item_img1);
            holder.delete = (ImageView) convertView.findViewById(R.id.dyname_item_delete);
            convertView.setTag(holder);
        } else {
            holder = (DynamicViewHolder) convertView.getTag();
        }
        // Null or empty entries leave the recycled cell as it was.
        String url = getItem(position).toString();
        if (url != null && !url.equals("")) {
            if (url.equals("add_pic")) {
                Log.i("aaaaaasss", "add_pic" + url);
                this.setNoReorderPos(position);
                // At position 6 or later the placeholder shows nothing, so once six pictures fill
                // positions 0 to 5 no add button appears; this matches the six-picture count
                // ExCommitAdapter passes to the picker.
                if (position >= 6) {
                    holder.image.setVisibility(View.GONE);
                    holder.delete.setVisibility(View.GONE);
                    holder.image.setVisibility(View.GONE);
                    holder.image1.setVisibility(View.GONE);
                }else {
                    holder.image.setVisibility(View.GONE);
                    holder.image1.setVisibility(View.VISIBLE);
                    holder.image1.setImageResource(R.drawable.add_pic);
                    holder.image1.setClickable(true);
                    holder.delete.setVisibility(View.GONE);
                    // Listeners are set again on every bind because a cell may be reused for
                    // another position.
                    holder.image1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (addCallback != null) {
                                addCallback.onAddClick(view);
                            }
                        }
                    });
                }
            } else {
                holder.image.setVisibility(View.VISIBLE);
                holder.image1.setVisibility(View.GONE);
                holder.image.setClickable(false);
                holder.delete.setVisibility(View.VISIBLE);
                // The position captured here is the one at bind time, and it is the index the
                // owner removes on confirm.
                holder.delete.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        delCallback.onDeleteClick(view, position);
                    }
                });
                // Loads the path into the picture view through Universal Image Loader with the
                // cached options.
                ImageLoader.getInstance().displayImage(url, holder.image,options);
            }
        }
        return convertView;
    }

    private class DynamicViewHolder {
        private ImageView image;
        private ImageView image1;
        private ImageView delete;
    }

    /**
     * Called when the add button is tapped.
     */
    public interface OnAddCLickListener {
        void onAddClick(View v);
    }

    /**
     * index is the grid position of the picture whose delete button was tapped.
     */
    public interface OnDeleteListener {
        void onDeleteClick(View view, int index);
    }
}
