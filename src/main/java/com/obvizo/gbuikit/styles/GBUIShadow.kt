/*
 * Describes a drop shadow, either from one of four preset levels or from a custom offset, blur and
 * opacity. Equality covers every field, including the private level. Field initializers run before
 * either constructor body, so any field a constructor does not assign keeps its declared default.
 */
package com.obvizo.gbuikit.styles

import android.graphics.Color

import java.util.Objects

class GBUIShadow {
    enum class ShadowPosition(val position: String) {
        EXTERNAL("external"),
        INTERNAL("internal")
    }

    enum class ShadowLevels(val level: String) {
        LEVEL1("level1"),
        LEVEL2("level2"),
        LEVEL3("level3"),
        LEVEL4("level4"),
        CUSTOM("custom")
    }

    constructor(enabled: Boolean, type: ShadowLevels, position: ShadowPosition, color: GBUIColor) {
        this.enabled = enabled
        this.type = type
        this.position = position

        // Presets keep x at 0 and raise the y offset and blur with each level; LEVEL3, for
        // example, gives offset (0, 6) and blur 12. Only LEVEL4 raises opacity, to 0.3 instead of
        // 0.2. Passing CUSTOM here assigns nothing, which leaves a black color, a null offset,
        // blur -1 and opacity 1.
        when (type) {
            ShadowLevels.LEVEL1 -> {
                this.color = color
                offset = GBUIOffset(0, 1)
                blur = 3
                opacity = 0.2f
            }
            ShadowLevels.LEVEL2 -> {
                this.color = color
                offset = GBUIOffset(0, 3)
                blur = 6
                opacity = 0.2f
            }
            ShadowLevels.LEVEL3 -> {
                this.color = color
                offset = GBUIOffset(0, 6)
                blur = 12
                opacity = 0.2f
            }
            ShadowLevels.LEVEL4 -> {
                this.color = color
                offset = GBUIOffset(0, 20)
                blur = 40
                opacity = 0.3f
            }
            else -> {}
        }
    }

    // custom case
    constructor(
            enabled: Boolean,
            position: ShadowPosition,
            color: GBUIColor,
            offsetY: GBUIOffset,
            blur: Int,
            opacity: Float) {
        this.enabled = enabled
        // This constructor always sets type to CUSTOM. A custom shadow therefore never equals a
        // preset one with the same offset, blur and opacity, because type takes part in equals.
        this.type = ShadowLevels.CUSTOM
        this.position = position
        this.color = color
        this.offset = offsetY
        this.blur = blur
        this.opacity = opacity
    }

    var position: ShadowPosition = ShadowPosition.EXTERNAL
        private set
    var color: GBUIColor = GBUIColor(Color.BLACK)
        private set
    var offset: GBUIOffset? = null
        private set
    var blur: Int = -1
        private set
    var opacity: Float = 1f
        private set
    var enabled: Boolean = false
        private set

    private var type: ShadowLevels = ShadowLevels.CUSTOM

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GBUIShadow) return false

        return (enabled == other.enabled
                && type == other.type
                && position == other.position
                && color == other.color
                && offset == other.offset
                && blur == other.blur
                && opacity == other.opacity)
    }

    override fun hashCode(): Int {
        return Objects.hash(enabled, type, position, color, offset, blur, opacity)
    }
}
