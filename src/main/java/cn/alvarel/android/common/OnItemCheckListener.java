/*
 * Callback invoked when a photo's checked state changes, given the selection count.
 */
package cn.alvarel.android.common;

import cn.alvarel.android.model.Photo;

public interface OnItemCheckListener {
    boolean OnItemCheck(int position, Photo photo, boolean isCheck, int selectedItemCount);

}
