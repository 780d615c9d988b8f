/*
 * Callback for a photo click, with its view, position and favorite flag.
 */
package cn.alvarel.android.common;

import android.view.View;

public interface OnPhotoClickListener {
    void onClick(View view, int position, boolean isFavorite);
}
