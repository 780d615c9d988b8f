package cn.alvarel.android.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The grid of short text cells (wrong-question numbers, video titles) inside list rows and
 * detail pages; like ScrollLessGridView it is as tall as all its rows.
 */
public class TextGridView extends ScrollLessGridView {

    public TextGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
