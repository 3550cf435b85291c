package com.obvizo.gbuikit.drawing.helpers

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.view.View
import com.obvizo.gbuikit.components.shadow.externalshadow.GBUIShadowShapeUtils
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.styles.v2.GBUIBackgroundV2
import com.obvizo.gbuikit.utils.GBUiUtils

/**
 * Draws a [GBUIBackgroundV2] in a shape behind a view's content, and gives the shape's path to clip
 * the content with.
 */
class GBUIBackgroundDrawHelper(private val context: Context, private val background: GBUIBackgroundV2, private val shape: GBUIShape) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    var clipPath: Path = Path()
        private set

    /**
     * Rebuilds the path and the paint for the view's new size.
     */
    fun onLayout(view: View) {
        clipPath = GBUIShadowShapeUtils.roundedRect(0, 0, view.width, view.height, GBUiUtils.getRadiusForShape(context, shape))
        val gradient = background.gradient
        if (gradient != null && gradient.isEnabled && gradient.isValid()) {
            paint.shader = gradient.getLinearGradient(view.width.toFloat(), view.height.toFloat())
        } else {
            paint.shader = null
            paint.color = GBUiUtils.addOpacityOnColor(background.color, background.opacity).toInt()
        }
    }

    fun onDraw(canvas: Canvas) {
        canvas.drawPath(clipPath, paint)
    }
}
