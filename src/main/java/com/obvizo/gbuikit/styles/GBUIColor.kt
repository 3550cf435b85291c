/*
 * Wraps one packed ARGB int. Equality and hash both use that int, so equal colours match as map
 * keys.
 */
package com.obvizo.gbuikit.styles

import android.graphics.Color
import androidx.annotation.ColorInt

/**
 * A packed ARGB colour. The default is opaque black.
 */
class GBUIColor(@ColorInt private val color: Int = Color.BLACK) {

    constructor(color: GBUIColor) : this(color.color)

    @ColorInt
    fun toInt(): Int = color

    override fun equals(other: Any?): Boolean = other is GBUIColor && other.color == color

    override fun hashCode(): Int = color

    override fun toString(): String = "GBUIColor(#" + Integer.toHexString(color) + ")"
}
