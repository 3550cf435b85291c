package com.obvizo.v2.core.data.models.settings

import android.graphics.Color
import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.gbuikit.components.textfield.data.GBUITextFieldDimension
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.v2.data.Settings
import java.io.Serializable

/**
 * Look of a selection box (check box, radio) as the settings describe it:
 * {"textFont": {…}, "color": "#RRGGBB", "size": "small" | "medium" | "large", "shape": {…},
 *  "selectedState": {"textColor": "#…", "color": "#…"}}.
 */
class GBSettingsSelectionBox(jsonNode: JsonNode?) : Serializable {

    val size: GBUITextFieldDimension.FieldSize = Settings.getString(jsonNode, "size", "small").let { name ->
        GBUITextFieldDimension.FieldSize.values().firstOrNull { it.name.equals(name, true) } ?: GBUITextFieldDimension.FieldSize.SMALL
    }
    val textFont: GBSettingsFont =
        GBSettingsFont.Builder(Settings.getObject(jsonNode, "textFont"), GBSettingsHelper.buildDefaultSettingsFont(size)).build()
    private val colorValue: Int = Settings.getColor(jsonNode, "color", Color.WHITE)
    val shape: GBSettingsShape = GBSettingsShape(Settings.getObject(jsonNode, "shape"))
    val selectedState = GBSettingsSelectionBoxState(Settings.getObject(jsonNode, "selectedState"), textFont.color)

    /** The box's colour when not selected. */
    val color: GBUIColor
        get() = GBUIColor(colorValue)
}
