/*
 * Shows pictures in a grid of square cells, either as path strings loaded through ImageLoader
 * after Utils.judgeImageUrl or as ready Bitmaps, depending on the constructor used. A non-empty
 * path list takes precedence in both getCount and getView. In checked mode an "add_pic" path is
 * drawn with the bundled add drawable, except when the list holds exactly AlbumActivity.LIMIT + 1
 * entries. Each bind resizes its cell through calcLength, which works on the holder last set in
 * getView.
 */
package cn.alvarel.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.alvarel.android.R;
import cn.alvarel.android.activity.AlbumActivity;
import cn.alvarel.android.utils.Utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ImageGridAdapter extends BaseAdapter {


    private DisplayImageOptions options;

    /**
     * 提供对外接口，传入图片路径集合参数
     *
     * @param files
     * @param context
     */
    public ImageGridAdapter(ArrayList<String> files, Context context, boolean isChecked) {
        this.files = files;
        this.isChecked = isChecked;
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
        // Path cells show defaultpic_bg until the loader finishes.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.defaultpic_bg)
                .cacheInMemory()
                .cacheOnDisc()
                .build();
    }

    /**
     * Bitmap mode: files stays null, so getCount and getView use bitmaps.
     */
    public ImageGridAdapter(ArrayList<Bitmap> bitmaps, Context context) {

        this.bitmaps = bitmaps;
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
        options = new DisplayImageOptions.Builder()
                .cacheInMemory()
                .cacheOnDisc()
                .build();
    }

    private Context context;
    private ArrayList<Bitmap> bitmaps;
    private ArrayList<String> files;
    private boolean isChecked;
    private LayoutInflater mLayoutInflater;

    /**
     * Holder of the cell bound most recently. calcLength resizes this holder's image, so getView
     * must set it before calcLength runs.
     */
    private ImageGridViewHolder viewHolder = new ImageGridViewHolder();

    @Override
    public int getCount() {
        // Paths win when non-empty; otherwise this returns the bitmap count, or 0 when there are
        // no bitmaps.
        if (files != null && files.size() > 0) {
            return files.size();
        }
        return bitmaps == null ? 0 : bitmaps.size();
    }

    @Override
    public String getItem(int position) {
        // Reads only the path list, so it serves path mode.
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.imagegrid_item, parent, false);
            // 每个新建的视图使用各自的holder
            viewHolder = new ImageGridViewHolder();
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.album_image);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ImageGridViewHolder) convertView.getTag();
        }
        //给imageview设置图片
        if (files != null && files.size() > 0) {

            calcLength();
            if (isChecked) {
                // With exactly LIMIT + 1 entries, every entry, any "add_pic" included, goes to the
                // loader; at any other size "add_pic" gets the add drawable.
                if (files.size() - AlbumActivity.LIMIT == 1) {
                    String url = getItem(position);
                    ImageLoader.getInstance().displayImage(Utils.judgeImageUrl(context, url), viewHolder.imageView, options);
                } else {
                    if (files.get(position).equals("add_pic")) {
                        viewHolder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.add_pic));
                    } else {
                        String url = getItem(position);
                        ImageLoader.getInstance().displayImage(Utils.judgeImageUrl(context, url), viewHolder.imageView, options);
                    }
                }
            } else {
                // Unchecked mode loads every entry as a path.
                String url = getItem(position);
                ImageLoader.getInstance().displayImage(Utils.judgeImageUrl(context, url), viewHolder.imageView, options);
            }

        } else if (bitmaps != null && bitmaps.size() > 0) {
            Utils.log("imageGridAdapter", "getView");
            calcLength();
            viewHolder.imageView.setImageBitmap(bitmaps.get(position)); // 给ImageView设置图片
        }

        return convertView;
    }

    /**
     * Makes the current cell square, with each side the screen width divided by 3.3 and truncated:
     * a 1080-pixel-wide screen gives 327 pixels per side, so three cells take a little less than
     * the full width.
     */
    public void calcLength() {
        ViewGroup.LayoutParams params = viewHolder.imageView.getLayoutParams();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int layout_width = (int) (width / 3.3); // 计算出我们想要的边长
        params.width = layout_width; // 设置图片的宽
        params.height = layout_width; // 设置图片的高
        viewHolder.imageView.setLayoutParams(params);
    }

    class ImageGridViewHolder {
        ImageView imageView;
    }
}
