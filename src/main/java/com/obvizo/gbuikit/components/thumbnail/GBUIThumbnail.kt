package com.obvizo.gbuikit.components.thumbnail

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.widget.AppCompatImageView

import com.obvizo.gbuikit.drawing.helpers.GBUIBackgroundDrawHelper
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.utils.GBUiUtils

/**
 * GBUIThumbnail - Generic GBUIThumbnail
 */
open class GBUIThumbnail : AppCompatImageView {

    private var backgroundHelper: GBUIBackgroundDrawHelper? = null

    private var isSquareSizeEnabled: Boolean = false

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Outline clipping makes the outline from setShape cut the drawn image.
        clipToOutline = true
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Square mode takes both sides from the width spec size and ignores the height spec and
        // the image's own size.
        if (isSquareSizeEnabled) {
            val size = View.MeasureSpec.getSize(widthMeasureSpec)
            setMeasuredDimension(size, size)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    /**
     * Set Shape to imageView
     * @param shape Shape object
     * @param onLeft Should apply the shape on the left side
     * @param onTop Should apply the shape on the top side
     * @param onRight Should apply the shape on the right side
     * @param onBottom Should apply the shape on the bottom side
     */
    fun setShape(shape: GBUIShape, onLeft: Boolean, onTop: Boolean, onRight: Boolean, onBottom: Boolean) {
        outlineProvider = GBUiUtils.createShapeOutlineProvider(context, shape, onLeft, onTop, onRight, onBottom)
    }

    fun setSquareSizeEnabled(squareSizeEnabled: Boolean) {
        isSquareSizeEnabled = squareSizeEnabled
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        backgroundHelper?.onLayout(this)
    }

    override fun onDraw(canvas: Canvas) {
        // The helper's background is drawn before the image, so it stays underneath.
        backgroundHelper?.onDraw(canvas)
        if (backgroundHelper != null) {
            canvas.save()
            // The image is clipped to the helper's path. save and restore keep that clip from
            // affecting later drawing on this canvas.
            canvas.clipPath(backgroundHelper?.clipPath!!)
            super.onDraw(canvas)
            canvas.restore()
        } else {
            super.onDraw(canvas)
        }
    }
}
