/*
 * Draws a GradientDrawable card inside the view's padding, before its children, so the children
 * sit on top of it. Each setter changes the one shared drawable and invalidates the view so the
 * next draw shows the change.
 */
package com.obvizo.v2.core.common.views.background

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.FrameLayout
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.v2.R
import com.obvizo.v2.core.data.models.settings.GBSettingsShape
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper

/**
 * Card behind a section's content: a fill colour on the section's shape, with a border, drawn
 * inside the view's padding (the padding is the card's margins).
 */
class GBBackgroundViewV2 @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val card = GradientDrawable()

    init {
        // A FrameLayout skips onDraw by default; without this the card is never drawn.
        setWillNotDraw(false)
    }

    fun setBgColor(color: Int) {
        card.setColor(color)
        invalidate()
    }

    fun setSettingsShape(shape: GBSettingsShape) {
        card.cornerRadius = GBUiUtils.getRadiusForShape(context, GBUISettingsHelper.buildGBUIShape(shape))
        invalidate()
    }

    fun setBorderColor(color: Int) {
        card.setStroke(resources.getDimensionPixelSize(R.dimen.button_border_width), color)
        invalidate()
    }

    /**
     * Bounds are set on every draw, so size and padding changes are picked up without tracking
     * them. For example, a 100×60 view with padding 8 gets a card from (8,8) to (92,52).
     */
    override fun onDraw(canvas: Canvas) {
        card.setBounds(paddingLeft, paddingTop, width - paddingRight, height - paddingBottom)
        card.draw(canvas)
        super.onDraw(canvas)
    }
}
