/*
 * Builds one drawable from a background style and installs it as this view's background. The base
 * is a rounded rectangle whose eight corner radii all take the shape's radius. It is painted with
 * the gradient's shader, or else with the colour made translucent by its opacity. An image is
 * layered on top, and a pressed colour wraps the result in a state list.
 */
package com.obvizo.gbuikit.components.background.v2

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.StateListDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.util.AttributeSet
import android.view.View
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.styles.v2.GBUIBackgroundV2
import com.obvizo.gbuikit.utils.GBUiUtils

/**
 * Fills its bounds with a [GBUIBackgroundV2] (colour with opacity, or gradient, and image) in a
 * shape, with an optional pressed colour.
 */
class GBUIBackgroundViewV2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        View(context, attrs, defStyleAttr) {

    init {
        // Pressed when its container is pressed.
        isDuplicateParentStateEnabled = true
    }

    fun setBackground(background: GBUIBackgroundV2, shape: GBUIShape, pressedColor: Int? = null) {
        val radius = GBUiUtils.getRadiusForShape(context, shape)
        var fill: Drawable = createShapeDrawable(radius).apply {
            val gradient = background.gradient
            // An absent or disabled gradient, or one that gives no shader factory, falls back to
            // the plain colour.
            val factory = if (gradient != null && gradient.isEnabled) gradient.getShaderFactory() else null
            if (factory != null) {
                shaderFactory = factory
            } else {
                paint.color = GBUiUtils.addOpacityOnColor(background.color, background.opacity).toInt()
            }
        }
        background.image?.bitmap?.let { fill = LayerDrawable(arrayOf(fill, BitmapDrawable(resources, it))) }
        if (pressedColor != null) {
            val pressed = createShapeDrawable(radius).apply { paint.color = pressedColor }
            fill = StateListDrawable().apply {
                // The pressed colour is drawn over the whole normal fill. A state list picks the
                // first matching entry, so this entry must come before the empty catch-all set.
                addState(intArrayOf(android.R.attr.state_pressed), LayerDrawable(arrayOf(fill, pressed)))
                addState(intArrayOf(), fill)
            }
        }
        setBackground(fill)
    }

    private fun createShapeDrawable(radius: Float): ShapeDrawable =
        ShapeDrawable(RoundRectShape(FloatArray(8) { radius }, null, null))
}
