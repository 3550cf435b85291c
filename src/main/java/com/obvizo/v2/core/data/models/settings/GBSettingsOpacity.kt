package com.obvizo.v2.core.data.models.settings

import android.graphics.Color
import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.v2.data.Settings
import java.io.Serializable

/**
 * This class is used to store all the data of a G&B settings opacity color.
 * It's a GBUIColor object given from the JSON color thanks to the Settings util class.
 */
class GBSettingsOpacity : Serializable {

    private val COLOR = "color"
    private val VALUE = "value"

    // The value and the color of the opacity
    var color: GBUIColor = GBUIColor()
    /**
     * The default is half opacity over a default GBUIColor.
     */
    var value: Float = 0.5f

    /**
     * Default constructor
     */
    constructor() {

        this.color = GBUIColor()
        this.value = 0.5f
    }

    /**
     * Nominal constructor
     */
    constructor(jsonNode: JsonNode?) {
        if (jsonNode != null) {
            // Missing keys give black at 0.5, while a null node keeps the default GBUIColor, which
            // may not be black.
            this.color = GBUIColor(Settings.getColor(jsonNode, COLOR, Color.BLACK))
            this.value = Settings.getFloat(jsonNode, VALUE, 0.5f)
        }
    }
}
