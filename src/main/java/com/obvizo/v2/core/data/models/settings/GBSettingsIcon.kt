package com.obvizo.v2.core.data.models.settings

import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.data.Settings
import java.io.Serializable

/**
 * Class which defines the icon url and whether it is colored.
 */
class GBSettingsIcon(jsonNode: JsonNode?) : Serializable {
    // Url of the icon used
    var pngUrl: String = Settings.getString(jsonNode, "pngUrl", "")
    // True if the icon is colored, false otherwise
    var isColored: Boolean = Settings.getBool(jsonNode, "isColored", false)

    /**
     * Returns true if the icon is valid (so if the pngUrl is not null or empty)
     */
    val isValid: Boolean
        get() = Utils.isStringNonNull(pngUrl)

    /**
     * An empty companion object, so extension functions can be declared on GBSettingsIcon's
     * companion.
     */
    companion object
}
