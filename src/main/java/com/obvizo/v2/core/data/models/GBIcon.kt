/*
 * A serializable icon value made of a key string and a color int, white by default. It can be
 * built from JSON, where only the color is read, or copied from another icon.
 */
package com.obvizo.v2.core.data.models

import android.graphics.Color
import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.data.Settings
import java.io.Serializable

class GBIcon(
    var iconKey: String = "",
    var color: Int = Color.WHITE
) : Serializable {

    companion object {}

    /**
     * Only the color is read from JSON, falling back to the given default icon's color. iconKey
     * keeps the primary constructor's default.
     */
    constructor(jsonNode: JsonNode?, gbDefaultIcon: GBIcon) : this() {
        this.color = Settings.getColor(jsonNode, "color", gbDefaultIcon.color)
    }

    /**
     * Copies both fields, so changing the copy leaves the source unchanged.
     */
    constructor(icon: GBIcon) : this(icon.iconKey, icon.color)

    fun isValid() = Utils.isStringNonNull(iconKey)
}
