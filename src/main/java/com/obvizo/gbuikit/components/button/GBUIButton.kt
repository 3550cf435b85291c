/*
 * Assembles a button from views built in code. This clickable frame holds the outer shadow
 * wrapper, which holds the bordered background container. Inside that container, the full-size
 * effect layer, the centred row of icon, title and icon, and the progress bar are stacked in that
 * drawing order. Pressed state is copied from this frame down to the effect layer, and the first
 * margins the button receives are kept in four fields.
 */
package com.obvizo.gbuikit.components.button

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import com.obvizo.gbuikit.components.background.v2.GBUIBorderBackgroundViewV2
import com.obvizo.gbuikit.components.shadow.externalshadow.GBUIExternalShadow
import com.obvizo.gbuikit.components.textview.GBUITextView
import com.obvizo.gbuikit.styles.GBUIIcon

/**
 * A button: a title between a left and a right icon, over a background and border, inside an outer
 * shadow, with a progress bar and a pressed effect layer.
 */
class GBUIButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        FrameLayout(context, attrs, defStyleAttr) {

    val buttonExternalShadow = GBUIExternalShadow(context)
    val buttonBorderBackgroundView = GBUIBorderBackgroundViewV2(context)
    val buttonClickEffectView = View(context)
    val buttonItemsLayout = LinearLayout(context)
    val leftIcon = ImageView(context)
    val buttonTitleTextView = GBUITextView(context)
    val rightIcon = ImageView(context)
    val progressBarView = ProgressBar(context)

    /**
     * Null until margins are first recorded. All four are set together, so the left one alone
     * tells whether that has happened.
     */
    var originalLeftMargin: Int? = null
    var originalTopMargin: Int? = null
    var originalRightMargin: Int? = null
    var originalBottomMargin: Int? = null

    init {
        isClickable = true
        buttonItemsLayout.orientation = LinearLayout.HORIZONTAL
        buttonItemsLayout.gravity = Gravity.CENTER
        // Icons are added at 0 by 0, so even when visible they take no room until their layout
        // params change.
        buttonItemsLayout.addView(leftIcon, LinearLayout.LayoutParams(0, 0))
        buttonItemsLayout.addView(buttonTitleTextView, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        buttonItemsLayout.addView(rightIcon, LinearLayout.LayoutParams(0, 0))
        leftIcon.visibility = View.GONE
        rightIcon.visibility = View.GONE
        progressBarView.visibility = View.GONE

        // These come after the container's own background, inner shadow and border views, so they
        // draw above those.
        buttonBorderBackgroundView.addView(buttonClickEffectView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        buttonBorderBackgroundView.addView(buttonItemsLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        buttonBorderBackgroundView.addView(progressBarView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        buttonExternalShadow.addView(buttonBorderBackgroundView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(buttonExternalShadow, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        // The pressed state reaches the background and the effect layer.
        listOf<View>(buttonExternalShadow, buttonBorderBackgroundView, buttonClickEffectView).forEach { it.isDuplicateParentStateEnabled = true }
    }

    /**
     * Keeps the margins first given, which the style shrinks by the shadow's extent.
     */
    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        // Only the first margin-bearing params are recorded, and later calls leave the stored
        // values unchanged. Params without margins record nothing.
        if (originalLeftMargin == null && params is MarginLayoutParams) {
            originalLeftMargin = params.leftMargin
            originalTopMargin = params.topMargin
            originalRightMargin = params.rightMargin
            originalBottomMargin = params.bottomMargin
        }
        super.setLayoutParams(params)
    }

    /**
     * Shows the icon's bitmap left of the title; null or an icon without image hides it.
     */
    fun setLeftIcon(icon: GBUIIcon?) {
        // Null when the icon, its image or its bitmap is missing; passing a null bitmap clears the
        // previous image.
        val bitmap = icon?.image?.bitmap
        leftIcon.setImageBitmap(bitmap)
        icon?.color?.let { leftIcon.setColorFilter(it.toInt()) }
        leftIcon.visibility = if (bitmap != null) View.VISIBLE else View.GONE
    }
}
