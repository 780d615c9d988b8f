/*
 * Declares an empty class with no fields or methods.
 */
package cn.alvarel.android.widget;

public class LevelReport {}
