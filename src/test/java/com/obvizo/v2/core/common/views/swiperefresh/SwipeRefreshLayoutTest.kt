/*
 * Exercises the custom SwipeRefreshLayout wrapped around a 30-row RecyclerView laid out at 1080 by
 * 1000 pixels. A downward drag from the top should ask for one refresh. Scrolling to the end
 * should ask for one load-more, and no more while loading is still set or after load-more is
 * switched off. The callbacks count into the refreshes and loads fields, which each test reads
 * after driving touches or scrolls.
 */
package com.obvizo.v2.core.common.views.swiperefresh

import android.app.Activity
import android.graphics.Color
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.v2.AppTestRunner
import com.obvizo.v2.data.SettingsConstants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLooper

@RunWith(AppTestRunner::class)
class SwipeRefreshLayoutTest {

    /**
     * JUnit creates a fresh instance of the class for each test, so both counts start at zero in
     * every test.
     */
    private var refreshes = 0
    private var loads = 0

    private fun layoutWithList(): Pair<SwipeRefreshLayout, RecyclerView> {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val layout = SwipeRefreshLayout(activity)
        val list = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                // Each row is 200 pixels tall, so 30 rows make 6000 pixels against a 1000-pixel
                // viewport. That gives 5000 pixels of scroll and an end to reach.
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                    object : RecyclerView.ViewHolder(TextView(parent.context).apply { height = 200 }) {}
                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
                override fun getItemCount() = 30
            }
        }
        layout.addView(list, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        layout.initUI("home", SettingsConstants.CategoryTemplate.NONE, Color.RED, Color.BLUE)
        layout.setCallbacks(object : SwipeRefreshLayout.Callbacks {
            override fun onRefresh() { refreshes++ }
            override fun onLoadMore() { loads++ }
        })
        // The layout is measured and laid out by hand at exact sizes so its views have real
        // bounds, which scrolling and touch handling need.
        activity.setContentView(layout, ViewGroup.LayoutParams(1080, 1000))
        layout.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY))
        layout.layout(0, 0, 1080, 1000)
        return layout to list
    }

    private fun touch(view: View, action: Int, y: Float) {
        val now = SystemClock.uptimeMillis()
        // x stays at 500 and only y varies. obtain takes the event from a pool, so it is recycled
        // once it has been dispatched.
        val event = MotionEvent.obtain(now, now, action, 500f, y, 0)
        view.dispatchTouchEvent(event)
        event.recycle()
    }

    @Test
    fun pullingTheListDownFromItsTopAsksForARefresh() {
        val (layout, _) = layoutWithList()
        // A 400-pixel downward drag, from y 100 to 500, made while the list still shows its first
        // row.
        touch(layout, MotionEvent.ACTION_DOWN, 100f)
        touch(layout, MotionEvent.ACTION_MOVE, 200f)
        touch(layout, MotionEvent.ACTION_MOVE, 500f)
        touch(layout, MotionEvent.ACTION_UP, 500f)
        assertEquals(1, refreshes)
        assertTrue(layout.isRefreshing)
    }

    @Test
    fun reachingTheEndAsksForTheNextPageOnceUntilItArrives() {
        val (layout, list) = layoutWithList()
        // 10000 pixels overshoots the 5000 the list can scroll, so the first call reaches the end.
        // The second scroll happens while loading is set and must not ask again.
        list.scrollBy(0, 10_000)
        list.scrollBy(0, 10_000)
        // Idling runs anything the layout posted before the count is read.
        ShadowLooper.idleMainLooper()
        assertEquals(1, loads)
        assertTrue(layout.isLoadingMore)

        // Loading is cleared and load-more is switched off. Scrolling back 500 pixels and down to
        // the end again must then leave the count at one.
        layout.setLoadingMore(false)
        layout.setLoadMoreEnabled(false)
        list.scrollBy(0, -500)
        list.scrollBy(0, 10_000)
        assertEquals(1, loads)
    }
}
