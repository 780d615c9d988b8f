/*
 * Stand-in for the SwipeMenuListView library's menu item, which is not served (part of a small
 * replacement for that library).
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.Color;

/** One button of a swipe menu: background, width in pixels and title with its size (sp) and colour. */
public class SwipeMenuItem {

    private final Context mContext;
    int mBackgroundRes;
    int mWidth;
    String mTitle;
    int mTitleSize = 15;
    int mTitleColor = Color.BLACK;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public void setBackground(int resId) {
        mBackgroundRes = resId;
    }

    /** Width in pixels; 0 makes the button as wide as its title. */
    public void setWidth(int width) {
        mWidth = width;
    }

    public void setTitle(int resId) {
        mTitle = mContext.getString(resId);
    }

    /** Title size in sp. */
    public void setTitleSize(int size) {
        mTitleSize = size;
    }

    public void setTitleColor(int color) {
        mTitleColor = color;
    }
}
