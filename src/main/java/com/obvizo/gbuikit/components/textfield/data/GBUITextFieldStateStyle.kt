package com.obvizo.gbuikit.components.textfield.data

import com.obvizo.gbuikit.styles.GBUIFont
import com.obvizo.gbuikit.styles.GBUIIcon
import com.obvizo.gbuikit.styles.GBUIShadow
import com.obvizo.gbuikit.styles.v2.GBUIBackgroundV2
import com.obvizo.gbuikit.styles.v2.GBUIBorderStyleV2

/**
 * Look of a field in one state. A null value keeps the field's normal look for that part.
 */
class GBUITextFieldStateStyle(
        val background: GBUIBackgroundV2? = null,
        border: GBUIBorderStyleV2? = null,
        val fontStyle: GBUIFont? = null,
        val titleFontStyle: GBUIFont? = null,
        val helperFontStyle: GBUIFont? = null,
        val shadowStyle: GBUIShadow? = null,
        val leftIcon: GBUIIcon? = null,
        val rightIcon: GBUIIcon? = null
) {
    val borderStyle: GBUIBorderStyleV2? = border
}
