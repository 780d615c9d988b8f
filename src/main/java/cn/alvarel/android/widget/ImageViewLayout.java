/*
 * Lays out image children in a grid of at most two by two, chosen by the child count. One child
 * fills the box, two sit side by side, three put two on top and one across the bottom, and four or
 * more place only the first four in two rows. onMeasure makes each child a square of its larger
 * measured side and adds margins to size the container. onLayout ignores those child sizes and
 * cuts the padded area into halves at integer midpoints. Children carry this class's LayoutParams,
 * which the generate methods supply and checkLayoutParams checks.
 */
package cn.alvarel.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class ImageViewLayout extends ViewGroup {

    public ImageViewLayout(Context context) {
        this(context, null);
    }

    public ImageViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageViewLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    /**
     * Each branch first measures a child with its margins against the parent specs, then measures
     * it again at EXACTLY a square side equal to the larger of its width and height, so an 80 by
     * 120 child ends up 120 by 120. Children that are GONE add nothing to the totals. The branch
     * for the count builds the desired size from margins plus square sides, and padding and
     * suggested minimums are applied last.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredWidth = 0;
        int desiredHeight = 0;

        int count = getChildCount();

        // Measure Child views
        int mLeftWidth = 0;
        int rowCount = 0;
        // Collects the measured-state bits of every measured child, such as too-small flags, to
        // pass on to resolveSizeAndState.
        int mState = 0;
        if (count > 0) {
            if (count == 1) {
                View child = getChildAt(0);

                if (child.getVisibility() != View.GONE) {

                    // Measure the child
                    measureChildWithMargins(child, widthMeasureSpec, 0,
                            heightMeasureSpec, 0);

                    int frameWidth = Math.max(child.getMeasuredWidth(),
                            child.getMeasuredHeight());

                    // The EXACTLY specs force the square side, whatever size the child would pick
                    // on its own.
                    child.measure(
                            MeasureSpec.makeMeasureSpec(frameWidth,
                                    MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(frameWidth,
                                    MeasureSpec.EXACTLY));

                    MarginLayoutParams lp = (MarginLayoutParams) child
                            .getLayoutParams();

                    // For one child, the desired size is its square side plus its own margins on
                    // each axis.
                    desiredWidth = lp.leftMargin + child.getMeasuredWidth()
                            + lp.rightMargin;
                    desiredHeight = lp.topMargin + child.getMeasuredHeight()
                            + lp.bottomMargin;
                    mState = combineMeasuredStates(mState,
                            child.getMeasuredState());
                }

            } else if (count == 2) {
                mLeftWidth = 0;
                // A GONE child leaves its slot at 0, so the height then comes from the other
                // child.
                int mBottomHeight[] = new int[2];
                for (int i = 0; i < count; i++) {
                    View child = getChildAt(i);

                    if (child.getVisibility() != View.GONE) {
                        // Measure the child
                        measureChildWithMargins(child, widthMeasureSpec, 0,
                                heightMeasureSpec, 0);

                        int frameWidth = Math.max(child.getMeasuredWidth(),
                                child.getMeasuredHeight());

                        child.measure(
                                MeasureSpec.makeMeasureSpec(frameWidth,
                                        MeasureSpec.EXACTLY),
                                MeasureSpec.makeMeasureSpec(frameWidth,
                                        MeasureSpec.EXACTLY));

                        MarginLayoutParams lp = (MarginLayoutParams) child
                                .getLayoutParams();

                        mLeftWidth += lp.leftMargin + child.getMeasuredWidth()
                                + lp.rightMargin;
                        mBottomHeight[i] = lp.topMargin
                                + child.getMeasuredHeight() + lp.bottomMargin;
                        mState = combineMeasuredStates(mState,
                                child.getMeasuredState());
                    }
                }
                // Two children share one row: their widths add and the taller one sets the height.
                // Example: margins of 0 and sides of 100 and 120 give 220 wide and 120 high.
                desiredHeight = Math.max(mBottomHeight[0], mBottomHeight[1]);
                desiredWidth = mLeftWidth;
            } else if (count == 3) {
                rowCount = 0;
                int mBottomHeight[] = new int[3];
                // Slot 0 is the top row, made of children 0 and 1, and slot 1 is the bottom row,
                // made of child 2; rowCount stays 0 in this branch.
                int mBottomWidth[] = new int[2];

                for (int i = 0; i < count; i++) {
                    View child = getChildAt(i);

                    if (child.getVisibility() != View.GONE) {
                        // Measure the child
                        measureChildWithMargins(child, widthMeasureSpec, 0,
                                heightMeasureSpec, 0);

                        int frameWidth = Math.max(child.getMeasuredWidth(),
                                child.getMeasuredHeight());

                        child.measure(
                                MeasureSpec.makeMeasureSpec(frameWidth,
                                        MeasureSpec.EXACTLY),
                                MeasureSpec.makeMeasureSpec(frameWidth,
                                        MeasureSpec.EXACTLY));

                        MarginLayoutParams lp = (MarginLayoutParams) child
                                .getLayoutParams();

                        mBottomHeight[i] = lp.topMargin
                                + child.getMeasuredHeight() + lp.bottomMargin;
                        if (i == 0) {
                            mBottomWidth[rowCount] = lp.leftMargin
                                    + child.getMeasuredWidth() + lp.rightMargin;
                        } else if (i == 1) {
                            mBottomWidth[rowCount] += lp.leftMargin
                                    + child.getMeasuredWidth() + lp.rightMargin;
                        } else if (i == 2) {
                            mBottomWidth[rowCount + 1] = lp.leftMargin
                                    + child.getMeasuredWidth() + lp.rightMargin;
                        }
                        mState = combineMeasuredStates(mState,
                                child.getMeasuredState());
                    }
                }
                // The taller child of the top row plus the bottom child gives the height, and the
                // wider row gives the width. Example: sides of 100, 120 and 150 give 270 high and
                // 220 wide.
                desiredHeight = Math.max(mBottomHeight[0], mBottomHeight[1])
                        + mBottomHeight[2];
                desiredWidth = Math.max(mBottomWidth[0], mBottomWidth[1]);
            } else {
                // Only the first four children are measured. i == 0 and 2 open a row, and i == 1
                // and 3 close it, writing the row's size at rowCount.
                final int MAX_COUNT = 4;
                rowCount = 0;

                int mBottomHeight[] = new int[MAX_COUNT / 2];
                int mBottomWidth[] = new int[MAX_COUNT / 2];
                int mLeftWidthTemp = 0;
                int mLeftHeightTemp = 0;
                for (int i = 0; i < MAX_COUNT; i++) {
                    View child = getChildAt(i);

                    if (child.getVisibility() != View.GONE) {
                        // Measure the child
                        measureChildWithMargins(child, widthMeasureSpec, 0,
                                heightMeasureSpec, 0);

                        int frameWidth = Math.max(child.getMeasuredWidth(),
                                child.getMeasuredHeight());

                        child.measure(
                                MeasureSpec.makeMeasureSpec(frameWidth,
                                        MeasureSpec.EXACTLY),
                                MeasureSpec.makeMeasureSpec(frameWidth,
                                        MeasureSpec.EXACTLY));

                        MarginLayoutParams lp = (MarginLayoutParams) child
                                .getLayoutParams();

                        if (i == 0 || i == 2) {
                            mLeftWidthTemp = lp.leftMargin
                                    + child.getMeasuredWidth() + lp.rightMargin;
                            mLeftHeightTemp = lp.topMargin
                                    + child.getMeasuredHeight() + lp.bottomMargin;

                        } else {
                            // Each row sums its two widths and takes the larger height
                            mBottomWidth[rowCount] = mLeftWidthTemp
                                    + lp.leftMargin + child.getMeasuredWidth()
                                            + lp.rightMargin;
                            mBottomHeight[rowCount] = Math.max(mLeftHeightTemp,
                                    lp.topMargin + child.getMeasuredHeight()
                                            + lp.bottomMargin);
                            // rowCount moves to the next slot only when a row closes, so the two
                            // arrays of size two are filled at slots 0 and 1.
                            rowCount++;
                        }

                        mState = combineMeasuredStates(mState,
                                child.getMeasuredState());
                    }
                }
                // Heights add the two rows and the width is the wider row. Example: rows 100 and
                // 120 high give 220, and rows 100 and 110 wide give 110.
                desiredHeight = mBottomHeight[0] + mBottomHeight[1];
                desiredWidth = Math.max(mBottomWidth[0], mBottomWidth[1]);
            }

            // Account for padding too
            desiredWidth += getPaddingLeft() + getPaddingRight();
            desiredHeight += getPaddingTop() + getPaddingBottom();

            // Check against our minimum height and width
            desiredHeight = Math.max(desiredHeight, getSuggestedMinimumHeight());
            desiredWidth = Math.max(desiredWidth, getSuggestedMinimumWidth());

            // resolveSizeAndState fits each desired size to its spec; the height call shifts the
            // combined state up by MEASURED_HEIGHT_STATE_SHIFT, where the height bits belong.
            setMeasuredDimension(resolveSizeAndState(desiredWidth,
                    widthMeasureSpec, mState),
                    resolveSizeAndState(desiredHeight, heightMeasureSpec,
                            mState << MEASURED_HEIGHT_STATE_SHIFT));

        } else {
            // With no children the desired size is 0 on both axes, so the specs alone set the
            // size: EXACTLY gives the spec size, while AT_MOST or UNSPECIFIED gives 0.
            setMeasuredDimension(resolveSizeAndState(desiredWidth,
                    widthMeasureSpec, mState), resolveSizeAndState(
                    desiredHeight, heightMeasureSpec, 0));
        }
    }

    /**
     * Positions children from the container's measured size only, not from l, t, r and b or from
     * the children's own sizes, and each child gets its cell minus its margins. Cell edges come
     * from midpoints of the padded span, and children after the fourth get no layout call.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        final int paddingLeft = getPaddingLeft();
        final int paddingTop = getPaddingTop();

        // The grid spans the measured size inside the padding. Halves use integer
        // division, so a span of 301 splits at 150.
        int mAoutWidth = getMeasuredWidth() - getPaddingRight();
        // Both values are the right and bottom edges in the view's own coordinates, not widths.
        int mAoutHeight = getMeasuredHeight() - getPaddingBottom();

        final int count = getChildCount();

        if (count > 0) {

            if (count == 1) { // Left 1 image

                // Place the child view
                View child = getChildAt(0);
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                // A lone child fills the padded area minus its margins.
                child.layout(lp.leftMargin + paddingLeft, lp.topMargin
                        + paddingTop, mAoutWidth - lp.rightMargin, mAoutHeight
                        - lp.bottomMargin);

            } else if (count == 2) { // Left 2 images

                int mPaddingLeft = paddingLeft;
                // Midpoint of the padded span. Example: a left padding of 10 and a right edge of
                // 300 give (10 + 300) / 2 = 155.
                int childMWidth = (paddingLeft + mAoutWidth) / 2;
                for (int i = 0; i < count; i++) {
                    View child = getChildAt(i);
                    LayoutParams lp = (LayoutParams) child.getLayoutParams();
                    child.layout(lp.leftMargin + mPaddingLeft,
                            lp.topMargin + paddingTop, childMWidth
                                    - lp.rightMargin,
                            mAoutHeight - lp.bottomMargin);

                    // After the first child, the left edge moves to the midpoint and the right
                    // edge to the padded right, so the second child takes the right half.
                    mPaddingLeft = childMWidth;
                    childMWidth = mAoutWidth;
                }

            } else if (count == 3) {

                int mPaddingLeft = paddingLeft;
                int childMWidth = (paddingLeft + mAoutWidth) / 2;
                // Vertical midpoint, found the same way: a top padding of 10 and a bottom edge of
                // 300 give 155.
                int childMHeight = (paddingTop + mAoutHeight) / 2;

                // Place the child view
                View child = getChildAt(0);
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                child.layout(lp.leftMargin + mPaddingLeft, lp.topMargin
                        + paddingTop,
                        childMWidth - lp.rightMargin, childMHeight
                                - lp.bottomMargin);

                child = getChildAt(1);
                lp = (LayoutParams) child.getLayoutParams();
                // The second child starts at the midpoint, and its left edge adds only its margin,
                // not the padding.
                child.layout(childMWidth + lp.leftMargin, paddingTop
                        + lp.topMargin,
                        mAoutWidth - lp.rightMargin, childMHeight
                                - lp.bottomMargin);

                // Bottom half image
                View childButtom = getChildAt(2);
                lp = (LayoutParams) childButtom.getLayoutParams();
                // The third child spans the full padded width below the vertical midpoint.
                childButtom.layout(lp.leftMargin + paddingLeft, lp.topMargin
                        + childMHeight,
                        mAoutWidth - lp.rightMargin,
                        mAoutHeight - lp.bottomMargin);

            } else { // setting for size, position (always Top -> Bottom,
                     // Left -> Right)

                int maxCount = 4;
                int mPaddingLeft = paddingLeft;
                int childMWidth = (paddingLeft + mAoutWidth) / 2;
                int childMHeight = (paddingTop + mAoutHeight) / 2;
                // Children 0 and 1 fill the top quadrants and children 2 and 3 the bottom ones,
                // with mPaddingLeft and childMWidth moved on after each child.
                for (int i = 0; i < maxCount; i++) {

                    View child = getChildAt(i);
                    // The loop reads indexes 0 to 3, so getChildAt needs at least four children,
                    // which this branch guarantees because count is above 3.
                    LayoutParams lp = (LayoutParams) child.getLayoutParams();

                    if (i == 0 || i == 1) { // First row - place the images
                                            // correspondent
                        child.layout(lp.leftMargin + mPaddingLeft,
                                lp.topMargin + paddingTop,
                                childMWidth - lp.rightMargin, childMHeight
                                        - lp.bottomMargin);

                        mPaddingLeft = childMWidth;
                        childMWidth = mAoutWidth;

                    } else {

                        // First Column in the second row
                        if (i == 2) {
                            // Resets the column edges to the left half at the start of the second
                            // row.
                            mPaddingLeft = paddingLeft;
                            childMWidth = (paddingLeft + mAoutWidth) / 2;
                        }

                        // place the images below the first row
                        child.layout(lp.leftMargin + mPaddingLeft,
                                lp.topMargin + childMHeight,
                                childMWidth - lp.rightMargin,
                                mAoutHeight - lp.bottomMargin);

                        mPaddingLeft = childMWidth;
                        childMWidth = mAoutWidth;

                    }
                }

            }
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added without params fill both axes by default.
        return new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Calls the ViewGroup.LayoutParams overload, since p is typed that way, so only width and
        // height carry over and the margins start at 0.
        return new LayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Reads layout_width, layout_height and the layout margin attributes from XML.
        return new LayoutParams(getContext(), attrs);
    }

    // Override to allow type-checking of LayoutParams.
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // A false result makes ViewGroup replace the params through generateLayoutParams, so the
        // casts to LayoutParams in onLayout hold.
        return p instanceof LayoutParams;
    }

    /**
     * Margin-aware params with no extra fields; the four constructors forward to
     * MarginLayoutParams.
     */
    public static class LayoutParams extends MarginLayoutParams {
        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
