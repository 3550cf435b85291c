package com.obvizo.v2.core.data.models.settings

import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.core.data.models.GBMargin
import com.obvizo.v2.data.Settings

/**
 * This class is used to store all the data of a G&B settings margin.
 * It's a GBMargin given from the JSON thanks to the Settings util class.
 */
class GBSettingsMargin(jsonNode: JsonNode?, fallbackJsonNode: JsonNode?, private val convertDpToPx: Boolean) : GBMargin() {
    /**
     * Without a fallback, a null node leaves every margin at the GBMargin defaults.
     */
    constructor(jsonNode: JsonNode?, convertDpToPx: Boolean) : this(jsonNode, null, convertDpToPx)

    init {
        // The fallback is used only when jsonNode itself is null, not when it lacks some keys.
        var nodeToRead = jsonNode

        // If jsonNode is null we select the fallbackJsonNode
        if(nodeToRead == null) {
            nodeToRead = fallbackJsonNode
        }

        nodeToRead?.let {
            // Each side is read on its own and missing keys give 0; when convertDpToPx is true,
            // the JSON values are taken as dp and turned into pixels.
            marginLeft = Settings.getDimension(nodeToRead, "left", 0, convertDpToPx)
            marginTop = Settings.getDimension(nodeToRead, "top", 0, convertDpToPx)
            marginRight = Settings.getDimension(nodeToRead, "right", 0, convertDpToPx)
            marginBottom = Settings.getDimension(nodeToRead, "bottom", 0, convertDpToPx)
        }
    }
}
