/*
 * Feeds a draggable grid of image items in which each item is a string: either an image URI, shown
 * with ImageLoader beside a delete button, or the marker "add_pic", shown as an add button. A tap
 * on add is passed to the listener from setOnAddListener. A tap on delete opens a confirm dialog.
 * Its confirm removes the entry at that position from both the grid items and the fragment's file
 * list, redraws, and then calls the listener from setOnDeleteListener. The two lists must
 * therefore stay aligned index by index.
 */
package cn.alvarel.android.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.alvarel.android.R;
import cn.alvarel.android.fragment.V2_HeaartDeveloperFeedbackFragment;
import cn.alvarel.android.widget.MyCustomDialog;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.askerov.dynamicgrid.BaseDynamicGridAdapter;

public class DynamicGridAdapter extends BaseDynamicGridAdapter {

    /**
     * Options shared by every displayImage call, caching loaded images in memory and on disc.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()

            .cacheInMemory().cacheOnDisc().build();

    private Context mContext;
    private boolean isFromFiles;
    /**
     * Fragment whose getFiles() list is trimmed at the same position as the grid items when a
     * photo is deleted.
     */
    V2_HeaartDeveloperFeedbackFragment frahments;

    public DynamicGridAdapter(Context context, ArrayList<String> items,
                              int columnCount,boolean isFromFile,V2_HeaartDeveloperFeedbackFragment v2_heaartDeveloperFeedbackFragment) {
        super(context, items, columnCount);
        mContext = context;

        isFromFiles=isFromFile;

        frahments=v2_heaartDeveloperFeedbackFragment;
    }

    /**
     * Optional; the add click checks it for null before calling it.
     */
    private OnAddCLickListener addCallback;

    public interface OnAddCLickListener{
        void onAddClick(View view);
    }

    /**
     * Called after a confirmed delete, with the tapped view and the removed position.
     */
    private OnDeleteListener delCallback;

    public interface OnDeleteListener{
        void onDeleteClick(View view,int position);
    }

    public void setOnAddListener(OnAddCLickListener listener){
        this.addCallback=listener;
    }

    public void setOnDeleteListener(OnDeleteListener listener){
        this.delCallback=listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        View view = convertView;
        final DynamicViewHolder holder;
        // A new cell is inflated only when nothing is recycled; its three image views are then
        // kept in a DynamicViewHolder tag.
        if (convertView == null) {
            view = LayoutInflater.from(getContext()).inflate(
                    R.layout.dynamic_grid_item, null);

            holder = new DynamicViewHolder();

            holder.image = (ImageView) view.findViewById(R.id.dynamic_item_img);
            holder.image1 = (ImageView) view.findViewById(R.id.dynamic_item_img1);
            holder.delete = (ImageView) view.findViewById(R.id.dyname_item_delete);

            view.setTag(holder);
        } else {
            holder = (DynamicViewHolder) convertView.getTag();
        }

        final String item = getItem(position).toString();
        Log.i("aaaaaasss", "position:" + position + "; vg count:"
                + viewGroup.getChildCount());

        // A null or empty item returns the view as inflated or recycled, without setting
        // visibility or listeners.
        if (item == null || item.equals("")) {

            return view;
        }
        if (item.equals("add_pic")) {
            Log.i("aaaaaasss", "add_pic" + item);
            // The add cell's position is registered with setNoReorderPos.
            setNoReorderPos(position);
            // The marker at index 5 shows the add icon; at index 6 or beyond all images are hidden
            // and the cell draws nothing, so the add button can only appear in the first six
            // cells.
            if(position>=6){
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
                // The listener is set again on every bind, and the callback is optional, hence the
                // null check.
                holder.image1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (addCallback!=null){
                            addCallback.onAddClick(view);
                        }
                    }
                });
            }

        } else  {
            // Photo cells reset image1 to GONE and image to VISIBLE because a recycled view may
            // last have been the add cell.
            holder.image.setVisibility(View.VISIBLE);
            holder.image1.setVisibility(View.GONE);
            Log.i("aaaaaasss", "show photo: " + item);
            holder.image.setClickable(false);
            holder.delete.setVisibility(View.VISIBLE);
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    final MyCustomDialog dialog = new MyCustomDialog(mContext,"确认删除？");
                    dialog.setClickListenerInterface(new MyCustomDialog.ClickListenerInterface() {
                        @Override
                        public void doConfirm() {

                            // Both lists are shortened before notifyDataSetChanged so the redraw
                            // reads the new sizes; position is the value captured when this cell
                            // was bound.
                            getItems().remove(position);
                            frahments.getFiles().remove(position);
                            notifyDataSetChanged();
                            // A delete listener must have been set before any delete is confirmed,
                            // since it is called without a null check.
                            delCallback.onDeleteClick(view,position);
                            dialog.dismiss();


                        }


                        @Override
                        public void doCancel() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();

                }
            });
            // Loads the URI held in item into the photo view using the shared cache options.
            ImageLoader.getInstance().displayImage(item,holder.image,options);
            Log.i("aaaaaasss", "finish mage loader" + item);
        }

        return view;
    }

    private class DynamicViewHolder {
        private ImageView image;
        private ImageView image1;
        private ImageView delete;
    }
}
