package com.obvizo.v2.core.data.models.settings

import android.graphics.Color
import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.v2.data.Settings
import java.io.Serializable

/**
 * Colours of a selected selection box: {"textColor": "#…", "color": "#…"}; the text keeps the
 * box's text colour and the box turns black when the settings give none.
 */
class GBSettingsSelectionBoxState(jsonNode: JsonNode?, defaultTextColor: Int) : Serializable {

    private val textColorValue: Int = Settings.getColor(jsonNode, "textColor", defaultTextColor)
    private val colorValue: Int = Settings.getColor(jsonNode, "color", Color.BLACK)

    val textColor: GBUIColor
        get() = GBUIColor(textColorValue)

    val color: GBUIColor
        get() = GBUIColor(colorValue)
}
