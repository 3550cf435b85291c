/*
 * Holds text styling: typeface, GBUIColor, size, line height and letter spacing, with constructors
 * that default to no typeface, GBUIColor() and size 12f. Equality and hashing compare only
 * typeface, color and size.
 */
package com.obvizo.gbuikit.styles

import android.graphics.Typeface

import androidx.annotation.ColorInt

import java.util.Objects

open class GBUIFont(
        var typeface: Typeface? = null,
        var color: GBUIColor = GBUIColor(),
        var size: Float = 12f,
        val lineHeight: Float = -1f,
        val letterSpacing: Float = 0f
        ) {

    constructor(size: Float) : this(null, GBUIColor(), size)
    constructor(color: GBUIColor) : this(null, color, 12f)
    constructor() : this(null, GBUIColor(), 12f)
    /**
     * Shares the same Typeface instance as the source font.
     */
    constructor(font: GBUIFont) :
            this(font.typeface, GBUIColor(font.color), font.size, font.lineHeight, font.letterSpacing)

    @ColorInt
    var selectedColor: Int = 0
        private set

    /**
     * Letter spacing per unit of size: 1.2 at size 12 gives 0.1. A size of zero or less returns 0,
     * so nothing is divided by it.
     */
    val letterSpacingEm: Float get() {
        return if (size > 0f) letterSpacing / size else 0f
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true;
        if (other !is GBUIFont) return false;

        return (typeface == other.typeface
                && color == other.color) && size == other.size
    }

    override fun hashCode(): Int {
        return Objects.hash(typeface, color, size)
    }
}
