/*
 * Groups, in mutable properties with defaults, the values a button's look is built from. The
 * optional parts default to null, and the disabled look is held as a separate state style.
 */
package com.obvizo.gbuikit.components.button.style

import com.obvizo.gbuikit.components.button.data.GBUIButtonDimension
import com.obvizo.gbuikit.styles.GBUIFont
import com.obvizo.gbuikit.styles.GBUIIcon
import com.obvizo.gbuikit.styles.GBUIShadow
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.styles.v2.GBUIBackgroundV2
import com.obvizo.gbuikit.styles.v2.GBUIBorderStyleV2

/**
 * Every value of a button's look, and its look when disabled.
 */
class GBUIButtonFieldStyle(
        var size: GBUIButtonDimension = GBUIButtonDimension(),
        var shape: GBUIShape = GBUIShape(),
        var backgroundStyle: GBUIBackgroundV2? = null,
        var borderStyle: GBUIBorderStyleV2? = null,
        var titleFont: GBUIFont? = null,
        var icon: GBUIIcon? = null,
        var shadow: GBUIShadow? = null,
        var fieldAlignment: FieldAlignment = FieldAlignment.CENTER,
        var disableState: GBUIButtonFieldStateStyle = GBUIButtonFieldStateStyle()
) {
    /**
     * Horizontal placement of the button's content; CENTER is the default above.
     */
    enum class FieldAlignment { LEFT, CENTER, RIGHT }
}
