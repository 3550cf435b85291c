package com.obvizo.gbuikit.styles.selectionbox

import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIFieldStyle
import com.obvizo.gbuikit.styles.GBUIFont
import com.obvizo.gbuikit.styles.GBUIShape

/**
 * Look of a selection box: its text font, box colour, size, shape, selected state and alignment.
 */
class GBUISelectionBoxStyle {
    enum class GBUISelectionBoxDimension { SMALL, MEDIUM, LARGE }

    var font: GBUIFont? = null
    var color: GBUIColor? = null
    var boxDimension = GBUISelectionBoxDimension.SMALL
    var shape = GBUIShape()
    var selectedState = GBUISelectionBoxStateStyle()
    var fieldAlignment = GBUIFieldStyle.FieldAlignment.LEFT
}
