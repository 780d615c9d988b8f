/*
 * Lists album folders that AlbumHelper gathers once in the constructor and never reloads, so
 * folders added later show only in a new adapter. Each row recycles a tagged holder and asks the
 * shared ImageLoader for the folder's cover. Covers are cached in memory only.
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
import cn.alvarel.android.model.ImageBucket;
import cn.alvarel.android.utils.AlbumHelper;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The album's folders (buckets) with the first picture as cover, the name and the picture count, in
 * the order AlbumHelper lists them, so a position is an index into AlbumActivity.contentList.
 */
public class FolderAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<ImageBucket> buckets;
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.plugin_camera_no_pictures)
            .showImageForEmptyUri(R.drawable.plugin_camera_no_pictures).cacheInMemory().build();

    /**
     * init runs before getImagesBucketList and is given the application context rather than the
     * caller's.
     */
    public FolderAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        AlbumHelper helper = AlbumHelper.getHelper();
        helper.init(context.getApplicationContext());
        buckets = helper.getImagesBucketList(false);
    }

    @Override
    public int getCount() {
        return buckets.size();
    }

    @Override
    public Object getItem(int position) {
        return buckets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.plugin_camera_select_folder, parent, false);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.file_image);
            holder.folderName = (TextView) convertView.findViewById(R.id.name);
            holder.fileNum = (TextView) convertView.findViewById(R.id.filenum);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImageBucket bucket = buckets.get(position);
        String cover = bucket.imageList.isEmpty() ? null : "file://" + bucket.imageList.get(0).getImagePath();
        ImageLoader.getInstance().displayImage(cover, holder.imageView, options);
        holder.folderName.setText(bucket.bucketName);
        // The count comes from bucket.count, not from imageList, and is shown in brackets, e.g. 12
        // gives (12).
        holder.fileNum.setText("(" + bucket.count + ")");
        return convertView;
    }

    /**
     * Holds the three views found once per inflated row, stored as that row's tag.
     */
    private static class ViewHolder {
        ImageView imageView;
        TextView folderName;
        TextView fileNum;
    }
}
