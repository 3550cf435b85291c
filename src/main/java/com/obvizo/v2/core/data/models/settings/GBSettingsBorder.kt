/*
 * Holds a border's color and size for settings. A border can be read from an optional Jackson JSON
 * node, read from a node with a default border as fallback, or copied from another border.
 */
package com.obvizo.v2.core.data.models.settings

import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.data.Settings

import java.io.Serializable

class GBSettingsBorder: Serializable {
    private val JSON_COLOR = "color"
    private val JSON_SIZE = "size"

    var color: Int = 0
    var size: Int = 1

    constructor()

    constructor(jsonNode: JsonNode?) {
       jsonNode?.let {
           color = Settings.getColor(it, JSON_COLOR, 0)
           size = Settings.getInt(it, JSON_SIZE, 1)
       }
    }

    /**
     * Only a null node takes the default border's values. A node that is present reads both keys
     * with the fixed fallbacks 0 and 1, so a key missing from that node does not inherit from the
     * default border.
     */
    constructor(jsonNode: JsonNode?, defaultGBSettingsBorder: GBSettingsBorder) {
        jsonNode?.let {
            color = Settings.getColor(it, JSON_COLOR, 0)
            size = Settings.getInt(it, JSON_SIZE, 1)
        } ?: run {
            color = defaultGBSettingsBorder.color
            size = defaultGBSettingsBorder.size
        }
    }

    constructor(border: GBSettingsBorder) {
        color = border.color
        size = border.size
    }
}
