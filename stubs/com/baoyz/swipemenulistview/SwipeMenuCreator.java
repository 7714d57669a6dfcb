package com.baoyz.swipemenulistview;

/**
 * Stand-in for the swipe menu creator: create fills the menu of a swiped row.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
