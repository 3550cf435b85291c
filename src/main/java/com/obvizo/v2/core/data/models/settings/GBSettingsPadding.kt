package com.obvizo.v2.core.data.models.settings

import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.data.Settings

/**
 * Four paddings read from a settings node (left, top, right, bottom), the fallback node being
 * read when the node is null; with convertDpToPx the values are dp turned into pixels.
 */
class GBSettingsPadding(jsonNode: JsonNode?, fallbackJsonNode: JsonNode?, convertDpToPx: Boolean) {
    var paddingLeft: Int = 0
    var paddingTop: Int = 0
    var paddingRight: Int = 0
    var paddingBottom: Int = 0

    init {
        (jsonNode ?: fallbackJsonNode)?.let {
            paddingLeft = Settings.getDimension(it, "left", 0, convertDpToPx)
            paddingTop = Settings.getDimension(it, "top", 0, convertDpToPx)
            paddingRight = Settings.getDimension(it, "right", 0, convertDpToPx)
            paddingBottom = Settings.getDimension(it, "bottom", 0, convertDpToPx)
        }
    }
}
