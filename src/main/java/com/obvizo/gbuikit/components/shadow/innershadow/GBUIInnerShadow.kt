/*
 * Draws a shadow along the inside edge of a rounded shape. setShadow keeps a shadow only when it
 * is enabled and internal, loads its colour, blur and offset into the paint's shadow layer, and
 * asks for a redraw. onDraw then fills an even-odd frame around the shape while clipped to the
 * shape. Only the frame's blurred shadow lands inside, so the shadow seems cast by the shape's
 * edges.
 */
package com.obvizo.gbuikit.components.shadow.innershadow

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import com.obvizo.gbuikit.components.shadow.externalshadow.GBUIShadowShapeUtils
import com.obvizo.gbuikit.styles.GBUIShadow
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.utils.GBUiUtils

/**
 * Draws a shadow inside its bounds, cast by the edges of the shape.
 */
class GBUIInnerShadow @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var shadow: GBUIShadow? = null
    private var shape = GBUIShape()

    /**
     * Only an enabled inner shadow is drawn.
     */
    fun setShadow(shadow: GBUIShadow?, shape: GBUIShape) {
        this.shadow = shadow?.takeIf { it.enabled && it.position == GBUIShadow.ShadowPosition.INTERNAL }
        this.shape = shape
        this.shadow?.let {
            val color = GBUiUtils.addOpacityOnColor(it.color, it.opacity).toInt()
            paint.color = color
            // Blur is kept at 1 pixel or more, since a shadow layer radius of 0 removes the shadow
            // layer.
            paint.setShadowLayer(GBUiUtils.convertDpToPixel(it.blur, context).coerceAtLeast(1).toFloat(),
                    GBUiUtils.convertDpToPixel(it.offset?.x ?: 0, context).toFloat(),
                    GBUiUtils.convertDpToPixel(it.offset?.y ?: 0, context).toFloat(), color)
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (shadow == null || width == 0 || height == 0) return
        val inside = GBUIShadowShapeUtils.roundedRect(0, 0, width, height, GBUiUtils.getRadiusForShape(context, shape))
        // A frame around the shape, whose shadow falls inside it; only the inside is kept.
        val frame = Path().apply {
            fillType = Path.FillType.EVEN_ODD
            // The outer rectangle reaches one full width and height past each side, so only the
            // frame's inner edge casts shadow into view.
            addRect(-width.toFloat(), -height.toFloat(), 2f * width, 2f * height, Path.Direction.CW)
            addPath(inside)
        }
        canvas.save()
        // The frame never covers the inside, so this clip removes the frame's fill and keeps just
        // its shadow.
        canvas.clipPath(inside)
        canvas.drawPath(frame, paint)
        canvas.restore()
    }
}
