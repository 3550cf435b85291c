package com.obvizo.gbuikit.components.shadow.externalshadow

import android.graphics.Path
import android.graphics.RectF
import kotlin.math.min

/**
 * Paths of the shapes shadows are cast from.
 */
object GBUIShadowShapeUtils {

    /**
     * A rectangle with round corners of [radius] (at most half its smaller side).
     */
    @JvmStatic
    fun roundedRect(left: Int, top: Int, right: Int, bottom: Int, radius: Float): Path {
        val rect = RectF(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat())
        val r = min(radius, min(rect.width(), rect.height()) / 2f).coerceAtLeast(0f)
        return Path().apply { addRoundRect(rect, r, r, Path.Direction.CW) }
    }
}
