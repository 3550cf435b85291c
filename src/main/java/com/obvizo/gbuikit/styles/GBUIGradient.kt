/*
 * Builds Android shaders from a list of colors and fractional start and end points. The shader is
 * either scaled to a width and height or mapped onto explicit coordinates. getShaderFactory wraps
 * the sized builders so a ShapeDrawable recreates the shader at each new size; it picks linear or
 * radial by gradientType and yields null when isValid fails.
 */
package com.obvizo.gbuikit.styles

import android.graphics.LinearGradient
import android.graphics.RadialGradient
import android.graphics.Shader
import android.graphics.drawable.ShapeDrawable.ShaderFactory

import androidx.annotation.ColorInt

import java.util.Objects

import kotlin.math.pow
import kotlin.math.sqrt

open class GBUIGradient(
    val isEnabled: Boolean,
    @ColorInt val colors: IntArray,
    val startPointX: Float,
    val startPointY: Float,
    val endPointX: Float,
    val endPointY: Float,
    val gradientType: GradientType
) {

    constructor() : this(
        false,
        intArrayOf(),
        DEFAULT_START_POINT_X,
        DEFAULT_START_POINT_Y,
        DEFAULT_END_POINT_X,
        DEFAULT_END_POINT_Y,
        DEFAULT_GRADIENT_TYPE
    )

    enum class GradientType {
        TYPE_AXIAL,
        TYPE_RADIAL
    }

    /**
     * Start (0, 0.5) and end (1, 0.5) run along the vertical middle, from the left edge to the
     * right edge.
     */
    companion object {
        private const val DEFAULT_START_POINT_X = 0f
        private const val DEFAULT_START_POINT_Y = 0.5f
        private const val DEFAULT_END_POINT_X = 1f
        private const val DEFAULT_END_POINT_Y = 0.5f
        private val DEFAULT_GRADIENT_TYPE = GradientType.TYPE_AXIAL
    }

    /**
     * Scales the fractional points by the size. MIRROR reflects the colors beyond the end points
     * instead of stretching the edge color.
     */
    open fun getLinearGradient(width: Float, height: Float): LinearGradient = LinearGradient(
        width * startPointX,
        height * startPointY,
        width * endPointX,
        height * endPointY,
        colors,
        null,
        Shader.TileMode.MIRROR
    )

    fun getRadialGradient(width: Float, height: Float): RadialGradient {
        val radialCenterX = width * startPointX
        val radialCenterY = height * startPointY
        // Picks the corner opposite the center. A center at or before the middle measures to the
        // far edge, otherwise to the near edge, on each axis. For example, 100x50 with start
        // (0.25, 0.5) gives center (25, 25), corner (100, 50) and radius sqrt(75² + 25²), about
        // 79.06.
        val radialX = if (startPointX <= 0.5) width else 0.0f
        val radialY = if (startPointY <= 0.5) height else 0.0f
        // Determine the radius as the distance from the center to the farthest corner
        val radialRadius = sqrt(
            (radialCenterX - radialX).pow(2f) +
                    (radialCenterY - radialY).pow(2f)
        )

        // Android rejects a radius of zero or less, so a zero distance becomes 0.1f. CLAMP repeats
        // the last color past the radius.
        return RadialGradient(
            radialCenterX,
            radialCenterY,
            if (radialRadius <= 0f) 0.1f else radialRadius,
            colors,
            null,
            Shader.TileMode.CLAMP
        )
    }

    /**
     * Maps fractions onto the box by exact value. A start fraction of 1.0 takes the box end, 0.5
     * takes the midpoint, and any other value takes the box start. End fractions work the same
     * way, with 0.0 taking the box start. With the defaults and a box from (0, 0) to (200, 40),
     * the line runs from (0, 20) to (200, 20).
     */
    fun getLinearGradientForCoordinates(
        startX: Float,
        startY: Float,
        endX: Float,
        endY: Float
    ): LinearGradient {
        // Determine final gradient start point coordinates
        val finalStartX = when (startPointX) {
            1.0f -> endX
            0.5f -> startX + startPointX * (endX - startX)
            else -> startX
        }
        val finalStartY = when (startPointY) {
            1.0f -> endY
            0.5f -> startY + startPointY * (endY - startY)
            else -> startY
        }

        // Determine final gradient end point coordinates
        val finalEndX = when (endPointX) {
            0.0f -> startX
            0.5f -> startX + endPointX * (endX - startX)
            else -> endX
        }
        val finalEndY = when (endPointY) {
            0.0f -> startY
            0.5f -> startY + endPointY * (endY - startY)
            else -> endY
        }

        return LinearGradient(
            finalStartX,
            finalStartY,
            finalEndX,
            finalEndY,
            colors,
            null,
            Shader.TileMode.MIRROR
        )
    }

    fun getRadialGradientForCoordinates(
        startX: Float,
        startY: Float,
        endX: Float,
        endY: Float
    ): RadialGradient {
        // Here the center interpolates any fraction across the box. The radius reaches the
        // opposite box corner, chosen as in getRadialGradient.
        val radialX = if (startPointX <= 0.5f) endX else startX
        val radialY = if (startPointY <= 0.5f) endY else startY
        val radialCenterX = startX + startPointX * (endX - startX)
        val radialCenterY = startY + startPointY * (endY - startY)
        val radialRadius = sqrt(
            (radialCenterX - radialX).pow(2f) +
                    (radialCenterY - radialY).pow(2f)
        )

        return RadialGradient(
            radialCenterX,
            radialCenterY,
            if (radialRadius <= 0f) 0.1f else radialRadius,
            colors,
            null,
            Shader.TileMode.CLAMP
        )
    }

    fun getShaderFactory(): ShaderFactory? = if (isValid()) object : ShaderFactory() {
        override fun resize(width: Int, height: Int): Shader = when (gradientType) {
            GradientType.TYPE_AXIAL -> getLinearGradient(width.toFloat(), height.toFloat())
            GradientType.TYPE_RADIAL -> getRadialGradient(width.toFloat(), height.toFloat())
        }
    } else null

    /**
     * Android gradient constructors need at least two colors, and getShaderFactory checks this
     * before building.
     */
    open fun isValid() = colors.size > 1

    override fun equals(other: Any?): Boolean = when {
        this === other -> true
        other !is GBUIGradient -> false
        else -> isEnabled == other.isEnabled
                && colors.contentEquals(other.colors)
                && startPointX == other.startPointX
                && startPointY == other.startPointY
                && endPointX == other.endPointX
                && endPointY == other.endPointY
    }

    /**
     * colors is an IntArray, so it is hashed by content to match equals.
     */
    override fun hashCode(): Int =
        Objects.hash(isEnabled, colors.contentHashCode(), startPointX, startPointY, endPointX, endPointY)
}
