package com.obvizo.v2.core.common.views

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.appcompat.widget.AppCompatImageView

/**
 * One dot of a page indicator: laid out at the selected size and scaled down (and faded) by how
 * far its page is from being the current one.
 */
class PagerDotView(context: Context) : AppCompatImageView(context) {

    fun setupDot(drawable: Drawable?, size: Int) {
        setImageDrawable(drawable)
        scaleType = ScaleType.FIT_CENTER
        minimumWidth = size
        minimumHeight = size
    }

    /** scale: 1 for the current page's dot; alpha: its opacity (0 to 1). */
    fun setSelectionPercentage(scale: Float, alpha: Float) {
        scaleX = scale
        scaleY = scale
        this.alpha = alpha
    }
}
