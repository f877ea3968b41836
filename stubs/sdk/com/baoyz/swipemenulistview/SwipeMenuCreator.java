// Stand-in for SwipeMenuListView's menu creator: fills a row's swipe menu with items.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
