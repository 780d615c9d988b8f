/*
 * A lazily created singleton that reads image paths from MediaStore into folder buckets and caches
 * them. init must run before the first getImagesBucketList, because the build queries through the
 * resolver it stores. The first call, or any call with refresh true, rebuilds the map; later calls
 * reuse it.
 */
package cn.alvarel.android.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import cn.alvarel.android.model.ImageBucket;
import cn.alvarel.android.model.ImageItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Reads the device's pictures from MediaStore and groups them by folder (bucket), newest first.
 * The list is read once and kept until a refresh is asked for.
 */
public class AlbumHelper {
    private static AlbumHelper instance;

    /**
     * Set once by init; a later init with another Context keeps the first resolver.
     */
    private ContentResolver cr;
    /** 按 bucket id 分组的相册文件夹，保持查询顺序 */
    private final LinkedHashMap<String, ImageBucket> bucketList = new LinkedHashMap<String, ImageBucket>();
    /**
     * Set after each build, even when the query returned no cursor, so an empty result stays until
     * a refresh.
     */
    private boolean hasBuildImagesBucketList = false;

    private AlbumHelper() {
    }

    public static synchronized AlbumHelper getHelper() {
        if (instance == null) {
            instance = new AlbumHelper();
        }
        return instance;
    }

    public void init(Context context) {
        if (cr == null) {
            cr = context.getContentResolver();
        }
    }

    /**
     * 得到相册文件夹列表
     *
     * @param refresh 是否重新读取系统图库
     */
    public List<ImageBucket> getImagesBucketList(boolean refresh) {
        if (refresh || !hasBuildImagesBucketList) {
            buildImagesBucketList();
        }
        // A new list each call, so callers can change it without touching the map, though the
        // buckets in it are the cached objects.
        return new ArrayList<ImageBucket>(bucketList.values());
    }

    private void buildImagesBucketList() {
        // Cleared first so a refresh does not append the same images twice.
        bucketList.clear();
        String[] columns = {MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cur != null) {
            try {
                int dataColumn = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                int bucketIdColumn = cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
                int bucketNameColumn = cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                while (cur.moveToNext()) {
                    String path = cur.getString(dataColumn);
                    if (path == null) {
                        continue;
                    }
                    String bucketId = cur.getString(bucketIdColumn);
                    ImageBucket bucket = bucketList.get(bucketId);
                    if (bucket == null) {
                        bucket = new ImageBucket();
                        String name = cur.getString(bucketNameColumn);
                        bucket.bucketName = name == null ? "" : name;
                        bucket.imageList = new ArrayList<ImageItem>();
                        bucketList.put(bucketId, bucket);
                    }
                    bucket.imageList.add(new ImageItem(path));
                    // Kept equal to the list size after every add.
                    bucket.count = bucket.imageList.size();
                }
            } finally {
                // Closed in finally, also when a column lookup throws.
                cur.close();
            }
        }
        hasBuildImagesBucketList = true;
    }
}
