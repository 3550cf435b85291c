package com.obvizo.v2.core.common.navbar.utils;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ListView;

/**
 * Follows how far a ListView scrolled between two scroll callbacks: it remembers the top of each
 * visible row and compares it with the same row's top on the next call.
 */
public class ListViewScrollTracker {

    private final ListView mListView;
    private SparseIntArray mPositions;

    public ListViewScrollTracker(ListView listView) {
        mListView = listView;
    }

    /** Pixels scrolled since the previous call (positive when the content moved up). */
    public int calculateIncrementalOffset(int firstVisibleItem, int visibleItemCount) {
        SparseIntArray previousPositions = mPositions;
        mPositions = new SparseIntArray();
        for (int i = 0; i < visibleItemCount; i++) {
            View child = mListView.getChildAt(i);
            if (child != null) {
                mPositions.put(firstVisibleItem + i, child.getTop());
            }
        }
        if (previousPositions != null) {
            for (int i = 0; i < previousPositions.size(); i++) {
                int position = previousPositions.keyAt(i);
                int newTop = mPositions.get(position, Integer.MIN_VALUE);
                if (newTop != Integer.MIN_VALUE) {
                    return previousPositions.valueAt(i) - newTop;
                }
            }
        }
        return 0;
    }
}
