/*
 * Three states passed to onUpOrCancelMotionEvent when a touch ends.
 */
package cn.alvarel.android.widget;

public enum ScrollState {
    STOP, UP, DOWN
}
