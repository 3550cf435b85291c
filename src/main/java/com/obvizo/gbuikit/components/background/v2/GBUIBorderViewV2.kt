/*
 * Replaces this view's background with a stroked outline over a transparent fill, or clears it.
 */
package com.obvizo.gbuikit.components.background.v2

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.styles.v2.GBUIBorderStyleV2
import com.obvizo.gbuikit.utils.GBUiUtils

/**
 * Draws a border (width in dp, colour) along its bounds in a shape; no border style draws nothing.
 */
class GBUIBorderViewV2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        View(context, attrs, defStyleAttr) {

    fun setBorder(shape: GBUIShape, borderStyle: GBUIBorderStyleV2?) {
        // A null style, or a size of zero or less, sets no background, so a border drawn earlier
        // disappears.
        background = if (borderStyle == null || borderStyle.size <= 0) null else GradientDrawable().apply {
            setColor(Color.TRANSPARENT)
            cornerRadius = GBUiUtils.getRadiusForShape(context, shape)
            // The size is in dp and is converted to whole pixels for the stroke width.
            setStroke(GBUiUtils.convertDpToPixel(borderStyle.size, context), borderStyle.color.toInt())
        }
    }
}
