/*
 * Stand-in for the SwipeMenuListView library's menu creator, which is not served (part of a small
 * replacement for that library).
 */
package com.baoyz.swipemenulistview;

/** Fills the menu of a row when the row is swiped open. */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
