/*
 * Contract for tracking a photo selection: list, query, count, toggle membership or clear it.
 */
package cn.alvarel.android.common;

import cn.alvarel.android.model.Photo;

import java.util.List;

public interface Selectable {
	List<Photo> getSelectedPhotos();

	boolean isSelected(Photo photo);

	void clearSelection();

	int getSelectedItemCount();

	void toggleSelection(Photo photo);
}
