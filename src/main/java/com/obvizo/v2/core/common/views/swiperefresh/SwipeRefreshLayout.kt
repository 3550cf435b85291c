/*
 * Adds two ProgressBar spinners over a list child, and turns touches and scrolls into refresh and
 * next-page requests. A downward drag is intercepted only while the list sits at its top, and
 * releasing it far enough calls requestRefresh. A scroll listener added to each RecyclerView child
 * calls requestLoadMore when a downward scroll reaches the end. Each request sets its busy flag,
 * shows its spinner and calls the Callbacks. That flag blocks further requests until the screen
 * clears it, and refreshing also blocks loading more.
 */
package com.obvizo.v2.core.common.views.swiperefresh

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.data.SettingsConstants

/**
 * Wraps a list (its first child): pulling the list down from its top asks for a refresh, and
 * scrolling it to its end asks for the next page. Both show a spinner until the screen reports
 * the content arrived (setRefreshing(false) / setLoadingMore(false)).
 */
class SwipeRefreshLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    interface Callbacks {
        fun onRefresh()
        fun onLoadMore()
    }

    /** Lists with a header above their content tell whether that header shows. */
    interface HeaderListener {
        fun isHeaderVisible(): Boolean
    }

    private val refreshSpinner = ProgressBar(context)
    private val loadMoreSpinner = ProgressBar(context)
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    /**
     * The pull needed for a refresh, in pixels: at density 2 it is 128.
     */
    private val triggerDistance = resources.displayMetrics.density * TRIGGER_DISTANCE_DP

    private var callbacks: Callbacks? = null
    private var refreshEnabled = true
    private var loadMoreEnabled = true
    private var bottomInset = 0
    private var downY = -1f
    private var pulling = false

    var isRefreshing = false
        private set
    var isLoadingMore = false
        private set

    private val loadMoreListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // Only downward scrolls that reach the end count; repeated calls while at the end are
            // absorbed by requestLoadMore's guards.
            if (dy > 0 && !recyclerView.canScrollVertically(1)) requestLoadMore()
        }
    }

    init {
        refreshSpinner.visibility = GONE
        loadMoreSpinner.visibility = GONE
    }

    /**
     * Colours the spinners: [pullToRefreshColor] for the refresh one, [loadMoreColor] for the
     * next-page one. The refresh spinner shows below the list's top padding (navbar, categories).
     */
    @JvmOverloads
    fun initUI(sectionId: String?, categoryTemplate: SettingsConstants.CategoryTemplate?,
               pullToRefreshColor: Int, loadMoreColor: Int, transparentBackground: Boolean = false) {
        GBLog.d(TAG, "Section $sectionId, categories $categoryTemplate")
        refreshSpinner.indeterminateTintList = ColorStateList.valueOf(pullToRefreshColor)
        loadMoreSpinner.indeterminateTintList = ColorStateList.valueOf(loadMoreColor)
        // 0 is a fully transparent colour.
        if (transparentBackground) setBackgroundColor(0)
        // The spinners are added only on the first call, after the list, so they draw over it and
        // later calls only recolour and re-place them.
        if (refreshSpinner.parent == null) {
            addView(refreshSpinner, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP or Gravity.CENTER_HORIZONTAL))
            addView(loadMoreSpinner, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
        }
        // The spinners need layout params from addView before their margins can be set here.
        placeSpinners()
    }

    fun setCallbacks(callbacks: Callbacks?) {
        this.callbacks = callbacks
    }

    fun setRefreshEnabled(enabled: Boolean) {
        refreshEnabled = enabled
    }

    fun setLoadMoreEnabled(enabled: Boolean) {
        loadMoreEnabled = enabled
    }

    /**
     * The screen calls this with false when the refreshed content arrives; requestRefresh calls it
     * with true itself.
     */
    fun setRefreshing(refreshing: Boolean) {
        isRefreshing = refreshing
        refreshSpinner.visibility = if (refreshing) VISIBLE else GONE
    }

    fun setLoadingMore(loadingMore: Boolean) {
        isLoadingMore = loadingMore
        loadMoreSpinner.visibility = if (loadingMore) VISIBLE else GONE
    }

    /** Keeps the next-page spinner above the system bar drawn over the list's bottom. */
    fun setmBottomInset(bottomInset: Int) {
        this.bottomInset = bottomInset
        placeSpinners()
    }

    override fun onViewAdded(child: View?) {
        super.onViewAdded(child)
        // Every RecyclerView child gets the scroll listener; the spinners are ProgressBars and get
        // none.
        if (child is RecyclerView) child.addOnScrollListener(loadMoreListener)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // A new gesture clears any earlier pull and records where it started.
                downY = ev.y
                pulling = false
            }
            // Only a downward move beyond the touch slop starts a pull; once pulling is set,
            // intercepting takes the rest of the gesture from the list.
            MotionEvent.ACTION_MOVE -> if (canStartPull() && ev.y - downY > touchSlop) pulling = true
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> pulling = false
        }
        return pulling
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Touches not taken as a pull get FrameLayout's own handling.
        if (!pulling) return super.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_UP -> {
                pulling = false
                // Measures the whole distance from the down point: at density 2, releasing 100 px
                // down does nothing, while 130 px refreshes.
                if (event.y - downY >= triggerDistance) requestRefresh()
            }
            MotionEvent.ACTION_CANCEL -> pulling = false
        }
        return true
    }

    private fun canStartPull(): Boolean {
        val list = getList() ?: return false
        // canScrollVertically(-1) false means the list is at its top; with no list child there is
        // no pull.
        return refreshEnabled && !isRefreshing && !list.canScrollVertically(-1)
    }

    private fun requestRefresh() {
        setRefreshing(true)
        callbacks?.onRefresh()
    }

    private fun requestLoadMore() {
        // Skipped while disabled, already loading or refreshing, so this path never starts a load
        // during a refresh.
        if (!loadMoreEnabled || isLoadingMore || isRefreshing) return
        setLoadingMore(true)
        callbacks?.onLoadMore()
    }

    private fun getList(): View? =
        (0 until childCount).map { getChildAt(it) }.firstOrNull { it !== refreshSpinner && it !== loadMoreSpinner }

    private fun placeSpinners() {
        (refreshSpinner.layoutParams as? LayoutParams)?.let {
            // Reads the list's top padding at call time, so the refresh spinner sits below it; a
            // later padding change needs another initUI or setmBottomInset call to take effect.
            it.topMargin = getList()?.paddingTop ?: 0
            refreshSpinner.layoutParams = it
        }
        (loadMoreSpinner.layoutParams as? LayoutParams)?.let {
            it.bottomMargin = bottomInset
            loadMoreSpinner.layoutParams = it
        }
    }

    companion object {
        private const val TAG = "SwipeRefreshLayout"

        /** How far the list must be pulled down for a refresh. */
        private const val TRIGGER_DISTANCE_DP = 64f
    }
}
