package com.obvizo.gbuikit.styles

import android.graphics.Color
import com.obvizo.gbuikit.components.textfield.data.GBUITextFieldDimension
import com.obvizo.gbuikit.components.textfield.data.GBUITextFieldStateStyle
import com.obvizo.gbuikit.styles.v2.GBUIBackgroundV2
import com.obvizo.gbuikit.styles.v2.GBUIBorderStyleV2

/**
 * Every value of a field's look: the normal look, the focus, complete and disabled state looks,
 * the error colour and the alignment.
 */
class GBUIFieldStyle {
    enum class FieldAlignment { LEFT, RIGHT }

    var fieldDimension = GBUITextFieldDimension()
    var fieldShape = GBUIShape()
    var font = GBUIFont()
    var helperFont = GBUIFont()
    var titleFont = GBUIFont()
    var borderStyle: GBUIBorderStyleV2? = null
    var backgroundStyle: GBUIBackgroundV2? = null
    var iconLeft: GBUIIcon? = null
    var iconRight: GBUIIcon? = null
    var shadow: GBUIShadow? = null
    var focusStyle: GBUITextFieldStateStyle? = null
    var completeStyle: GBUITextFieldStateStyle? = null
    var disableStyle: GBUITextFieldStateStyle? = null
    var errorColor = GBUIColor(Color.RED)
    var fieldAlignment = FieldAlignment.LEFT
}
