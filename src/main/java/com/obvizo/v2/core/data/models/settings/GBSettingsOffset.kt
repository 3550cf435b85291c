package com.obvizo.v2.core.data.models.settings

import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.data.Settings
import java.io.Serializable

/**
 * This class is used to store all the data of a G&B settings offset (x, y pixel offsets).
 * It's a basic object given from the JSON thanks to the Settings util class.
 */
class GBSettingsOffset : Serializable {

    private val JSON_X = "x"
    private val JSON_Y = "y"

    // The classic offset properties
    var x: Int = 0
    var y: Int = 0

    /**
     * Default constructor, which sets default values for x and y offsets
     */
    constructor() {}

    /**
     * Nominal constructor
     */
    constructor(jsonNode: JsonNode?) {
        // A null node leaves both offsets at 0, the same as the default constructor.
        if (jsonNode != null) {
            x = Settings.getInt(jsonNode, JSON_X, 0)
            y = Settings.getInt(jsonNode, JSON_Y, 0)
        }
    }

    /**
     * Copy constructor
     */
    constructor(gbSettingsOffset: GBSettingsOffset) {
        // The copy is independent: later changes to either object do not affect the other.
        this.x = gbSettingsOffset.x
        this.y = gbSettingsOffset.y
    }
}
