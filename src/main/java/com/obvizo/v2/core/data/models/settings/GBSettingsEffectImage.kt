/*
 * Holds an image effect's type together with its opacity and gradient sub-settings, read from an
 * optional JSON node. With a null node, the type stays 0 and both sub-settings keep the freshly
 * built instances from their initializers.
 */
package com.obvizo.v2.core.data.models.settings

import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.data.Settings

import java.io.Serializable

class GBSettingsEffectImage : Serializable {
    var type = 0
    var opacity = GBSettingsOpacity()
    var gradient = GBSettingsGradient()

    constructor()

    constructor(jsonNode: JsonNode?) {
        jsonNode?.let {
            val EFFECT_JSON_KEY = "type"
            type = Settings.getImageEffect(it, EFFECT_JSON_KEY)
            val OPACITY_JSON_KEY = "opacity"
            opacity = GBSettingsOpacity(Settings.getObject(it, OPACITY_JSON_KEY))
            val GRADIENT_JSON_KEY = "gradient"
            gradient = GBSettingsGradient(Settings.getObject(it, GRADIENT_JSON_KEY))
        }
    }
}
