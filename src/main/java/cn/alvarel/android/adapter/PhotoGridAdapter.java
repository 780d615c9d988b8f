package cn.alvarel.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import cn.alvarel.android.R;
import cn.alvarel.android.common.OnItemCheckListener;
import cn.alvarel.android.common.OnPhotoClickListener;
import cn.alvarel.android.common.Selectable;
import cn.alvarel.android.model.Photo;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of PhotoPickerActivity: each photo with a check box. A check is applied only when the
 * OnItemCheckListener returns true; a tap on the picture goes to the OnPhotoClickListener with
 * whether the photo is picked.
 */
public class PhotoGridAdapter extends BaseAdapter implements Selectable {
    private LayoutInflater mInflater;
    private List<Photo> photos;
    /**
     * Owned by the adapter and returned as-is by getSelectedPhotos, so callers see later changes.
     */
    private List<Photo> selectedPhotos = new ArrayList<Photo>();
    private OnItemCheckListener onItemCheckListener;
    private OnPhotoClickListener onPhotoClickListener;
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.defaultpic_bg).cacheInMemory().build();

    public PhotoGridAdapter(Context context, List<Photo> photos) {
        mInflater = LayoutInflater.from(context);
        this.photos = photos;
    }

    public void setOnItemCheckListener(OnItemCheckListener onItemCheckListener) {
        this.onItemCheckListener = onItemCheckListener;
    }

    public void setOnPhotoClickListener(OnPhotoClickListener onPhotoClickListener) {
        this.onPhotoClickListener = onPhotoClickListener;
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Photo getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_photo_picker, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.photo_picker_item_image);
            holder.check = (CheckBox) convertView.findViewById(R.id.photo_picker_item_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Photo photo = photos.get(position);
        ImageLoader.getInstance().displayImage("file://" + photo.getPath(), holder.image, options);
        holder.check.setChecked(isSelected(photo));
        // Listeners are set again on each bind so a recycled view acts on the photo and position
        // it now shows, not the one it was inflated for.
        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isCheck is the state being asked for, and the count passed is taken before any
                // change. E.g. with 3 picked, a tap on an unpicked photo passes true and 3.
                boolean isCheck = !isSelected(photo);
                if (onItemCheckListener == null
                        || onItemCheckListener.OnItemCheck(position, photo, isCheck, getSelectedItemCount())) {
                    toggleSelection(photo);
                }
                // The CheckBox has already flipped itself on the click; resetting it from
                // selectedPhotos undoes that flip when the listener refused.
                holder.check.setChecked(isSelected(photo));
            }
        });
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onPhotoClickListener != null) {
                    // Passes whether the photo is picked at the moment of the tap.
                    onPhotoClickListener.onClick(view, position, isSelected(photo));
                }
            }
        });
        return convertView;
    }

    @Override
    public List<Photo> getSelectedPhotos() {
        return selectedPhotos;
    }

    @Override
    public boolean isSelected(Photo photo) {
        return selectedPhotos.contains(photo);
    }

    @Override
    public void clearSelection() {
        // Clears every pick and redraws, so all visible check boxes come back unchecked.
        selectedPhotos.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getSelectedItemCount() {
        return selectedPhotos.size();
    }

    /**
     * Does not redraw; getView's click handler sets its own check box right after.
     */
    @Override
    public void toggleSelection(Photo photo) {
        if (selectedPhotos.contains(photo)) {
            selectedPhotos.remove(photo);
        } else {
            selectedPhotos.add(photo);
        }
    }

    private static class ViewHolder {
        ImageView image;
        CheckBox check;
    }
}
