/*
 * Builds a grid of every picture in the device album and lets the user choose some of them.
 * onCreate flattens AlbumHelper's buckets into a Photo list for PhotoGridAdapter, which reports
 * checks and taps back through OnItemCheck and onClick. OnItemCheck enforces the cap and keeps the
 * done button's count current. returnPhotos sets RESULT_OK with the prefixed paths, and is reached
 * either from the done button or, in TOUCH mode, from a single tap; the back button finishes
 * without a result.
 */
package cn.alvarel.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import cn.alvarel.android.R;
import cn.alvarel.android.adapter.PhotoGridAdapter;
import cn.alvarel.android.base.BaseRoboActivity;
import cn.alvarel.android.common.OnItemCheckListener;
import cn.alvarel.android.common.OnPhotoClickListener;
import cn.alvarel.android.model.ImageBucket;
import cn.alvarel.android.model.ImageItem;
import cn.alvarel.android.model.Photo;
import cn.alvarel.android.utils.AlbumHelper;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * Picks up to MAX_COUNT pictures of the device album and returns their "file:///" paths under
 * SELECTED_PHOTOS. With TOUCH set to 1 a tap on a picture returns that picture at once.
 */
public class PhotoPickerActivity extends BaseRoboActivity implements OnItemCheckListener, OnPhotoClickListener {
    /** 最多可选的张数 */
    public static final String EXTRA_MAX_COUNT = "MAX_COUNT";
    /** 为1时点击图片直接返回该图片 */
    public static final String EXTRA_TOUCH = "TOUCH";
    /** 返回的已选图片路径列表 */
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";
    public static final int DEFAULT_MAX_COUNT = 9;
    /** 返回路径的前缀，调用方去掉前8个字符得到文件路径 */
    private static final String FILE_PREFIX = "file:///";

    @InjectView(R.id.photo_picker_back)
    TextView mBack;
    @InjectView(R.id.photo_picker_done)
    Button mDoneBt;
    @InjectView(R.id.photo_picker_grid)
    GridView mGridView;
    @InjectView(R.id.photo_picker_empty)
    TextView mEmptyText;

    private PhotoGridAdapter mAdapter;
    private int mMaxCount;
    private boolean mPickOnTouch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_picker);
        // A missing MAX_COUNT allows 9 pictures; a missing TOUCH, or any value other than 1, keeps
        // multi-select.
        mMaxCount = getIntent().getIntExtra(EXTRA_MAX_COUNT, DEFAULT_MAX_COUNT);
        mPickOnTouch = getIntent().getIntExtra(EXTRA_TOUCH, 0) == 1;

        AlbumHelper helper = AlbumHelper.getHelper();
        helper.init(getApplicationContext());
        List<Photo> photos = new ArrayList<Photo>();
        // The buckets' pictures are put into one list in bucket order, so the grid shows every
        // folder's pictures together.
        for (ImageBucket bucket : helper.getImagesBucketList(true)) {
            for (ImageItem item : bucket.imageList) {
                photos.add(new Photo(item.getImagePath()));
            }
        }

        mAdapter = new PhotoGridAdapter(this, photos);
        mAdapter.setOnItemCheckListener(this);
        mAdapter.setOnPhotoClickListener(this);
        mGridView.setAdapter(mAdapter);
        // When the album has no pictures, mEmptyText is shown in place of the grid.
        mGridView.setEmptyView(mEmptyText);

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mDoneBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                returnPhotos(mAdapter.getSelectedPhotos());
            }
        });
        // The button starts disabled, reading 完成(0/9) with the default cap, because nothing is
        // selected yet.
        updateDoneBt(0);
    }

    /**
     * 勾选前检查张数：超过上限时提示并拒绝
     */
    @Override
    public boolean OnItemCheck(int position, Photo photo, boolean isCheck, int selectedItemCount) {
        // selectedItemCount is the count before this change. With cap 9, checking a picture while
        // 9 are selected shows the toast and returns false, so the selection stays as it was.
        // Checking with 3 selected sets the button to 完成(4/9); unchecking with 1 selected sets it
        // to 完成(0/9) and disables it.
        if (isCheck && selectedItemCount >= mMaxCount) {
            toast("最多只能选择" + mMaxCount + "张");
            return false;
        }
        updateDoneBt(selectedItemCount + (isCheck ? 1 : -1));
        return true;
    }

    /**
     * 点击图片：TOUCH 模式下直接返回该图片，否则切换其勾选状态
     */
    @Override
    public void onClick(View view, int position, boolean isFavorite) {
        Photo photo = mAdapter.getItem(position);
        if (mPickOnTouch) {
            List<Photo> picked = new ArrayList<Photo>();
            picked.add(photo);
            returnPhotos(picked);
        } else if (OnItemCheck(position, photo, !isFavorite, mAdapter.getSelectedItemCount())) {
            mAdapter.toggleSelection(photo);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void updateDoneBt(int count) {
        mDoneBt.setText("完成" + "(" + count + "/" + mMaxCount + ")");
        mDoneBt.setEnabled(count > 0);
    }

    private void returnPhotos(List<Photo> photos) {
        ArrayList<String> paths = new ArrayList<String>();
        for (Photo photo : photos) {
            paths.add(FILE_PREFIX + photo.getPath());
        }
        Intent data = new Intent();
        data.putStringArrayListExtra(KEY_SELECTED_PHOTOS, paths);
        setResult(RESULT_OK, data);
        finish();
    }
}
