/*
 * Draws a yellow rectangle over the whole view and a short blue text in its top-left corner, in
 * place of the ImageView's own drawing, since super.onDraw is not called.
 */
package cn.alvarel.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LearnAbilityView extends ImageView {

    Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LearnAbilityView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setColor(Color.YELLOW);
        canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
        mPaint.setColor(Color.BLUE);
        mPaint.setTextSize(20);
        // The y value is the text baseline, so a baseline of 20 with a 20-pixel text size keeps
        // the text inside the top edge.
        canvas.drawText("你好", 0, 20, mPaint);

    }

}
