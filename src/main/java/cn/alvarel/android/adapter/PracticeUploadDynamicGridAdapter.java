/*
 * Shows the photos chosen for upload in a draggable grid, where one item with the value "add_pic"
 * is drawn as a "+" tile. getView either renders that tile, which forwards taps to the add
 * listener, or loads the image URL and shows a delete button. Deleting removes the entry from the
 * grid items and, depending on selectPhotoType, from the activity's blank or solve URL list at the
 * same position, then refreshes the grid and calls the delete listener. The grid items and the
 * chosen activity list therefore have to stay in step index for index.
 */
package cn.alvarel.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.alvarel.android.R;
import cn.alvarel.android.activity.PracticeFeedbackActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.askerov.dynamicgrid.BaseDynamicGridAdapter;

public class PracticeUploadDynamicGridAdapter extends BaseDynamicGridAdapter{
    private OnAddCLickListener addCallback;
    private OnDeleteListener delCallback;
    private Context mContext;
    private boolean isFromFiles;
    /**
     * Cache in memory and on disc, so images rebound after a delete or a reorder can be served
     * from the cache.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory()
            .cacheOnDisc()
            .build();
    /**
     * 1 ties deletions to the activity's blank URLs and 2 to its solve URLs; any other value
     * removes only from the grid items.
     */
    private int selectPhotoType;
    PracticeFeedbackActivity feedbackActivity;

    public PracticeUploadDynamicGridAdapter(Context context, ArrayList<String> items, int columnCount,boolean isFromFile,PracticeFeedbackActivity practiceFeedbackActivity,int selectType){
        super(context, items, columnCount);
        mContext = context;
        isFromFiles = isFromFile;
        selectPhotoType = selectType;
        feedbackActivity = practiceFeedbackActivity;
    }

    public void setOnAddListener(OnAddCLickListener addCallback){
        this.addCallback = addCallback;
    }

    public void setOnDeleteListener(OnDeleteListener delCallback){
        this.delCallback = delCallback;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        DynamicViewHolder holder;
        if(convertView == null){
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.dynamic_grid_item,null);
            holder = new DynamicViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.dynamic_item_img);
            holder.image1 = (ImageView)convertView.findViewById(R.id.dynamic_item_img1);
            holder.delete=(ImageView)convertView.findViewById(R.id.dyname_item_delete);
            convertView.setTag(holder);
        }else{
            holder = (DynamicViewHolder)convertView.getTag();
        }
        String url = getItem(position).toString();
        // A null or empty URL changes nothing, so the cell keeps whatever the recycled view last
        // showed.
        if(url != null && !url.equals("")){

            if(url.equals("add_pic")){
                // 添加一张空白“+”的图

                setNoReorderPos(position);

                // The add tile comes after the photos, so its position equals the photo count:
                // with 9 photos it sits at position 9 and is hidden, and no further add tile is
                // offered.
                if (position >= 9) {// 判断是否超过9张图片，超过9张不允许加载“+”图

                    holder.image.setVisibility(View.GONE);
                    holder.delete.setVisibility(View.GONE);
                    holder.image.setVisibility(View.GONE);
                    holder.image1.setVisibility(View.GONE);
                } else {
                    holder.image.setVisibility(View.GONE);
                    holder.image1.setVisibility(View.VISIBLE);
                    holder.image1.setImageResource(R.drawable.add_pic);
                    holder.image1.setClickable(true);
                    holder.delete.setVisibility(View.GONE);
                    // 设置“+”图按钮监听
                    holder.image1.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            if(addCallback != null){
                                addCallback.onAddClick(view);
                            }
                        }
                    });

                }
            }else{

                // Both image views and the delete button are set on each bind because this cell
                // may be a recycled add tile.
                holder.image.setVisibility(View.VISIBLE);
                holder.image1.setVisibility(View.GONE);
                holder.image.setClickable(false);
                holder.delete.setVisibility(View.VISIBLE);

                holder.delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // position was captured when this cell was bound; notifyDataSetChanged
                        // below rebinds the cells so later taps use the shifted positions.
                        getItems().remove(position);
                        if(selectPhotoType==1){
                            feedbackActivity.getBlankUrls().remove(position);
                        }else if(selectPhotoType==2){
                            feedbackActivity.getSolveUrls().remove(position);
                        }
                            notifyDataSetChanged();
                            // The delete listener is called directly, so setOnDeleteListener has
                            // to be called before any photo is deleted.
                            delCallback.onDeleteClick(view,position);

                    }
                });

                ImageLoader.getInstance().displayImage(url,holder.image,options);
            }


        }

        return convertView;
    }
    /**
     * Holds one cell's photo view, add-tile view and delete button.
     */
    private class DynamicViewHolder{
        private ImageView image;
        private ImageView image1;
        private ImageView delete;
    }

    public interface OnAddCLickListener{
        public void onAddClick(View view);
    }

    public interface OnDeleteListener{
        public void onDeleteClick(View view, int position);
    }

}
