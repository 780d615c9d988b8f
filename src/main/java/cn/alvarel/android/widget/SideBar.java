/*
 * Splits its height into 27 equal cells, one per letter; it draws each letter centred in its cell
 * and maps a touch's Y to a cell index. mChoose holds the highlighted cell between touch handling
 * and drawing, with -1 meaning none. The listener and text view hear only when the index changes
 * to a valid cell; lifting or cancelling clears the highlight and hides the text view.
 */
package cn.alvarel.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The A-Z and # index strip beside the contacts list: touching or sliding over a letter reports
 * it to the listener and shows it large in the given TextView until the finger lifts.
 */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private OnTouchingLetterChangedListener mListener;
    private TextView mTextView;
    private int mChoose = -1;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 18dp in pixels; used only for the preferred size, while drawing and touch use the real
     * height divided by 27.
     */
    private final float mLetterHeight;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
        mPaint.setTextAlign(Paint.Align.CENTER);
        mLetterHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18,
                getResources().getDisplayMetrics());
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        mListener = listener;
    }

    /** The view that shows the touched letter; it is hidden while no letter is touched. */
    public void setTextView(TextView textView) {
        mTextView = textView;
        mTextView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps the preferred size unless the parent's spec fixes or caps it; the
        // width is 1.5 letters, 27dp.
        int width = resolveSize((int) (mLetterHeight * 1.5f), widthMeasureSpec);
        // Preferred height is 27 x 18dp = 486dp.
        int height = resolveSize((int) (mLetterHeight * LETTERS.length), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellHeight = (float) getHeight() / LETTERS.length;
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        for (int i = 0; i < LETTERS.length; i++) {
            mPaint.setColor(i == mChoose ? Color.parseColor("#3399FF") : Color.parseColor("#666666"));
            mPaint.setFakeBoldText(i == mChoose);
            // fm.top is negative and fm.bottom positive, so this centres the text's full height in
            // the cell; with cellHeight 40, top -15 and bottom 4 the baseline sits (40 - 4 + 15) /
            // 2 = 25.5 below the cell's top.
            float baseline = cellHeight * i + (cellHeight - fm.bottom - fm.top) / 2;
            canvas.drawText(LETTERS[i], getWidth() / 2f, baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Example: height 540 and Y 130 give 130 / 540 x 27 = 6.5, cast to 6, "G"; the cast
        // truncates toward zero, so a Y just above the top still gives 0.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mChoose = -1;
                if (mTextView != null) {
                    mTextView.setVisibility(View.INVISIBLE);
                }
                invalidate();
                break;
            default:
                // A finger slid past either end gives an index outside 0..26 and is ignored;
                // staying in the same cell reports nothing again.
                if (index != mChoose && index >= 0 && index < LETTERS.length) {
                    mChoose = index;
                    if (mListener != null) {
                        mListener.onTouchingLetterChanged(LETTERS[index]);
                    }
                    if (mTextView != null) {
                        mTextView.setText(LETTERS[index]);
                        mTextView.setVisibility(View.VISIBLE);
                    }
                    invalidate();
                }
                break;
        }
        // Returning true for every event, the down included, keeps the moves and the up of the
        // gesture coming to this view.
        return true;
    }
}
