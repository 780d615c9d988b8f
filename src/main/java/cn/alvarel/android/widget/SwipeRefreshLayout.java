package cn.alvarel.android.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's pull-down-to-refresh container: the support library's SwipeRefreshLayout under the
 * app's own name, so that RefreshLayout can build on it.
 */
public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
