package com.obvizo.v2.core.common.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Outline
import android.graphics.drawable.Animatable
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import androidx.appcompat.widget.AppCompatImageView
import com.obvizo.v2.core.data.models.settings.GBSettingsShape

/** The app's image view: its corners follow a settings shape (sharp, rounded, round, custom). */
open class GBImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var mOverlayBitmap: Bitmap? = null

    /** Draws the bitmap centred over the image while its animated image is paused (a play icon). */
    fun addOverlayBitmap(bitmap: Bitmap?) {
        mOverlayBitmap = bitmap
        invalidate()
    }

    /** Clips the image to the shape's corners; a null shape leaves the corners square. */
    fun setGBSettingsShape(shape: GBSettingsShape?) {
        val radius = shape?.getRadiusBasedOnType(false)?.toFloat() ?: 0f
        if (radius <= 0f) {
            outlineProvider = ViewOutlineProvider.BACKGROUND
            clipToOutline = false
            return
        }
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                // A radius larger than half the side gives a pill or a circle.
                outline.setRoundRect(0, 0, view.width, view.height, minOf(radius, minOf(view.width, view.height) / 2f))
            }
        }
        clipToOutline = true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val overlay = mOverlayBitmap ?: return
        if ((drawable as? Animatable)?.isRunning == true) return
        canvas.drawBitmap(overlay, (width - overlay.width) / 2f, (height - overlay.height) / 2f, null)
    }
}
