package com.obvizo.gbuikit.components.textfield.data

/**
 * Size of a field and its inner paddings (dp). The styles fill the paddings from the size.
 */
class GBUITextFieldDimension(
        var fieldSize: FieldSize = FieldSize.SMALL,
        var innerVPadding: Int = 0,
        var innerHPadding: Int = 0
) {
    /**
     * [height] is the field's height in dp.
     */
    enum class FieldSize(val height: Int) {
        SMALL(40),
        MEDIUM(48),
        LARGE(56)
    }
}
