package com.obvizo.gbuikit.components.button.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable

import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.button.style.GBUIButtonFieldStyle
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.utils.GBUiUtils

object GBUIButtonV2Utils {

    /**
     * Generate the color used for the active/pressed state: a darker background color,
     * or the font or border color with opacity when the background color is transparent
     * @param fieldStyle Field Style
     */
    fun createPressedStateColor(fieldStyle: GBUIButtonFieldStyle): Int {
        // With no background style the result is 0, a fully transparent color.
        val color: Int = fieldStyle.backgroundStyle?.let {
            // A zero color is treated as transparent, so darkening it would change nothing
            // visible.
            if (fieldStyle.backgroundStyle!!.color.toInt() != 0) {
                return@let GBUiUtils.getDarkenColor(fieldStyle.backgroundStyle!!.color.toInt())
            } else {
                var baseColor: Int = fieldStyle.titleFont?.color?.toInt() ?: 0
                // A non-zero border color takes precedence over the title font color; if both are
                // missing the base stays 0.
                if ((fieldStyle.borderStyle?.color?.toInt() ?: 0) != 0) {
                    baseColor = fieldStyle.borderStyle!!.color.toInt()
                }

                // Applies 20% opacity to the base color so the pressed state shows over a
                // transparent background.
                return@let GBUiUtils.addOpacityOnColor(GBUIColor(baseColor), 0.20f).toInt()
            }
        } ?: 0

        return color
    }

    /**
     * Generate a state drawable with the pressed state color used for the pressed and focused states
     * @param context Current Context
     * @param fieldStyle Field Style
     */
    fun createPressedStateDrawable(context: Context, fieldStyle: GBUIButtonFieldStyle): StateListDrawable {
        val backgroundColor: Drawable = generateStyleColorDrawable(
                context,
                createPressedStateColor(fieldStyle),
                fieldStyle.shape
        )
        //Add background drawable
        val stateListDrawable = StateListDrawable()
        // Fades out the pressed look over 100 ms when the state is left.
        stateListDrawable.setExitFadeDuration(100)
        // Pressed and focused share one drawable; any other state matches no entry and draws
        // nothing.
        stateListDrawable.addState(intArrayOf(android.R.attr.state_pressed), backgroundColor)
        stateListDrawable.addState(intArrayOf(android.R.attr.state_focused), backgroundColor)
        return stateListDrawable
    }

    private fun generateStyleColorDrawable(context: Context, color: Int, shape: GBUIShape): Drawable {
        // Corner radius follows the shape: 0 for sharp, dimension resources for rounded and round,
        // and customRadius converted from dp otherwise.
        return when (shape.shapeType) {
            GBUIShape.ShapeType.SHARP -> GBUiUtils.createRectangleBackground(color, 0)
            GBUIShape.ShapeType.ROUNDED -> GBUiUtils.createRectangleBackground(
                    color,
                    context.resources.getDimension(R.dimen.gb_border_corner_radius_squarerounded).toInt()
            )
            GBUIShape.ShapeType.ROUND -> GBUiUtils.createRectangleBackground(color, context.resources.getDimension(R.dimen.gb_border_corner_radius_round).toInt())
            else -> GBUiUtils.createRectangleBackground(color, GBUiUtils.convertDpToPixel(shape.customRadius, context))
        }
    }

}
