/*
 * Holds the optional background, border and title font for one button state, and compares, hashes
 * and prints instances by these three values, so styles built separately from equal parts count as
 * equal.
 */
package com.obvizo.gbuikit.components.button.style

import com.obvizo.gbuikit.styles.GBUIFont
import com.obvizo.gbuikit.styles.v2.GBUIBackgroundV2
import com.obvizo.gbuikit.styles.v2.GBUIBorderStyleV2

class GBUIButtonFieldStateStyle(
        val background: GBUIBackgroundV2? = null,
        val border: GBUIBorderStyleV2? = null,
        val titleFont: GBUIFont? = null,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GBUIButtonFieldStateStyle) return false

        if (background != other.background) return false
        if (border != other.border) return false
        if (titleFont != other.titleFont) return false

        return true
    }

    override fun hashCode(): Int {
        // A null part hashes as 0, so a style with all three parts null hashes to 0.
        var result = background?.hashCode() ?: 0
        result = 31 * result + (border?.hashCode() ?: 0)
        result = 31 * result + (titleFont?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "GBUIButtonFieldStateStyle(background=$background, border=$border, titleFont=$titleFont)"
    }


}
