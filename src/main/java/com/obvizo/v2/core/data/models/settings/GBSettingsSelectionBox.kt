package com.obvizo.v2.core.data.models.settings

import com.obvizo.gbuikit.components.textfield.data.GBUITextFieldDimension.FieldSize
import com.obvizo.gbuikit.styles.GBUIColor

import java.io.Serializable

/**
 * Settings of a selection box: its text font, box colour, size, shape and selected state.
 * The size is mapped to the UI kit box dimension by its enum name.
 */
class GBSettingsSelectionBox : Serializable {
    var size: FieldSize = FieldSize.SMALL
    var textFont: GBSettingsFont = GBSettingsHelper.buildDefaultSettingsFont(size)
    var color: GBUIColor? = null
    var shape: GBSettingsShape = GBSettingsShape()
    var selectedState: GBSettingsSelectionBoxState = GBSettingsSelectionBoxState()
}
