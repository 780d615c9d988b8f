/*
 * Contract for a vertically scrolling view: read and set its scroll y, and attach a
 * touch-interception parent and scroll callbacks.
 */
package cn.alvarel.android.widget;

import android.view.ViewGroup;

public interface Scrollable {
    int getCurrentScrollY();

    void scrollVerticallyTo(int y);

    void setTouchInterceptionViewGroup(ViewGroup viewGroup);

    void setScrollViewCallbacks(ObservableScrollViewCallbacks listener);
}
