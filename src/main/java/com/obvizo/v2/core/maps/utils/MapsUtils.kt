package com.obvizo.v2.core.maps.utils

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Shader
import com.obvizo.gbuikit.styles.GBUIShadow
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.shadow.v2.data.GBVirtualShadow
import com.obvizo.v2.core.data.models.settings.GBSettingsOffset
import com.obvizo.v2.core.data.models.settings.GBSettingsShadow
import com.obvizo.v2.core.data.models.settings.GBSettingsShape

/**
 * The map's thumbnail pins: a round picture of the place with a white ring and a point at its
 * bottom, over a soft drop shadow.
 */
internal object MapsUtils {

    private const val PIN_BORDER_DP = 3
    private const val PIN_SHADOW_BLUR_DP = 4
    private const val PIN_SHADOW_OFFSET_Y_DP = 2
    private const val PIN_SHADOW_OPACITY = 0.35f
    private const val PLACEHOLDER_COLOR = 0xFFB0BEC5.toInt()

    /** The white ring drawn around a pin's picture. */
    fun getThumbPinBorderPaint(): Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
        strokeWidth = UiUtils.convertDpToPixel(PIN_BORDER_DP).toFloat()
    }

    /** The drop shadow under a pin: a round external shadow, slightly below it. */
    fun getThumbPinVirtualShadow(): GBVirtualShadow {
        val shadow = GBSettingsShadow().apply {
            isEnabled = true
            position = GBUIShadow.ShadowPosition.EXTERNAL
            color = Color.BLACK
            opacity = PIN_SHADOW_OPACITY
            blur = PIN_SHADOW_BLUR_DP
            offset = GBSettingsOffset().apply { y = PIN_SHADOW_OFFSET_Y_DP }
        }
        val shape = GBSettingsShape().apply { type = GBUIShape.ShapeType.ROUND }
        return GBVirtualShadow.newInstance(shadow, shape, UiUtils.convertDpToPixel(PIN_BORDER_DP))!!
    }

    /**
     * Draws a pin of [size] px wide: [thumb] cropped to a disc (a grey disc without one), ringed
     * with [borderPaint], with a point below it; [shadow] is drawn under the disc. The bitmap is
     * taller than wide by the point's height, and leaves room around for the shadow.
     */
    fun createCustomThumbPin(thumb: Bitmap?, size: Int, shadow: GBVirtualShadow, borderPaint: Paint): Bitmap {
        val margin = UiUtils.convertDpToPixel(PIN_SHADOW_BLUR_DP + PIN_SHADOW_OFFSET_Y_DP)
        val pointHeight = size / 5
        val width = size + 2 * margin
        val height = size + pointHeight + 2 * margin
        val pin = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(pin)

        val radius = size / 2f
        val cx = margin + radius
        val cy = margin + radius

        shadow.setShadowPosition(margin, margin + size, margin, margin + size)
        shadow.onDraw(canvas)

        // The point: a triangle under the disc, in the ring's colour.
        val point = Path().apply {
            moveTo(cx - radius / 3, cy + radius * 0.8f)
            lineTo(cx + radius / 3, cy + radius * 0.8f)
            lineTo(cx, cy + radius + pointHeight)
            close()
        }
        canvas.drawPath(point, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = borderPaint.color; style = Paint.Style.FILL })

        val discPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        if (thumb != null) {
            // Centre-crop the picture to the disc.
            val scale = size.toFloat() / minOf(thumb.width, thumb.height)
            val matrix = Matrix().apply {
                setScale(scale, scale)
                postTranslate(cx - thumb.width * scale / 2, cy - thumb.height * scale / 2)
            }
            discPaint.shader = BitmapShader(thumb, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP).apply { setLocalMatrix(matrix) }
        } else {
            discPaint.color = PLACEHOLDER_COLOR
        }
        canvas.drawCircle(cx, cy, radius, discPaint)
        canvas.drawCircle(cx, cy, radius - borderPaint.strokeWidth / 2, borderPaint)
        return pin
    }
}
