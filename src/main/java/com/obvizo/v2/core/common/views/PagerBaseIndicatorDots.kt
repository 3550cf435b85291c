/*
 * Shows a row of page-indicator dots inside a horizontal scroll view that the user cannot scroll,
 * sized to at most seven dot slots. setupDotsContainer builds one dot per page, plus an invisible
 * padding dot at each end once there are more than five pages. selectOnDotPageSelected is then fed
 * a pair of pages and a progress from 0 to 1; it grows the incoming dot, shrinks the outgoing one,
 * scrolls the row and resizes the dots near the window edges. Subclasses supply the page count and
 * current page through the two abstract methods, which are read whenever the colour is set,
 * including during construction. A page position becomes a list index by adding mDotsListOffset.
 */
package com.obvizo.v2.core.common.views

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout

import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.data.content.DataManager

abstract class PagerBaseIndicatorDots : FrameLayout {

    interface OnPageChanged

    /**
     * private variables
     */

    private val MAX_DOTS_DISPLAYED = 7
    /**
     * Above this many pages the padding dots, the scrolling and the edge scaling are enabled.
     */
    private val DOTS_SIDE_BEHAVIOR_NB_THRESHOLD = 5

    /**
     * Mirrors the children of mPagerDotsContainer in the same order, so a list index equals a
     * child index; both are cleared and filled together.
     */
    private val mPagerDotsList = java.util.ArrayList<PagerDotView>() // View is PagerDotView
    private val mDotOnSize: Int

    private val mDotOffSize: Int
    private val mDotOffSideSize: Int
    private val mDotSpacing: Int
    private val mDotOffOpacity: Float = 0.6f

    /**
     * Off and side sizes as fractions of the on size; every dot is laid out at the on size and
     * scaled by a ratio, where 1 is the selected dot and 0 is hidden.
     */
    private val mDotOffSizeRatio: Float
    private val mDotOffSideSizeRatio: Float

    private val mPagerDotsScrollView: HorizontalScrollView
    private val mPagerDotsContainer: LinearLayout

    // Only able to paginate if > 1
    private var mTotalNbDots: Int = 0
    /**
     * 1 when padding dots exist, else 0. Together with mTotalNbDots, which also counts the two
     * padding dots, it bounds the real dots to indexes mDotsListOffset until mTotalNbDots -
     * mDotsListOffset.
     */
    private var mDotsListOffset: Int = 0
    private var mLastPercentage: Float = 1f
    private var mPagerDrawable: Drawable? = null
    private var mPagerColor: Int = 0

    /**
     * -1 means no page has been selected since the last rebuild; otherwise it is the page whose
     * dot is at least half way selected.
     */
    var currentDotSelectionPosition: Int = 0
        private set

    /**
     * Constructors
     */

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {

        mDotOnSize = resources.getDimensionPixelSize(R.dimen.pager_dot_indicator_on_size)
        mDotOffSize = resources.getDimensionPixelSize(R.dimen.pager_dot_indicator_off_size)
        mDotOffSideSize = resources.getDimensionPixelSize(R.dimen.pager_dot_indicator_off_sides_size)
        mDotSpacing = resources.getDimensionPixelSize(R.dimen.pager_dot_indicator_margin)
        mDotOffSizeRatio = mDotOffSize.toFloat() / mDotOnSize.toFloat()
        mDotOffSideSizeRatio = mDotOffSideSize.toFloat() / mDotOnSize.toFloat()
        mLastPercentage = 1f

        // Attached to this view so that the findViewById calls below can find the scroll view and
        // the container.
        LayoutInflater.from(context).inflate(R.layout.pager_indicator_dots_layout, this, true)
        mPagerDotsScrollView = findViewById(R.id.pager_dots_scrollview)
        // The dots cannot be scrolled by the user
        mPagerDotsScrollView.setOnTouchListener { _, _ -> true }
        mPagerDotsContainer = findViewById(R.id.pager_dots_container)
        // initUI ends up calling the abstract getTotalItems and getFirstVisibleItemPosition, so
        // the subclass overrides run while this base constructor is still executing.
        initUI(context)
    }

    /**
     * Initialization
     */

    protected open fun initUI(context: Context) {
        currentDotSelectionPosition = -1
        setupDotsColors(Color.WHITE)
    }

