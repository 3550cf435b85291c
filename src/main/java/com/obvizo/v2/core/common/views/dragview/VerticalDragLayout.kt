package com.obvizo.v2.core.common.views.dragview

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.MotionEvent.ACTION_DOWN
import android.view.MotionEvent.ACTION_MOVE
import android.view.MotionEvent.ACTION_UP
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import kotlin.math.abs
import kotlin.math.absoluteValue

/**
 * A ConstraintLayout to easily integrate the drag feature
 */
class VerticalDragLayout : ConstraintLayout {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    companion object

    private var mContentContainer: ConstraintLayout
    private var mBackground: FrameLayout

    private var mDetector: GestureDetector
    private var mStartDragY = 0f

    private val DRAG_CLOSE_PERCENTAGE = 0.2f //20%

    var scrollState = ViewScrollState.ON_TOP
    private var mDragType: DragType = DragType.NoDrag
    private var mIsDragEnabled = true

    /**
     * The OnDragListener to use to get touch event while dragging
     */
    var onDragListener: OnDragListener? = null

    private var mScrollableView: View? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.vertical_drag_layout, this, true)
        mContentContainer = findViewById(R.id.vertical_layout_content)
        mBackground = findViewById(R.id.vertical_layout_background)
        mBackground.setBackgroundColor(Color.BLACK)
        mDetector = GestureDetector(context, VerticalScrollListener())
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        // if the scrollable view is not null, try to update the {ViewScrollState}
        mScrollableView?.let { scrollState = with(DragLayoutUtils) { it.getScrollState() } }

        // While the attached view can still scroll both ways, every event goes to the default
        // handling and no drag can start.
        if (mIsDragEnabled && scrollState != ViewScrollState.SCROLLING) {
            when (event.actionMasked) {
                ACTION_DOWN -> {
                    // remember start drag Y to know wether we finally dragged or not
                    mStartDragY = event.rawY
                }
                ACTION_MOVE -> {
                    // check if we should drag
                    var shouldIntercept = shouldDrag(event.rawY > mStartDragY)
                    if (!shouldIntercept) {
                        return super.onInterceptTouchEvent(event)
                    }
                }
            }

            // give the event to our GestureDetector and return the result
            return mDetector.onTouchEvent(event)
        }

        return super.onInterceptTouchEvent(event)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            ACTION_DOWN -> {
                mStartDragY = event.rawY
            }
            ACTION_UP -> {
                // The drag closes once the container has moved at least a fifth of this layout's
                // height, either way; on a 1000 px layout that is 200 px.
                if (abs(mContentContainer.translationY) >= height * DRAG_CLOSE_PERCENTAGE) {
                    onDragEnd()
                } else {
                    onDragCancel()
                }
            }
            ACTION_MOVE -> {
                // check where we drag to, translation will be > 0 if top to bottom or < 0 if bottom to top
                var translationY = -(mStartDragY - event.rawY)

                // we assign the drag type according to the translation
                if (mDragType == DragType.NoDrag) {
                    if (translationY > 0) {
                        mDragType =
                            DragType.TopToBottomDrag(
                                translationY
                            )
                    }
                    if (translationY < 0) {
                        mDragType =
                            DragType.BottomToTopDrag(
                                translationY
                            )
                    }
                }

                // check on translation requested that match our drag type to conserve their initial value
                translationY =
                    if ((mDragType is DragType.TopToBottomDrag && translationY < 0) ||
                        (mDragType is DragType.BottomToTopDrag && translationY > 0)
                    ) {
                        0f
                    } else {
                        translationY
                    }

                // update the containers translation if allowed
                if (mIsDragEnabled) {
                    mContentContainer.translationY = translationY
                    mDragType.translationY = translationY
                    // The background fades in step with the drag: 250 px on a 1000 px layout
                    // leaves alpha at 0.75.
                    val computedHeight = mContentContainer.translationY.absoluteValue / height
                    mBackground.alpha = 1.0f - computedHeight
                    onDragListener?.onDrag(mDragType)
                }
            }
            MotionEvent.ACTION_CANCEL -> onDragCancel()
            else -> return false
        }
        return true
    }

    private fun onDragEnd() {
        onDragListener?.onDragEnd(mDragType)

        // close the dragged view and dismiss the background alpha
        mBackground.animate().alpha(0f).duration = 300

        // The background fade is set off first so both 300 ms animations run together.
        startCloseAnimation()
    }

    /**
     * Start the animation to close the drag container
     */
    fun startCloseAnimation() {
        // With NoDrag nothing moves, because the direction is unknown.
        if (mDragType is DragType.TopToBottomDrag) {
            mContentContainer.animate().translationYBy(height.toFloat()).duration = 300
        } else if (mDragType is DragType.BottomToTopDrag) {
            mContentContainer.animate().translationYBy(-height.toFloat()).duration = 300
        }
    }

    /**
     * Start the animation to enter the drag container
     */
    fun startEnterAnimation() {
        // set the `translationY` of our layout to the bottom of the screen
        translationY = UiUtils.getScreenHeight(context).toFloat()
        animate().translationYBy(-UiUtils.getScreenHeight(context).toFloat()).duration = 300
    }

    /**
     * Force the animation to close the drag container
     */
    fun forceCloseAnimation() {
        animate().translationYBy(height.toFloat()).duration = 300
    }

    private fun onDragCancel() {
        // reset drag values and anim to init state
        mDragType = DragType.NoDrag
        // The start Y is cleared first and then used as the target, so the container animates back
        // to a translation of 0.
        mStartDragY = 0f
        mContentContainer.animate().translationY(mStartDragY).duration = 300
        mBackground.animate().alpha(1f).duration = 300

        // The listener always receives NoDrag here, because the drag type was already reset.
        onDragListener?.onDragCancel(mDragType)
    }

    /**
     * For toggling drag ability
     *
     * @param isEnabled True if drag is enabled
     */
    fun setIsDragEnabled(isEnabled: Boolean) {
        mIsDragEnabled = isEnabled
    }

    /**
     * For settings the background margin (used in case of drag view with a toolbar)
     * @param margin Margin top to apply on background
     */
    fun setBackgroundTopMargin(margin: Int) {
        val backgroundLayoutParams = mBackground.layoutParams as LayoutParams
        // The new margin is written into the existing params object, and this method does not
        // request a layout pass.
        backgroundLayoutParams.topMargin = margin
    }

    private fun shouldDrag(isTopToBottomScroll: Boolean): Boolean {
        // Without an attached view the state stays ON_TOP, so only top-to-bottom drags pass this
        // check.
        return mIsDragEnabled && ((isTopToBottomScroll && scrollState == ViewScrollState.ON_TOP ||
                !isTopToBottomScroll && scrollState == ViewScrollState.ON_BOTTOM) ||
                scrollState == ViewScrollState.NO_SCROLL)
    }

    enum class ViewScrollState {
        NO_SCROLL, ON_TOP, ON_BOTTOM, SCROLLING
    }

    /**
     * Listener class to manage our scroll ability on a specified view
     */
    inner class VerticalScrollListener : GestureDetector.SimpleOnGestureListener() {
        override fun onScroll(
            e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float
        ): Boolean {
            return abs(distanceY) > abs(distanceX)
        }
    }

    /**
     * The interface to use to get drag informations
     */
    interface OnDragListener {
        fun onDrag(dragType: DragType)
        fun onDragCancel(dragType: DragType)
        fun onDragEnd(dragType: DragType)
    }

    fun attachScrollableView(view: View?) {

        view?.let {
            // The state is read at once so the first touch is judged by the view's real position,
            // not the ON_TOP default.
            scrollState = with(DragLayoutUtils) { it.getScrollState() }
        }

        mScrollableView = view
    }

    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {

        // The inflated background and container go into this layout itself, and every other child
        // is moved into the container so it travels with the drag.
        if (child?.id == R.id.vertical_layout_background || child?.id == R.id.vertical_layout_content) {
            // if the current child is our background or content container, add it directly to our main layout
            super.addView(child, index, params)
        } else {
            // for others we add it to the content container
            mContentContainer.addView(child, index, params)
        }
    }

    /**
     * The translationY field is mutable and is overwritten on every move. NoDrag is a single
     * shared object.
     */
    sealed class DragType(var translationY: Float) {
        class TopToBottomDrag(translationY: Float): DragType(translationY)
        class BottomToTopDrag(translationY: Float): DragType(translationY)
        object NoDrag: DragType(0f)
    }
}
