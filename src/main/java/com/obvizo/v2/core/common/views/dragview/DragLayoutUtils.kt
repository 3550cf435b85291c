/*
 * Classifies a view's vertical scroll position from whether it can still scroll up or down,
 * returning one of four states, and offers the same check as a View extension.
 */
package com.obvizo.v2.core.common.views.dragview

import android.view.View

/**
 * Drag layout utils
 *
 */
object DragLayoutUtils {

    fun getViewScrollState(view: View): VerticalDragLayout.ViewScrollState {
        val topScroll = view.canScrollVertically(-1)
        val bottomScroll = view.canScrollVertically(1)
        return if (!topScroll && !bottomScroll) {
            VerticalDragLayout.ViewScrollState.NO_SCROLL
        } else if (!topScroll && bottomScroll) {
            // A list resting at its top can only scroll down, so it gives ON_TOP.
            VerticalDragLayout.ViewScrollState.ON_TOP
        } else if (topScroll && !bottomScroll) {
            VerticalDragLayout.ViewScrollState.ON_BOTTOM
        } else {
            VerticalDragLayout.ViewScrollState.SCROLLING
        }
    }

    fun View.getScrollState(): VerticalDragLayout.ViewScrollState {
        return getViewScrollState(this)
    }

}
