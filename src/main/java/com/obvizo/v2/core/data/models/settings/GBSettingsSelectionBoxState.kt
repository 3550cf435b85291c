package com.obvizo.v2.core.data.models.settings

import com.obvizo.gbuikit.styles.GBUIColor

import java.io.Serializable

/**
 * Colours of a selection box when it is selected: the text colour and the box colour.
 */
class GBSettingsSelectionBoxState : Serializable {
    var textColor: GBUIColor = GBUIColor()
    var color: GBUIColor? = null
}
