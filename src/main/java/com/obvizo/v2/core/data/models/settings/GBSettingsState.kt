/*
 * Describes how one visual state is drawn: background, border, font, title and helper colors,
 * shadow, and left and right icons. The JSON constructor starts from a fallback state and
 * overrides only the keys present in the node, so a null or partial node inherits the fallback's
 * values. The copy constructor builds new instances of every object field. setIconsKey later
 * writes both icon keys on whichever icon objects the state holds.
 */
package com.obvizo.v2.core.data.models.settings

import android.graphics.Color

import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.core.data.models.GBIcon
import com.obvizo.v2.data.Settings

import java.io.Serializable

class GBSettingsState : Serializable {

    private val JSON_BACKGROUND = "background"
    private val JSON_BORDER = "border"
    private val JSON_FONT_COLOR = "fontColor"
    private val JSON_TITLE_COLOR = "titleColor"
    private val JSON_HELPER_COLOR = "helperColor"
    private val JSON_SHADOW = "shadow"
    private val JSON_ICONRIGHT = "iconRight"
    private val JSON_ICONLEFT = "iconLeft"

    /**
     * Initializers run in order, so both icon defaults below are built with fontColor's initial
     * value, Color.WHITE.
     */
    var background: GBSettingsBackground = GBSettingsHelper.buildDefaultSettingsBackground()
    var border: GBSettingsBorder = GBSettingsBorder()
    var fontColor: Int = Color.WHITE
    var titleColor: Int = Color.WHITE
    var helperColor: Int = Color.WHITE
    var shadow: GBSettingsShadow = GBSettingsShadow()
    var iconRight: GBIcon = GBSettingsHelper.buildDefaultSettingsIcon(fontColor)
    var iconLeft: GBIcon = GBSettingsHelper.buildDefaultSettingsIcon(fontColor)

    constructor()

    constructor(settings: JsonNode?, fallbackGBSettingsState: GBSettingsState) {

        // These are the fallback's own instances, not copies, until a key below replaces them.
        background = fallbackGBSettingsState.background
        border = fallbackGBSettingsState.border
        fontColor = fallbackGBSettingsState.fontColor
        titleColor = fallbackGBSettingsState.titleColor
        helperColor = fallbackGBSettingsState.helperColor
        shadow = fallbackGBSettingsState.shadow
        iconRight = fallbackGBSettingsState.iconRight
        iconLeft = fallbackGBSettingsState.iconLeft

        // When settings is null, every field still references the fallback's values, including its
        // icon objects.
        if (settings != null) {
            // Settings the background.
            val background = Settings.getObject(settings, JSON_BACKGROUND)
            if (background != null) {
                // The background override is parsed against a freshly built default background
                // rather than the fallback's background.
                val defaultBackground = GBSettingsHelper.buildDefaultSettingsBackground()
                this.background = GBSettingsBackground(background, defaultBackground)
            }
            // Setting the border.
            val border = Settings.getObject(settings, JSON_BORDER)
            if (border != null) {
                // The border comes from the JSON alone; the fallback's border is not used as a
                // base.
                this.border = GBSettingsBorder(border)
            }
            // Setting the font color.
            val fontColor = Settings.getColor(settings, JSON_FONT_COLOR, fallbackGBSettingsState.fontColor)
            // At this point iconLeft and iconRight are still the fallback's objects, so they are
            // copied before their color is set.
            iconLeft = GBIcon(iconLeft)
            iconRight = GBIcon(iconRight)
            iconLeft.color = fontColor
            iconRight.color = fontColor
            this.fontColor = fontColor

            // Setting the helper color.
            helperColor = Settings.getColor(settings, JSON_HELPER_COLOR, fallbackGBSettingsState.helperColor)

            // Setting the title color.
            titleColor = Settings.getColor(settings, JSON_TITLE_COLOR, fallbackGBSettingsState.titleColor)

            // Setting the shadow.
            val shadow = Settings.getObject(settings, JSON_SHADOW)
            if (shadow != null) {
                // A present "shadow" replaces the whole shadow, and its missing keys take
                // GBSettingsShadow defaults, not the fallback's shadow values.
                this.shadow = GBSettingsShadow(shadow)
            }

            // Setting the right icon.
            val iconRight = Settings.getObject(settings, JSON_ICONRIGHT)
            if (iconRight != null) {
                // This reads this state's icon color after the fontColor assignment above, so it
                // already equals the new fontColor.
                val colorForIcon = this.iconRight.color
                val defaultIcon = GBSettingsHelper.buildDefaultSettingsIcon(colorForIcon)
                // The JSON icon is parsed against a default icon tinted with the new font color.
                this.iconRight = GBIcon(iconRight, defaultIcon)
            }

            // Setting the left icon.
            val iconLeft = Settings.getObject(settings, JSON_ICONLEFT)
            if (iconLeft != null) {
                // The left icon is built the same way as the right one.
                val colorForIcon = this.iconLeft.color
                val defaultIcon = GBSettingsHelper.buildDefaultSettingsIcon(colorForIcon)
                this.iconLeft = GBIcon(iconLeft, defaultIcon)
            }
        }
    }

    /**
     * Create a copy of another GBSettingsState.
     *
     * @param gbSettingsState : the object to copy.
     */
    constructor(gbSettingsState: GBSettingsState) {

        // Each object field goes through its own copy constructor, so this state does not share
        // those instances with the source.
        background = GBSettingsBackground(gbSettingsState.background)
        border = GBSettingsBorder(gbSettingsState.border)
        fontColor = gbSettingsState.fontColor
        titleColor = gbSettingsState.titleColor
        helperColor = gbSettingsState.helperColor
        shadow = GBSettingsShadow(gbSettingsState.shadow)
        iconRight = GBIcon(gbSettingsState.iconRight)
        iconLeft = GBIcon(gbSettingsState.iconLeft)
    }

    // Set the left and right icon keys.
    fun setIconsKey(iconLeftKey: String = "", iconRightKey: String = "") {
        iconLeft.iconKey = iconLeftKey
        iconRight.iconKey = iconRightKey
    }
}
