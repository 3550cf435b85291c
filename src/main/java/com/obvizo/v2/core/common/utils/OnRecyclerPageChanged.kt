/*
 * A scroll listener that reports the page index of a horizontally paging RecyclerView whenever
 * scrolling lands exactly on a page boundary.
 */
package com.obvizo.v2.core.common.utils

import androidx.recyclerview.widget.RecyclerView

class OnRecyclerPageChanged(private var listener: ((Int) -> Unit)?) : RecyclerView.OnScrollListener() {

    companion object {
        private const val TAG = "OnRecyclerPageChanged"
    }

    /**
     * -1 matches no page, so the first exact landing on any page, including page 0, is reported.
     */
    private var currentPosition = -1

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        // Offset 2160 with extent 1080 gives 2.0, so page 2 is reported, while 2.5 mid-swipe
        // reports nothing. A zero extent with zero offset gives NaN, whose fraction is not 0f, so
        // nothing fires.
        val currentSection = recyclerView.computeHorizontalScrollOffset().toFloat() /
                recyclerView.computeHorizontalScrollExtent()

        if (currentPosition != currentSection.toInt()) {
            if ((currentSection - currentSection.toInt()) == 0f) {
                currentPosition = currentSection.toInt()
                listener?.invoke(currentPosition)
            }
        }
    }
}
