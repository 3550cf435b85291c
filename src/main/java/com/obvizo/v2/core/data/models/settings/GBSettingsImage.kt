package com.obvizo.v2.core.data.models.settings

import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.data.Settings
import java.io.Serializable

/**
 * An image of the settings: its url (a settings file, see DataManager.getSettingsBitmap) and
 * whether it keeps its own colours (isColored) or is tinted by the caller.
 */
class GBSettingsImage @JvmOverloads constructor(jsonNode: JsonNode? = null) : Serializable {
    var imageUrl: String = Settings.getString(jsonNode, "url", "") ?: ""
    var isColored: Boolean = Settings.getBool(jsonNode, "isColored", false)

    fun isValid(): Boolean = Utils.isStringNonNull(imageUrl)
}
