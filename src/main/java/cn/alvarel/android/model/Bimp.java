/*
 * Keeps the album pictures the user has picked in one static list that any screen can read or
 * clear, and loads a picture file as a Bitmap shrunk by a power of two. Loading reads the file
 * twice: once for its size only, then again to decode at the chosen sample size.
 */
package cn.alvarel.android.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Holds the album pictures picked in AlbumActivity and decodes a picture file scaled down for upload.
 */
public class Bimp {
    /** 最长边不超过这个像素值 */
    private static final int MAX_SIDE = 1000;

    /** 已选中的图片 */
    public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();

    /**
     * 读取图片文件，按2的倍数缩小到最长边不超过 MAX_SIDE 像素
     */
    public static Bitmap revitionImageSize(String path) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeStream fills only outWidth and outHeight and builds
        // no pixels, so the full-size image is never held in memory.
        options.inJustDecodeBounds = true;
        InputStream in = new BufferedInputStream(new FileInputStream(path));
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        int sampleSize = 1;
        // Integer division, so a side of exactly MAX_SIDE passes: 3000x2000 goes 1 → 2 (1500 still
        // too wide) → 4, giving about 750x500, while 2000x1500 stops at 2 (1000x750).
        while (options.outWidth / sampleSize > MAX_SIDE || options.outHeight / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        in = new BufferedInputStream(new FileInputStream(path));
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    /** 清空已选中的图片 */
    public static void clearBimp() {
        tempSelectBitmap.clear();
    }
}
