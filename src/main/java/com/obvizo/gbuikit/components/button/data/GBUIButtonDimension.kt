package com.obvizo.gbuikit.components.button.data

/**
 * Groups a button size with its inner vertical and horizontal padding, defaulting to SMALL with
 * zero padding, and compares, hashes and prints instances by all three values. The values are
 * mutable, so changing one after an instance is stored in a hash-based collection changes its
 * hash.
 */
class GBUIButtonDimension(
        var buttonSize: ButtonSize = ButtonSize.SMALL,
        var innerVPadding: Int = 0,
        var innerHPadding: Int = 0
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GBUIButtonDimension) return false

        if (buttonSize != other.buttonSize) return false
        if (innerVPadding != other.innerVPadding) return false
        if (innerHPadding != other.innerHPadding) return false

        return true
    }

    override fun hashCode(): Int {
        var result = buttonSize.hashCode()
        result = 31 * result + innerVPadding.hashCode()
        result = 31 * result + innerHPadding.hashCode()
        return result
    }

    override fun toString(): String {
        return "GBUIButtonDimension(buttonSize=$buttonSize, innerVPadding=$innerVPadding, innerHPadding=$innerHPadding)"
    }
}
