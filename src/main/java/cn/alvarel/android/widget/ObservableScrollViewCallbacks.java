/*
 * Callbacks that a scrollable view reports to: scroll changes, touch down, and touch up or cancel.
 */
package cn.alvarel.android.widget;

public interface ObservableScrollViewCallbacks {

    void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

    void onDownMotionEvent();

    void onUpOrCancelMotionEvent(ScrollState scrollState);
}
