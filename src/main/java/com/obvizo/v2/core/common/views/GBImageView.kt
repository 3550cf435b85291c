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
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.models.settings.GBSettingsImage
import com.obvizo.v2.core.data.models.settings.GBSettingsShape
import com.obvizo.v2.data.SettingsConstants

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

    /**
     * Shows a settings image (a file the settings downloaded); an absent or invalid image clears
     * the view. With centerCrop the image fills the view, cropped, else it fits inside it.
     */
    fun setGBSettingsImage(image: GBSettingsImage?, centerCrop: Boolean) {
        if (image == null || !image.isValid()) {
            setImageDrawable(null)
            return
        }
        scaleType = if (centerCrop) ScaleType.CENTER_CROP else ScaleType.FIT_CENTER
        setImageBitmap(DataManager.instance().getSettingsBitmap(image.imageUrl))
    }

    /**
     * Clips the image to the cell's shape, given where the cell's texts sit against the image.
     * When the cell has a background the image and its texts make one card, so only the image's
     * corners on the card's edge are rounded (the top ones with the texts below, the outer side
     * ones with the texts beside it); without a background, or with NONE, all four are.
     */
    fun setGBSettingsShapeWithRules(params: CommonListCellBaseUIParameters, contentPosition: SettingsConstants.ContentPosition) {
        val radius = params.mBackgroundShape?.getRadiusBasedOnType(false)?.toFloat() ?: 0f
        if (radius <= 0f) {
            setGBSettingsShape(null)
            return
        }
        val position = if (params.mCellBackgroundColor == 0) SettingsConstants.ContentPosition.NONE else contentPosition
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                val r = minOf(radius, minOf(view.width, view.height) / 2f)
                val extra = r.toInt() + 1
                // The sides whose corners stay square are pushed out of the view by the radius.
                when (position) {
                    SettingsConstants.ContentPosition.BOTTOM_OF_IMAGE -> outline.setRoundRect(0, 0, view.width, view.height + extra, r)
                    SettingsConstants.ContentPosition.LEFT_OF_IMAGE -> outline.setRoundRect(-extra, 0, view.width, view.height, r)
                    SettingsConstants.ContentPosition.RIGHT_OF_IMAGE -> outline.setRoundRect(0, 0, view.width + extra, view.height, r)
                    else -> outline.setRoundRect(0, 0, view.width, view.height, r)
                }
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
