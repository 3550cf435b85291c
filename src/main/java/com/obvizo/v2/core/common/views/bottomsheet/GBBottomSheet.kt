/*
 * Wraps a bottom sheet behavior inside a CoordinatorLayout. The constructor inflates the layout,
 * looks up the shadowed root, the content area, the background image and the grapple, and attaches
 * the behavior to the root. init(sectionId) must run afterwards. It applies the shadow and the
 * section's shape, registers one callback that forwards state and slide events to the listeners
 * stored by onStateChange and onSlideChange, and sets the initial state. The remaining methods
 * adjust offset, peek height, background bitmap and content, or set the behavior's state directly.
 */
package com.obvizo.v2.core.common.views.bottomsheet

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.obvizo.gbuikit.styles.GBUIShadow
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.v2.GBApplication
import com.obvizo.v2.R
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.shadow.GBExternalShadow
import com.obvizo.v2.core.data.models.settings.GBSettingsOffset
import com.obvizo.v2.core.data.models.settings.GBSettingsShadow
import com.obvizo.v2.core.data.models.settings.GBSettingsShape
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper.buildGBUIShape
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper.toGBUIShape
import com.obvizo.v2.data.Settings

class GBBottomSheet @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CoordinatorLayout(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Total vertical space the grapple occupies. It is computed once, when the companion is
         * first used, from the application context rather than from any view's context.
         */
        val grappleHeight: Int

        init {
            val resources = GBApplication.getAppContext().resources
            val grappleMargins = resources.getDimensionPixelSize(R.dimen.bottomsheet_grapple_margin)
            val grappleHeight = resources.getDimensionPixelSize(R.dimen.bottomsheet_grapple_height)
            // The grapple's height plus a margin above and below it, e.g. a 4px grapple with 8px
            // margins gives 4 + 2*8 = 20.
            this.grappleHeight = grappleHeight + (2 * grappleMargins)
        }
    }

    private val LAYOUT_ID = R.layout.gb_bottomsheet_layout
    /**
     * The one shadow instance used on rootLayout. It starts disabled and is switched only through
     * enableCustomShadow, which reapplies it.
     */
    private val customShadow = GBSettingsShadow().apply {
        isEnabled = false
        position = GBUIShadow.ShadowPosition.EXTERNAL
        type = GBUIShadow.ShadowLevels.CUSTOM
        blur = 3
        color = Color.BLACK
        opacity = 0.2f
        offset = GBSettingsOffset().apply {
            y = -1
        }
    }

    /**
     * When enabled while collapsed, the content is hidden at once. After that, each slide event
     * sets the content alpha to the slide offset. Disabling the effect leaves the current alpha as
     * it is.
     */
    var isFadeEffectEnabled = false
        set(isEnabled) {
            field = isEnabled
            if (isEnabled && isCollapsed)
                content.alpha = 0f
        }

    /**
     * Both values are passed unchanged to the behavior in init. setCollapsedHeight later sets the
     * peek height on the behavior directly, not through these fields.
     */
    private var collapsedHeight = -1
    private var expandedHeight = -1

    private var isContentBelowGrapple = true
    /**
     * Stores the flag and immediately reapplies the layout rule, so the change takes effect on the
     * existing content params.
     */
    fun setContentBelowGrapple(value: Boolean) {
        isContentBelowGrapple = value
        alignContentWithGrapple()
    }

    private val rootLayout: GBExternalShadow
    private val bottomSheetContainer: RelativeLayout
    val content: RelativeLayout
    private val bottomSheetBackground: GBImageView
    val bottomSheetGrapple: FrameLayout
    val bottomSheetBehavior: GBBottomSheetBehavior<*>

    private var onSlide: ((View, Float) -> Unit)? = null
    private var onStateChange: ((Int) -> Unit)? = null

    /**
     * Inflation has to come first because every findViewById below depends on it. The behavior is
     * looked up from rootLayout, so the layout must give that view a bottom sheet behavior.
     */
    init {
        LayoutInflater.from(context).inflate(LAYOUT_ID, this, true)
        rootLayout = findViewById(R.id.bottom_sheet_root)
        content = findViewById(R.id.bottom_sheet_content)
        bottomSheetContainer = findViewById(R.id.bottom_sheet_container)
        bottomSheetBackground = findViewById(R.id.bottom_sheet_background)
        bottomSheetGrapple = findViewById(R.id.bottom_sheet_grapple)
        bottomSheetBehavior = GBBottomSheetBehavior.from(rootLayout)
    }

    /**
     * Call once after construction. Each call adds another callback to the behavior, so repeated
     * calls forward every event more than once.
     */
    fun init(sectionId: String, initialState: Int = GBBottomSheetBehavior.STATE_EXPANDED) {

        // This is the same object as customShadow, not a copy, so enableCustomShadow later changes
        // the shadow applied here.
        val bottomSheetShadow = customShadow
        bottomSheetShadow.let {
            rootLayout.setGBSettingsShadow(
                it,
                GBSettingsShape().apply {
                    type = GBUIShape.ShapeType.SHARP
                })
        }

        // The section must have a shape in Settings; otherwise the !! throws a
        // NullPointerException.
        val sectionShape = Settings.getGbsettingsSectionsShape(sectionId)!!
        setShape(sectionShape.toGBUIShape())

        // The grapple uses the same section shape as the container, but its last outline flag is
        // true, where setShape passes false.
        bottomSheetGrapple.apply {
            setBackgroundColor(Color.parseColor("#6a6a6a"))
            clipToOutline = true
            outlineProvider = GBUiUtils.createShapeOutlineProvider(
                context,
                sectionShape.toGBUIShape(),
                true,
                true,
                true,
                true
            )
        }

        bottomSheetBehavior.apply {
            addBottomSheetCallback(object : GBBottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    onStateChange?.invoke(newState)
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                    onSlide?.invoke(bottomSheet, slideOffset)
                    // The slide offset is used directly as the content alpha.
                    if (isFadeEffectEnabled) setContentAlpha(slideOffset)
                }
            })
            isDraggable = true
            setPeekHeight(collapsedHeight)
            setMaxHeight(expandedHeight)
            this.state = initialState
        }
    }

    /**
     * The shadow is rebuilt only when the value actually changes, and it uses the same SHARP shape
     * as init.
     */
    fun enableCustomShadow(enabled: Boolean) {
        if (customShadow.isEnabled != enabled) {
            customShadow.isEnabled = enabled
            rootLayout.setGBSettingsShadow(customShadow, GBSettingsShape().apply {
                type = GBUIShape.ShapeType.SHARP
            })
        }
    }

    /**
     * Previous children are always removed first. A null view leaves the content empty.
     */
    fun setContent(view: View?) {
        content.removeAllViews()
        view?.let { content.addView(it) }
    }

    fun setContentAlpha(alpha: Float) {
        content.alpha = alpha
    }

    fun setShape(shape: GBUIShape) {
        bottomSheetContainer.apply {
            clipToOutline = true
            outlineProvider = GBUiUtils.createShapeOutlineProvider(
                context,
                shape,
                true,
                true,
                true,
                false
            )
        }
    }

    /**
     * With RelativeLayout, an anchor of 0 clears the BELOW rule, so the content is no longer
     * placed under the grapple. This assumes content sits in a RelativeLayout.
     */
    private fun alignContentWithGrapple() {
        (content.layoutParams as RelativeLayout.LayoutParams).addRule(
            RelativeLayout.BELOW,
            if (isContentBelowGrapple) bottomSheetGrapple.id else 0
        )
    }

    /**
     * A null bitmap changes nothing. Otherwise the top rows are cropped off. For example, offset
     * 300 with onContent and a 20px grapple keeps the rows from y = 280 down to the bottom. The
     * crop start must be at least 0 and below the bitmap height, or createBitmap throws
     * IllegalArgumentException.
     */
    fun setBottomSheetBackground(bitmap: Bitmap?, scaleType: ImageView.ScaleType, offset: Int, onContent: Boolean) {
        bitmap?.let {
            bottomSheetBackground.scaleType = scaleType

            val removeFromOffset = offset - if (onContent) grappleHeight else 0
            val background = it.run {
                Bitmap.createBitmap(
                    this,
                    0,
                    removeFromOffset,
                    width,
                    height - removeFromOffset
                )
            }
            bottomSheetBackground.setImageBitmap(background)
        }
    }

    /**
     * Sets this view's top margin to the offset, minus the grapple height when onContent, e.g. 300
     * - 20 = 280. The parent must supply MarginLayoutParams, or the cast fails.
     */
    fun setExpandedOffset(offset: Int, onContent: Boolean) {
        (layoutParams as ViewGroup.MarginLayoutParams).apply {
            setMargins(
                0,
                offset - if (onContent) grappleHeight else 0,
                0,
                0
            )
        }

        rootLayout.apply {
            run {
                // The params object just edited is handed to rootLayout before updateViewMargins
                // runs.
                setViewLayoutParams(this@GBBottomSheet.layoutParams)
            }
            run { updateViewMargins() }
        }
    }

    fun setCollapsedHeight(height: Int) {
        // Room is added for the shadow above and below, e.g. height 100 with a 6px top shadow
        // margin gives a peek height of 112.
        bottomSheetBehavior.setPeekHeight(height + rootLayout.shadowMarginTop * 2)
    }

    fun collapse() {
        bottomSheetBehavior.setState(GBBottomSheetBehavior.STATE_COLLAPSED)
    }

    /**
     * Dragging, settling and half-expanded states count as neither collapsed nor expanded.
     */
    val isCollapsed: Boolean
        get() = bottomSheetBehavior.state == GBBottomSheetBehavior.STATE_COLLAPSED

    fun expand() {
        bottomSheetBehavior.setState(GBBottomSheetBehavior.STATE_EXPANDED)
    }

    val isExpanded: Boolean
        get() = bottomSheetBehavior.state == GBBottomSheetBehavior.STATE_EXPANDED

    fun expandHalf() {
        bottomSheetBehavior.setState(GBBottomSheetBehavior.STATE_HALF_EXPANDED)
    }

    fun setHalfExpandedEnabled() {
        bottomSheetBehavior.isFitToContents = false
    }

    fun halfExpandedHeight(): Float {
        // Scales this view's current height, e.g. height 1000 with a ratio of 0.3 gives 700. The
        // result is 0 before layout.
        return height * (1 - bottomSheetBehavior.halfExpandedRatio)
    }

    /**
     * Any state other than collapsed, including half-expanded or dragging, toggles to collapsed.
     */
    fun toggleState() {
        bottomSheetBehavior.setState(
            if (isCollapsed) GBBottomSheetBehavior.STATE_EXPANDED else GBBottomSheetBehavior.STATE_COLLAPSED
        )
    }

    fun onStateChange(onStateChange: ((Int) -> Unit)?) {
        // Replaces any earlier listener. Passing null stops state events from being forwarded.
        this.onStateChange = onStateChange
    }

    fun onSlideChange(onSlideChange: (View, Float) -> Unit) {
        // Replaces any earlier listener. Unlike onStateChange, it cannot be cleared with null.
        onSlide = onSlideChange
    }
}
