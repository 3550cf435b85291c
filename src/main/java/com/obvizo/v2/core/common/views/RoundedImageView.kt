/*
 * Clips an image view's drawing to a rounded rectangle whose corner radius is a fraction of half
 * the view width. The clip path is cached and rebuilt on the next draw after the radius or the
 * size changes.
 */
package com.obvizo.v2.core.common.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet

class RoundedImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : GBImageView(context, attrs, defStyleAttr) {

    /**
     * the normalized radius of this image view 0 = no radius,
     * 1 = maximum radius (that is, radius == view dimension / 2)
     */
    private var mRadius: Float = 0f
    private val mPath = Path()
    private var needsPathUpdate = true

    /**
     * Sets the image radius (0 -> 1)
     *
     * @param radius The new radius
     */
    fun setImageRadius(radius: Float) {
        // Values outside 0..1 are clamped; the path is then marked stale and a redraw requested.
        var newRadius = radius
        newRadius = if (newRadius < 0) {
            0f
        }
        else if (newRadius > 1) {
            1f
        }
        else {
            newRadius
        }
        mRadius = newRadius
        needsPathUpdate = true
        this.invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        needsPathUpdate = true
    }

    private fun updatePath() {
        if (!needsPathUpdate) return

        val rect = RectF(0f, 0f, this.width.toFloat(), this.height.toFloat())
        // The radius uses the width only, even for non-square views: width 200 with mRadius 0.5
        // gives 50 px corners, and mRadius 1 on a square view gives a circle.
        val radius = mRadius * width / 2

        mPath.reset()
        mPath.addRoundRect(rect, radius, radius, android.graphics.Path.Direction.CW)

        needsPathUpdate = false
    }

    override fun onDraw(canvas: Canvas) {
        // With no drawable or a zero size nothing is clipped; otherwise save and restore limit the
        // clip to the superclass's drawing.
        if (this.drawable == null || this.width == 0 || this.height == 0) {
            super.onDraw(canvas)
        }
        else {
            this.updatePath()
            canvas.save()
            canvas.clipPath(mPath)
            super.onDraw(canvas)
            canvas.restore()
        }
    }
}
