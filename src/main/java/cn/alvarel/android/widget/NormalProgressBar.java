/*
 * Subclasses ProgressBar with no added behaviour, forwarding the three usual constructors so it
 * can be built in code or from XML.
 */
package cn.alvarel.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class NormalProgressBar extends ProgressBar {

    public NormalProgressBar(Context context) {
        super(context);
    }

    public NormalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NormalProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
