/*
 * Holds the geometry and paint for drawing an external shadow as a filled rounded-rectangle path
 * with a shadow layer. Instances come from newInstance, which returns null unless both shadow and
 * shape settings are given, and setShadow turns those settings into a shadow color, pixel offsets,
 * blur and a corner radius. Every setter of a shadow property reapplies the shadow layer to the
 * paint at once. setShadowPosition must run before onDraw, since the path is null until then and
 * onDraw draws nothing.
 */
package com.obvizo.v2.core.common.views.shadow.v2.data

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path

import com.obvizo.gbuikit.components.shadow.externalshadow.GBUIShadowShapeUtils
import com.obvizo.gbuikit.styles.GBUIShadow
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.data.models.settings.GBSettingsShadow
import com.obvizo.v2.core.data.models.settings.GBSettingsShape
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper

/**
 * Calculate and hold the parameters to draw a shadow on a view.
 */
internal class GBVirtualShadow private constructor() {

    /**
     * Blur radius in pixels; each of these four setters reapplies the shadow layer with its new
     * value and the other three current values.
     */
    var shadowRadius = 0f
        set(value) {
            field = value
            updatePaintShadow(value, shadowDx, shadowDy, shadowColor)
        }

    var shadowDy = 0f
        set(value) {
            field = value
            updatePaintShadow(shadowRadius, shadowDx, value, shadowColor)
        }

    var shadowDx = 0f
        set(value) {
            field = value
            updatePaintShadow(shadowRadius, value, shadowDy, shadowColor)
        }

    var shadowColor = DEFAULT_COLOR
        set(value) {
            field = value
            updatePaintShadow(shadowRadius, shadowDx, shadowDy, value)
        }
    /**
     * Half of this, by integer division, is added to a non-zero corner radius when the path is
     * built.
     */
    private var borderSize = 0
    private var backgroundClr = DEFAULT_COLOR

    var cornerRadius = 0f
        private set
    var shadowPath: Path? = null
        private set


    /**
     * The fill uses the transparent backgroundClr, so only the shadow layer is visible.
     */
    private val bgPaint = Paint().apply {
        color = backgroundClr
        isAntiAlias = true
        style = Paint.Style.FILL
    }

    private var mStartX: Int = 0
    private var mEndX: Int = 0
    private var mStartY: Int = 0
    private var mEndY: Int = 0

    fun setShadowPosition(startX: Int, endX: Int, startY: Int, endY: Int) {
        mStartX = startX
        mEndX = endX
        mStartY = startY
        mEndY = endY

        // E.g. a corner radius of 10 with a border of 3 gives 10 + 1 = 11; a zero radius stays
        // square whatever the border.
        val radius = if (cornerRadius > 0) cornerRadius + borderSize / 2 else cornerRadius
        shadowPath = GBUIShadowShapeUtils.roundedRect(
            startX, startY, endX, endY, radius
        )

        updatePaintShadow()
    }

    private fun updatePaintShadow() {
        updatePaintShadow(shadowRadius, shadowDx, shadowDy, shadowColor)
    }

    private fun updatePaintShadow(radius: Float, dx: Float, dy: Float, color: Int) {
        bgPaint.setShadowLayer(radius, (dx), (dy), color)
    }

    fun onDraw(canvas: Canvas) {
        shadowPath?.let {
            canvas.drawPath(it, bgPaint)
        }
    }

    fun setShadow(
        shadow: GBUIShadow,
        shape: GBUIShape,
        borderSize: Int
    ) {
        // Resolves the radius from the shape through the application context; borderSize is kept
        // for the path built later in setShadowPosition.
        this.cornerRadius = GBUiUtils.getRadiusForShape(GBApplication.getAppContext(), shape)
        this.borderSize = borderSize

        // Setting the shadow we actually will use
        if (shadow.enabled && shadow.position === GBUIShadow.ShadowPosition.EXTERNAL) {
            // Full opacity is lowered to 0.99
            val alpha = if (shadow.opacity == 1f) 0.99f else shadow.opacity
            // Android uses the paint's alpha instead of the color's own alpha when the shadow
            // color is opaque, and this paint is transparent, so full opacity is lowered to 0.99
            // to keep the shadow visible.
            shadowColor = GBUiUtils.addOpacityOnColor(shadow.color, alpha).toInt()
            // Offsets arrive in dp and are converted to pixels; a null offset makes the !! throw.
            this.shadowDy = GBUiUtils.convertDpToPixel(
                shadow.offset?.y!!,
                GBApplication.getAppContext()
            ).toFloat()
            shadowDx = GBUiUtils.convertDpToPixel(
                shadow.offset?.x!!,
                GBApplication.getAppContext()
            ).toFloat()
            this.shadowRadius = GBUiUtils.convertDpToPixel(
                shadow.blur,
                GBApplication.getAppContext()
            ).toFloat()
        } else {
            // A disabled or non-external shadow gets a transparent color and zero blur, so the
            // layer shows nothing.
            this.shadowColor = 0
            this.shadowRadius = 0f
            this.shadowDy = 0f
        }
    }

    fun setShadow(
        shadow: GBSettingsShadow?,
        shape: GBSettingsShape?,
        borderSize: Int
    ) {
        // A null shadow leaves the current values unchanged; a null shape falls back to a default
        // GBSettingsShape.
        shadow?.let {
            setShadow(
                GBUISettingsHelper.buildGBUIShadow(shadow),
                GBUISettingsHelper.buildGBUIShape(shape ?: GBSettingsShape()),
                borderSize
            )
        }
    }

    companion object {
        private const val DEFAULT_COLOR = android.graphics.Color.TRANSPARENT
        fun newInstance(
            shadow: GBSettingsShadow?,
            shape: GBSettingsShape?,
            borderSize: Int
        ): GBVirtualShadow? {
            // Returns null when either settings object is null, so callers must handle a missing
            // shadow.
            return if (shadow == null || shape == null) null
            else GBVirtualShadow().apply {
                    setShadow(shadow, shape, borderSize)
                }
        }
    }
}