    /**
     * Dots Adjustment
     */

    open fun setupDotsContainer(numTotalDots: Int) {
        // Rebuilds every dot from scratch, so earlier scaling is lost and the current
        // mPagerDrawable is applied to all of them; fewer than two pages leave no dots and hide
        // the view.
        mPagerDotsContainer.removeAllViews()
        mPagerDotsList.clear()
        var visibility = false
        mTotalNbDots = 0
        mDotsListOffset = 0
        mLastPercentage = 1f
        if (numTotalDots > 1) {
            visibility = true
            mTotalNbDots = numTotalDots
            for (i in 0 until numTotalDots) {
                val dot = PagerDotView(context)
                setupDot(dot, mDotOffSizeRatio, i)
            }

            // For example, 10 pages give real dots at list indexes 0..9; a padding dot is then
            // inserted at 0 and another appended, shifting the real dots to 1..10 with
            // mTotalNbDots at 12.
            if (mTotalNbDots > DOTS_SIDE_BEHAVIOR_NB_THRESHOLD) {
                setupDot(PagerDotView(context), 0f, 0)
                setupDot(PagerDotView(context), 0f, mPagerDotsList.size)
                mDotsListOffset = 1
                mTotalNbDots += 2
            }

            // Room for at most seven slots, each the on size plus a margin on both sides: 12 dots
            // give 7 slots and 4 dots give 4.
            mPagerDotsScrollView.layoutParams.width = Math.min(this.mTotalNbDots, MAX_DOTS_DISPLAYED) * (mDotOnSize + 2 * mDotSpacing)
        }

        setVisibility(if (visibility) View.VISIBLE else View.GONE)

        // Scroll back to the start, waiting for the layout if needed
        if (mPagerDotsScrollView.isLaidOut && !mPagerDotsScrollView.isLayoutRequested) {
            mPagerDotsScrollView.fullScroll(View.FOCUS_LEFT)
        } else {
            mPagerDotsScrollView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    v.removeOnLayoutChangeListener(this)
                    mPagerDotsScrollView.fullScroll(View.FOCUS_LEFT)
                }
            })
        }

        currentDotSelectionPosition = -1
    }

    /**
     * Inserts the dot at the same index in both the container and mPagerDotsList, keeping them
     * aligned; an index equal to the list size appends.
     */
    private fun setupDot(pagerDot: PagerDotView, scalePercentage: Float, index: Int) {
        // Set up pager drawable
        pagerDot.setupDot(mPagerDrawable, mDotOnSize)
        // Set up the scaling
        pagerDot.setSelectionPercentage(scalePercentage, getAlphaWithRatio(scalePercentage))

        val lp = LinearLayout.LayoutParams(mDotOnSize, mDotOnSize)
        lp.setMargins(mDotSpacing, mDotSpacing, mDotSpacing, mDotSpacing)
        mPagerDotsContainer.addView(pagerDot, index, lp)
        mPagerDotsList.add(index, pagerDot)
    }

    /**
     * Dots selection
     */

    open fun selectOnDotPageSelected(unselectingPosition: Int, selectingPosition: Int, selectedPercentage: Float) {

        // unselectingPosition may be -1 for none, as the single-argument overload passes, and
        // selectedPercentage is the progress of the move, from 0 on the old page to 1 fully on the
        // new one.
        if (mTotalNbDots <= 1) return

        val selectingDotOffsetIndex = selectingPosition + mDotsListOffset
        val unselectingDotOffsetIndex = unselectingPosition + mDotsListOffset

        /* Scaling of the dot being unselected
         * This is only scaling, not selection ! */
        if (unselectingDotOffsetIndex < mTotalNbDots - mDotsListOffset && mDotsListOffset <= unselectingDotOffsetIndex) {

            // Goes from 1 at zero progress down to the off ratio at full progress; with an off
            // ratio of 0.5 and progress 0.4 this gives 0.8.
            val unselectedScalePercentage = 1f - (1f - mDotOffSizeRatio) * selectedPercentage
            mPagerDotsList[unselectingDotOffsetIndex].setSelectionPercentage(unselectedScalePercentage, getAlphaWithRatio(unselectedScalePercentage))

        }
        else {
            // No valid unselected dot: reset all real dots to the off size
            for (i in mDotsListOffset until mTotalNbDots - mDotsListOffset) {
                mPagerDotsList[i].setSelectionPercentage(mDotOffSizeRatio, getAlphaWithRatio(mDotOffSizeRatio))
            }
        }

        /* Scaling of the dot being selected
         * This is only scaling, not selection ! */
        if (selectingDotOffsetIndex < mTotalNbDots - mDotsListOffset && mDotsListOffset <= selectingDotOffsetIndex) {

            // The mirror of the shrinking above: the off ratio at zero progress up to 1 at full
            // progress, for example 0.5 + 0.5 * 0.4 = 0.7.
            val selectedScalePercentage = mDotOffSizeRatio + (1f - mDotOffSizeRatio) * selectedPercentage
            mPagerDotsList[selectingDotOffsetIndex].setSelectionPercentage(selectedScalePercentage, getAlphaWithRatio(selectedScalePercentage))

            mPagerDotsList[selectingDotOffsetIndex].findFocus()
        }

        // The position flips to the incoming page at half way; when there is no outgoing page
        // (-1), the incoming page is taken at any progress.
        if ((selectedPercentage >= 0.5)) {
            currentDotSelectionPosition = selectingPosition
        }
        else if (unselectingPosition >= 0) {
            currentDotSelectionPosition = unselectingPosition
        }
        else {
            currentDotSelectionPosition = selectingPosition
        }

        /************* NORMAL SCOLLING ***************/


        if (mTotalNbDots <= DOTS_SIDE_BEHAVIOR_NB_THRESHOLD) return


        // Make the scroller follow the selected page

        val scrollTo: Float

        // Handle left scollings (moving rightward)
        if (selectingDotOffsetIndex > unselectingDotOffsetIndex)
            // Scroll offset counted in dot slots. Moving forward to page 5 at full progress gives
            // 3 slots, showing list indexes 3..9 with the selected dot (index 6) in the middle; at
            // progress 0 the offset is 2, so the row slides one slot as the move completes.
            scrollTo = selectingPosition.toFloat() - 3.0f + selectedPercentage
        else
        // Handle right scollings (moving leftward)
            scrollTo = selectingPosition.toFloat() - 1.0f - selectedPercentage

        // Moving backward uses selecting - 1 - progress, so page 4 at full progress also lands on
        // 2 slots with its dot in the middle. The value is turned into pixels by the slot width
        // and posted to the view's message queue; HorizontalScrollView clamps offsets past either
        // end, such as the negative ones near the start.
        mPagerDotsScrollView.post { mPagerDotsScrollView.scrollTo((scrollTo * (mDotOnSize + 2 * mDotSpacing)).toInt(), 0) }


        /********** SCALING THE DOTS IN THE CORNERS ************/
        val noStartScalingHappening = selectingDotOffsetIndex == getIndexWithOffset(2) && unselectingDotOffsetIndex == getIndexWithOffset(3)
        // getIndexWithOffset(2) and getIndexWithOffset(3) are the list indexes of pages 2 and 3,
        // clamped to the real dots. The first flag is set for a backward move from page 3 to page
        // 2, and the second for a forward move whose incoming dot is two places before the last
        // real dot; each flag suppresses one of the edge updates below.
        val noEndScalingHappening = selectingDotOffsetIndex + 2 == mTotalNbDots - mDotsListOffset - 1 && unselectingDotOffsetIndex + 3 == mTotalNbDots - mDotsListOffset - 1

        if (selectingDotOffsetIndex > unselectingDotOffsetIndex) {
            // Runs only while the window is away from both ends: the incoming dot is past page 2
            // and has at least two real dots after it. For incoming index s, s - 3 shrinks from
            // the off to the side ratio, s + 2 grows from side to off, and s + 3, which can be the
            // trailing padding dot, grows from 0 to the side ratio.
            if (selectingDotOffsetIndex > getIndexWithOffset(2) && selectingDotOffsetIndex + 2 <= mTotalNbDots - mDotsListOffset - 1) {

                // Dot three places behind shrinks to the side size
                val maxBackDot = mPagerDotsList[selectingDotOffsetIndex - 3]
                if (!noStartScalingHappening) {
                    val scalePercentageBackDot = mDotOffSizeRatio - (mDotOffSizeRatio - mDotOffSideSizeRatio) * selectedPercentage
                    maxBackDot.setSelectionPercentage(scalePercentageBackDot, getAlphaWithRatio(scalePercentageBackDot))
                }

                // Dot two places ahead grows from the side size to the off size
                val backBackDot = mPagerDotsList[selectingDotOffsetIndex + 2]

                val scaleValue = mDotOffSideSizeRatio + (mDotOffSizeRatio - mDotOffSideSizeRatio) * selectedPercentage
                backBackDot.setSelectionPercentage(scaleValue, getAlphaWithRatio(scaleValue))

                // Dot three places ahead appears with the side size
                val nextBackDot = mPagerDotsList[selectingDotOffsetIndex + 3]

                val newChange = mDotOffSideSizeRatio * selectedPercentage
                if (!noEndScalingHappening) {
                    nextBackDot.setSelectionPercentage(newChange, getAlphaWithRatio(scaleValue))
                }
            }
        }
        // Handle right scolling
        else {
            // Needs the incoming dot past page 1 with three real dots after it. Then s - 2 grows
            // from side to off, s - 3 (the leading padding dot when s is 3) grows from 0 to side,
            // and s + 3 shrinks from off to side.
            if (selectingDotOffsetIndex > getIndexWithOffset(1) && selectingDotOffsetIndex + 3 <= mTotalNbDots - mDotsListOffset - 1) {

                // Dot two places behind grows from the side size to the off size
                val nextBackDot = mPagerDotsList[selectingDotOffsetIndex - 2]

                val scaleValue = mDotOffSideSizeRatio + (mDotOffSizeRatio - mDotOffSideSizeRatio) * selectedPercentage
                nextBackDot.setSelectionPercentage(scaleValue, getAlphaWithRatio(scaleValue))

                // Dot three places behind appears with the side size
                val sameDot = mPagerDotsList[selectingDotOffsetIndex - 3]

                val newChange = mDotOffSideSizeRatio * selectedPercentage
                if (!noStartScalingHappening) {
                    sameDot.setSelectionPercentage(newChange, getAlphaWithRatio(scaleValue))
                }

                // Dot three places ahead shrinks to the side size
                val offDot = mPagerDotsList[selectingDotOffsetIndex + 3]

                val shrinkedScale = mDotOffSizeRatio - (mDotOffSizeRatio - mDotOffSideSizeRatio) * selectedPercentage
                offDot.setSelectionPercentage(shrinkedScale, getAlphaWithRatio(shrinkedScale))
            }
        }

        /*** FINAL SCALING ONCE THE PAGE IS FULLY SELECTED ***/

        if (selectedPercentage == 1f) {

            // Hide the padding dots at both ends
            if (mDotsListOffset > 0) {
                // Index i from the front and mTotalNbDots - 1 - i from the back are the padding
                // dots; scale and alpha 0 hide them, so exact final sizes do not depend on the
                // progress values received earlier.
                for (i in 0 until mDotsListOffset) {
                    mPagerDotsList[i].setSelectionPercentage(0f, 0f)
                    mPagerDotsList[mTotalNbDots - 1 - i].setSelectionPercentage(0f, 0f)
                }
            }

            // Set the final scale of every dot around the selected one
            for (i in Math.max(selectingDotOffsetIndex - MAX_DOTS_DISPLAYED, mDotsListOffset) until Math.min(selectingDotOffsetIndex + MAX_DOTS_DISPLAYED, mTotalNbDots - mDotsListOffset)) {
                // Only the real dots within seven places of the selected one are reset. With 10
                // pages (list 0..11, real 1..10), page 4 sits at index 5 with three real dots on
                // each side, so indexes 2 and 8 get the side size and the others the off size.
                if (i == selectingDotOffsetIndex) {
                    mPagerDotsList[selectingDotOffsetIndex].setSelectionPercentage(1f, 1f)
                }
                // Room on both sides: the dots three places away get the side size
                else if (selectingDotOffsetIndex - 3 >= mDotsListOffset && selectingDotOffsetIndex + 3 < mTotalNbDots - mDotsListOffset) {
                    val scale = if (i == selectingDotOffsetIndex - 3 || i == selectingDotOffsetIndex + 3) mDotOffSideSizeRatio else mDotOffSizeRatio
                    mPagerDotsList[i].setSelectionPercentage(scale, getAlphaWithRatio(scale))
                }
                // Close to the end: only the first displayed dot gets the side size
                else if (selectingDotOffsetIndex - 3 >= mDotsListOffset) {
                    // Near the end the last seven slots show list indexes mTotalNbDots - 7 up to
                    // the trailing padding dot, and the first of them (index 5 for 12 dots) takes
                    // the side size.
                    val scale = if (i == mTotalNbDots - 1 - mDotsListOffset - MAX_DOTS_DISPLAYED + 2) mDotOffSideSizeRatio else mDotOffSizeRatio
                    mPagerDotsList[i].setSelectionPercentage(scale, getAlphaWithRatio(scale))
                }
                // Close to the start: only the last displayed dot gets the side size
                else if (selectingDotOffsetIndex + 3 < mTotalNbDots - mDotsListOffset) {
                    // Near the start the first seven slots show indexes 0 to 6, with the leading
                    // padding dot at 0, so index 6 is the last visible slot and takes the side
                    // size.
                    val scale = if (i == MAX_DOTS_DISPLAYED - 2 + mDotsListOffset) mDotOffSideSizeRatio else mDotOffSizeRatio
                    mPagerDotsList[i].setSelectionPercentage(scale, getAlphaWithRatio(scale))
                }
                else {
                    // Neither side has three real dots to spare, so every dot in range gets the
                    // off size.
                    mPagerDotsList[i].setSelectionPercentage(mDotOffSizeRatio, getAlphaWithRatio(mDotOffSizeRatio))
                }
            }
        }

        mLastPercentage = selectedPercentage
    }

    /**
     * Alpha stays at the off opacity up to the off ratio, then rises linearly to 1 at ratio 1;
     * with an off ratio of 0.5, ratio 0.75 gives 0.6 + 0.4 * 0.5 = 0.8. Side and padding sizes sit
     * below the off ratio, so they share the off opacity.
     */
    private fun getAlphaWithRatio(ratio: Float): Float {
        if (ratio <= mDotOffSizeRatio)
            return mDotOffOpacity
        else
            return mDotOffOpacity + (1f - mDotOffOpacity) * ((ratio - mDotOffSizeRatio) / (1 - mDotOffSizeRatio))
    }

    /**
     * Turns a page index into a list index clamped to the real dots; with 12 dots and an offset of
     * 1, page 2 maps to 3 and page 20 maps to 10.
     */
    private fun getIndexWithOffset(index: Int): Int {
        val newIndex1 = index + mDotsListOffset
        var newIndex = if (newIndex1 > 0) newIndex1 else mDotsListOffset

        newIndex = if (newIndex >= mTotalNbDots - mDotsListOffset) mTotalNbDots - mDotsListOffset - 1 else newIndex

        return newIndex
    }

    /**
     * Supply the page count and the page to select each time the dots are rebuilt.
     */
    protected abstract fun getFirstVisibleItemPosition(): Int
    protected abstract fun getTotalItems(): Int


    fun setOnPageChangedListener(onPageChanged: OnPageChanged?) {
    }

    /**
     * The dots are rebuilt after a colour change because each dot receives mPagerDrawable only
     * when setupDot creates it; MULTIPLY tints the drawable by multiplying its pixels with the
     * colour.
     */
    fun setupDotsColors(pagerColor: Int) {
        mPagerDrawable = DataManager.getVectorDrawableFromResource(R.drawable.pager_classic_dot)
        if (mPagerDrawable != null) {
            mPagerDrawable!!.setColorFilter(pagerColor, PorterDuff.Mode.MULTIPLY)
        }
        mPagerColor = pagerColor
        updateUIDotsContainer()
    }

    open fun updateUIDotsContainer() {
        setupDotsContainer(getTotalItems())
        // Rebuilds the dots, then selects the current page at full progress, which also runs the
        // scroll and the final scaling.
        selectOnDotPageSelected(getFirstVisibleItemPosition())
    }


    open fun selectOnDotPageSelected(pagePosition: Int) {
        selectOnDotPageSelected(-1, pagePosition, 1f)
    }

    open fun setBackgroundColor(backgroundColor: Int, backgroundOpacity: Float) {
        setBackgroundColor(UiUtils.addOpacity(backgroundColor, backgroundOpacity))
    }

}
