/*
 * Fills a grid of square thumbnails from one of two sources chosen by constructor: FileModel items
 * or a list of bitmaps. Type 0 file items load their URL, after Utils.judgeImageUrl, through the
 * image loader, and other types show the is_file drawable. getView uses the file list when it is
 * non-empty and otherwise falls back to the bitmaps. Each cell is sized by calcLength, which reads
 * the viewHolder field, so getView stores the current row's holder there before calling it.
 */
package cn.alvarel.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.alvarel.android.R;
import cn.alvarel.android.model.FileModel;
import cn.alvarel.android.utils.Utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

/**
 * 选择文件GridView适配器
 *
 */
public class PracticeFileAdapter extends ArrayListAdapter<FileModel> {
	private LayoutInflater mLayoutInflater;
	/**
	 * Holds the holder of the row being bound; calcLength reads this field instead of taking a
	 * parameter.
	 */
	private ImageGridViewHolder viewHolder = new ImageGridViewHolder();
	private DisplayImageOptions options;
	private ArrayList<Bitmap> bitmaps;

	public PracticeFileAdapter(Context context, ArrayList<FileModel> lists) {
		super(context, lists);
		mLayoutInflater = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();
	}

	/**
	 * This constructor does not set lists, so when the base list is null or empty, getView takes
	 * the bitmaps branch.
	 */
	public PracticeFileAdapter(ArrayList<Bitmap> bitmaps, Context context) {
		this.bitmaps = bitmaps;
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.imagegrid_item,
					parent, false);
			viewHolder = new ImageGridViewHolder();
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.album_image);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ImageGridViewHolder) convertView.getTag();
		}
		if (lists != null && lists.size() > 0) {
            calcLength();
            if (lists.get(position).getType() == 0) {
                mImageLoader.displayImage(Utils.judgeImageUrl(mContext, lists.get(position).getUrl()), viewHolder.imageView, imageOptions);
            } else {
                viewHolder.imageView.setImageResource(R.drawable.is_file);
            }
        }else if (bitmaps != null && bitmaps.size() > 0) {
            Utils.log("imageGridAdapter", "getView");
            calcLength();
            viewHolder.imageView.setImageBitmap(bitmaps.get(position));
        }
		return convertView;
	}

    /**
     * 计算图片长宽
     */
    public void calcLength() {
        ViewGroup.LayoutParams params = viewHolder.imageView.getLayoutParams();
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        // Each side is the screen width divided by 3.3; on a screen 1080 pixels wide that gives
        // 1080 / 3.3 = 327.27, truncated to 327 pixels, which fits three cells with about 0.3 of a
        // cell width left over.
        int layout_width = (int) ((wm.getDefaultDisplay().getWidth()) / 3.3);
        params.width = layout_width;
        params.height = layout_width;
        viewHolder.imageView.setLayoutParams(params);
    }

	class ImageGridViewHolder {
		ImageView imageView;
	}
}
