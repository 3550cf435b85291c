/*
 * Holds one shadow setting read from a JSON node: an enabled flag, a level, a position, a color,
 * an offset, a blur and an opacity. The JSON constructor reads each key through the Settings
 * helpers, each with its own default. It then maps the type and position strings onto the
 * GBUIShadow enums through two private lookups. A null node leaves every field at its declared
 * default. The copy constructor duplicates the offset object, while the other fields are plain
 * values or enum constants.
 */
package com.obvizo.v2.core.data.models.settings

import android.graphics.Color

import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.gbuikit.styles.GBUIShadow
import com.obvizo.gbuikit.styles.GBUIShadow.ShadowLevels
import com.obvizo.gbuikit.styles.GBUIShadow.ShadowPosition
import com.obvizo.v2.data.Settings

import java.io.Serializable

/**
 * This is an object that represent the shadow for a style unit from the JSON.
 */
class GBSettingsShadow : Serializable {

    /**
     * Key names looked up in the shadow node by the JSON constructor.
     */
    private val JSON_ENABLED = "enabled"
    private val JSON_TYPE = "type"
    private val JSON_POSITION = "position"
    private val JSON_COLOR = "color"
    private val JSON_OFFSET = "offset"
    private val JSON_BLUR = "blur"
    private val JSON_OPACITY = "opacity"

    /**
     * The only accepted "type" strings; getTypeFromString turns any other string into LEVEL1.
     */
    private val SHADOW_LEVEL_1 = "level1"
    private val SHADOW_LEVEL_2 = "level2"
    private val SHADOW_LEVEL_3 = "level3"
    private val SHADOW_LEVEL_4 = "level4"
    private val SHADOW_CUSTOM = "custom"

    /**
     * The only accepted "position" strings; any other string becomes EXTERNAL.
     */
    private val SHADOW_POSITION_EXTERNAL = "external"
    private val SHADOW_POSITION_INTERNAL = "internal"

    var isEnabled: Boolean = false

    var type: GBUIShadow.ShadowLevels = ShadowLevels.LEVEL1

    var position: GBUIShadow.ShadowPosition = ShadowPosition.EXTERNAL

    var color: Int = Color.parseColor("#000000")

    var offset: GBSettingsOffset = GBSettingsOffset()

    /**
     * The JSON constructor uses the same -1 when the "blur" key is absent, so both paths give the
     * same value.
     */
    var blur: Int = -1

    var opacity: Float = 1.0f

    constructor()

    /**
     * With a null node this behaves like the no-argument constructor, so all fields keep their
     * declared defaults.
     */
    constructor(jsonShadow: JsonNode?) {
        if (jsonShadow != null) {
            isEnabled = Settings.getBool(jsonShadow, JSON_ENABLED, false)
            val typeString = Settings.getString(jsonShadow, JSON_TYPE, SHADOW_LEVEL_1)
            type = getTypeFromString(typeString)

            val positionString = Settings.getString(jsonShadow, JSON_POSITION, SHADOW_POSITION_EXTERNAL)
            position = getPositionFromString(positionString)
            color = Settings.getColor(jsonShadow, JSON_COLOR, Color.parseColor("#000000"))
            // The offset sub-node is handed to GBSettingsOffset, which reads it itself.
            offset = GBSettingsOffset(Settings.getObject(jsonShadow, JSON_OFFSET))
            blur = Settings.getInt(jsonShadow, JSON_BLUR, -1)
            opacity = Settings.getFloat(jsonShadow, JSON_OPACITY, 1.0f)
        }
    }

    /**
     * Create an object with another object values.
     */
    constructor(shadow: GBSettingsShadow) {
        isEnabled = shadow.isEnabled
        type = shadow.type
        position = shadow.position
        color = shadow.color
        // The offset is rebuilt through GBSettingsOffset's constructor, so the copy does not share
        // the source's offset instance.
        offset = GBSettingsOffset(shadow.offset)
        blur = shadow.blur
        opacity = shadow.opacity
    }

    /**
     * Get the shadow type from string.
     *
     * @param shadowType : the shadow type string from json file.
     * @return : the shadow type. @see ShadowLevels.
     */
    private fun getTypeFromString(shadowType: String): ShadowLevels {
        // The result starts at LEVEL1, so unknown input such as "level5" or "" stays LEVEL1.
        // Comparisons are exact and case-sensitive, so "Level2" also gives LEVEL1.
        var type = ShadowLevels.LEVEL1
        if (shadowType == SHADOW_LEVEL_1) {
            type = ShadowLevels.LEVEL1
        } else if (shadowType == SHADOW_LEVEL_2) {
            type = ShadowLevels.LEVEL2
        } else if (shadowType == SHADOW_LEVEL_3) {
            type = ShadowLevels.LEVEL3
        } else if (shadowType == SHADOW_LEVEL_4) {
            type = ShadowLevels.LEVEL4
        } else if (shadowType == SHADOW_CUSTOM) {
            type = ShadowLevels.CUSTOM
        }

        return type
    }

    /**
     * Get the shadow position from string.
     *
     * @param positionType : the shadow position string from json file.
     * @return : the shadow position. @see ShadowPosition.
     */
    private fun getPositionFromString(positionType: String): ShadowPosition {
        // Same pattern: only "internal" gives INTERNAL, and every other string, including
        // "Internal", gives EXTERNAL.
        var position = ShadowPosition.EXTERNAL
        if (positionType == SHADOW_POSITION_EXTERNAL) {
            position = ShadowPosition.EXTERNAL
        } else if (positionType == SHADOW_POSITION_INTERNAL) {
            position = ShadowPosition.INTERNAL
        }

        return position
    }
}
