package cn.alvarel.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import org.askerov.dynamicgrid.DynamicGridView;

/**
 * The reorderable picture grid inside exercise answer rows: a DynamicGridView that is as tall as
 * all its rows, since it sits in a list row and cannot scroll itself.
 */
public class MyDynamicGridView extends DynamicGridView {

    public MyDynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with the largest size makes the grid measure every row.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
