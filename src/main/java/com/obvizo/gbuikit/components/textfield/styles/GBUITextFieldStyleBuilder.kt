package com.obvizo.gbuikit.components.textfield.styles

/**
 * Layout types of a text field style: title inside or outside the box.
 */
object GBUITextFieldStyleBuilder {
    enum class FieldLayoutType { TITLEIN, TITLEOUT }
}
