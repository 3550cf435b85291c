package com.obvizo.v2.core.common.views

import android.content.Context
import android.database.DataSetObserver
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

/**
 * Page dots under a ViewPager: the current page's dot grows as the pager scrolls to it, and the
 * dots follow the adapter's page count.
 */
class ViewPagerIndicatorDots @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : PagerBaseIndicatorDots(context, attrs, defStyleAttr) {

    private var viewPager: ViewPager? = null

    private val pageListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            if (positionOffset > 0f) selectOnDotPageSelected(position, position + 1, positionOffset)
        }

        override fun onPageSelected(position: Int) {
            selectOnDotPageSelected(position)
        }
    }

    private val adapterObserver = object : DataSetObserver() {
        override fun onChanged() = updateUIDotsContainer()
    }

    /** Follows the pager's pages, with dots of the given colour. */
    fun setViewPager(pager: ViewPager, dotColor: Int) {
        viewPager?.removeOnPageChangeListener(pageListener)
        viewPager = pager
        pager.addOnPageChangeListener(pageListener)
        pager.adapter?.registerDataSetObserver(adapterObserver)
        pager.addOnAdapterChangeListener { _, oldAdapter, newAdapter ->
            oldAdapter?.unregisterDataSetObserver(adapterObserver)
            newAdapter?.registerDataSetObserver(adapterObserver)
            updateUIDotsContainer()
        }
        setupDotsColors(dotColor)
    }

    override fun getFirstVisibleItemPosition(): Int = viewPager?.currentItem ?: 0

    override fun getTotalItems(): Int = viewPager?.adapter?.count ?: 0
}
