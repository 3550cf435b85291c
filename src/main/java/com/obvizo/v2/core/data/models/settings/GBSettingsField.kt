/*
 * Describes how a text field looks: header, body, helper and title fonts, background, border,
 * size, shape, title layout, error color, both icons, shadow, and separate focus, complete and
 * disabled states. An instance is built either from an optional JSON node or as a copy of another
 * field. Order matters in both paths, because several defaults are derived from other values: size
 * comes before the size-dependent fonts, and the font color comes before the icons. Background,
 * border, colors, shadow and icons all come before the three states, whose defaults are built from
 * them. Every later assignment to a font property also resets that font's line height.
 */
package com.obvizo.v2.core.data.models.settings

import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.gbuikit.components.textfield.data.GBUITextFieldDimension
import com.obvizo.v2.core.data.models.GBIcon
import com.obvizo.v2.data.Settings

import java.io.Serializable

class GBSettingsField : Serializable {
    private val JSON_HEADERTITLEFONT = "headerTitleFont"
    private val JSON_HEADERHELPERFONT = "headerHelperFont"
    private val JSON_BACKGROUND = "background"
    private val JSON_BORDER = "border"
    private val JSON_FONT = "font"
    private val JSON_HELPERFONT = "helperFont"
    private val JSON_TITLEFONT = "titleFont"
    private val JSON_SHAPE = "shape"
    private val JSON_SIZE = "size"
    private val JSON_LAYOUT = "layout"
    private val JSON_ERRORCOLOR = "errorColor"
    private val JSON_ICONRIGHT = "iconRight"
    private val JSON_ICONLEFT = "iconLeft"
    private val JSON_SHADOW = "shadow"
    private val JSON_FOCUS = "focus"
    private val JSON_COMPLETE = "complete"
    private val JSON_DISABLED = "disabled"

    /**
     * Only assignments after construction starts go through this setter. The initializer value is
     * stored directly, so its line height is not reset until a constructor reassigns the font.
     */
    var headerTitleFont: GBSettingsFont = GBSettingsHelper.buildDefaultSettingsHeaderTitleFont()
        set(value) {
            field = value
            field.resetLineHeight()
        }
    var headerHelperFont: GBSettingsFont = GBSettingsHelper.buildDefaultSettingsHeaderHelperFont()
        set(value) {
            field = value
            field.resetLineHeight()
        }
    var background: GBSettingsBackground = GBSettingsHelper.buildDefaultSettingsBackground()
    var border: GBSettingsBorder = GBSettingsBorder()
    /**
     * Declared before font, helperFont and titleFont because their initializers read it, and
     * initializers run in declaration order. Those initial defaults are therefore always built for
     * SMALL.
     */
    var size: GBUITextFieldDimension.FieldSize = GBUITextFieldDimension.FieldSize.SMALL
    var font: GBSettingsFont = GBSettingsHelper.buildDefaultSettingsFont(size)
        set(value) {
            field = value
            field.resetLineHeight()
        }
    var helperFont: GBSettingsFont = GBSettingsHelper.buildDefaultSettingsHelperFont(size)
        set(value) {
            field = value
            field.resetLineHeight()
        }
    var titleFont: GBSettingsFont = GBSettingsHelper.buildDefaultSettingsTitleFont(size)
        set(value) {
            field = value
            field.resetLineHeight()
        }
    var shape: GBSettingsShape = GBSettingsShape()
    /**
     * The JSON constructor passes this current value as the fallback, so a node without a layout
     * key keeps the title-up layout.
     */
    var layout: String = FIELDS_TITLEUP
    var errorColor: Int = GBSettingsHelper.DEFAULT_ERROR_COLOR
    /**
     * The default icon color is taken from the font's color as it stands at initialization, before
     * any JSON is applied.
     */
    var iconRight: GBIcon = GBSettingsHelper.buildDefaultSettingsIcon(font.color)
    var iconLeft: GBIcon = GBSettingsHelper.buildDefaultSettingsIcon(font.color)
    var shadow: GBSettingsShadow = GBSettingsShadow()
    /**
     * Each state's default is built from the background, border, colors, shadow and icons declared
     * above, so these three lines must stay after those properties.
     */
    var focus: GBSettingsState = GBSettingsHelper.buildDefaultSettingsState(background, border, font.color, helperFont.color, titleFont.color, shadow, iconLeft, iconRight)
    var complete: GBSettingsState = GBSettingsHelper.buildDefaultSettingsState(background, border, font.color, helperFont.color, titleFont.color, shadow, iconLeft, iconRight)
    var disabled: GBSettingsState = GBSettingsHelper.buildDefaultSettingsState(background, border, font.color, helperFont.color, titleFont.color, shadow, iconLeft, iconRight)

    /**
     * The class has no primary constructor, so all property initializers run first. With a null
     * node every field simply keeps those defaults; otherwise each one is overwritten below.
     */
    constructor(jsonNode: JsonNode?) {
        jsonNode?.let {
            headerTitleFont = GBSettingsFont.Builder(Settings.getObject(it, JSON_HEADERTITLEFONT), GBSettingsHelper.buildDefaultSettingsHeaderTitleFont()).build()
            headerHelperFont = GBSettingsFont.Builder(Settings.getObject(it, JSON_HEADERHELPERFONT),GBSettingsHelper.buildDefaultSettingsHeaderHelperFont()).build()
            background = GBSettingsBackground(Settings.getObject(it, JSON_BACKGROUND), GBSettingsHelper.buildDefaultSettingsBackground())
            border = GBSettingsBorder(Settings.getObject(it, JSON_BORDER), GBSettingsBorder())
            // Size is resolved before the three size-dependent fonts so that their defaults match
            // it. For example, "large" gives LARGE fonts, while an unrecognized value such as
            // "huge" falls back to SMALL.
            val sizeKey = Settings.getString(it, JSON_SIZE, FIELDS_SIZE_SMALL)
            size = getFieldSizeForString(sizeKey)
            font = GBSettingsFont.Builder(Settings.getObject(it, JSON_FONT), GBSettingsHelper.buildDefaultSettingsFont(size)).build()
            helperFont = GBSettingsFont.Builder(Settings.getObject(it, JSON_HELPERFONT),GBSettingsHelper.buildDefaultSettingsHelperFont(size)).build()
            titleFont = GBSettingsFont.Builder(Settings.getObject(it, JSON_TITLEFONT), GBSettingsHelper.buildDefaultSettingsTitleFont(size)).build()
            shape = GBSettingsShape(Settings.getObject(it, JSON_SHAPE))
            layout = Settings.getString(it, JSON_LAYOUT, layout)
            errorColor = Settings.getColor(it, JSON_ERRORCOLOR, GBSettingsHelper.DEFAULT_ERROR_COLOR)
            // The icon defaults use the newly parsed font color, which is why these lines must
            // follow the font assignment.
            iconLeft = GBIcon(Settings.getObject(it, JSON_ICONLEFT), GBSettingsHelper.buildDefaultSettingsIcon(font.color))
            iconRight = GBIcon(Settings.getObject(it, JSON_ICONRIGHT), GBSettingsHelper.buildDefaultSettingsIcon(font.color))
            // The shadow is read before the states because the state defaults below are built from
            // it.
            shadow = GBSettingsShadow(Settings.getObject(it, JSON_SHADOW))
            // Each state receives a default built from the values just parsed for this field, so
            // the parsing order above feeds directly into all three states.
            focus = GBSettingsState(Settings.getObject(it, JSON_FOCUS), GBSettingsHelper.buildDefaultSettingsState(background, border, font.color, helperFont.color, titleFont.color, shadow, iconLeft, iconRight))
            complete = GBSettingsState(Settings.getObject(it, JSON_COMPLETE), GBSettingsHelper.buildDefaultSettingsState(background, border, font.color, helperFont.color, titleFont.color, shadow, iconLeft, iconRight))
            disabled = GBSettingsState(Settings.getObject(it, JSON_DISABLED), GBSettingsHelper.buildDefaultSettingsState(background, border, font.color, helperFont.color, titleFont.color, shadow, iconLeft, iconRight))
        }
    }

    /**
     * Both keys are always written. Calling with only the left key therefore also replaces the
     * right icon's key with the parameter's default.
     */
    fun setIconsKey(iconLeftKey: String = "", iconRightKey: String = "") {
        iconLeft.iconKey = iconLeftKey
        iconRight.iconKey = iconRightKey
    }

    /**
     * The match is exact and case-sensitive. For example, "Medium" or any unknown string maps to
     * SMALL, the same result as an absent key.
     */
    private fun getFieldSizeForString(fieldSize: String): GBUITextFieldDimension.FieldSize {
        return when (fieldSize) {
            FIELDS_SIZE_SMALL -> GBUITextFieldDimension.FieldSize.SMALL
            FIELDS_SIZE_MEDIUM -> GBUITextFieldDimension.FieldSize.MEDIUM
            FIELDS_SIZE_LARGE -> GBUITextFieldDimension.FieldSize.LARGE
            else -> GBUITextFieldDimension.FieldSize.SMALL
        }
    }

    /**
     * Every nested setting is rebuilt through its own type's copy constructor rather than assigned
     * by reference. The size enum, the layout string and the integer error color are assigned
     * directly. The initializer defaults are built first and then replaced, and each copied font
     * also has its line height reset by its setter.
     */
    constructor(gbSettingsField: GBSettingsField) {
        gbSettingsField.let {
            headerTitleFont = GBSettingsFont(it.headerTitleFont)
            headerHelperFont = GBSettingsFont(it.headerHelperFont)
            background = GBSettingsBackground(it.background)
            border = GBSettingsBorder(it.border)
            size = gbSettingsField.size
            font = GBSettingsFont(it.font)
            helperFont = GBSettingsFont(it.helperFont)
            titleFont = GBSettingsFont(it.titleFont)
            shape = GBSettingsShape(it.shape)
            layout = it.layout
            errorColor = it.errorColor
            iconRight = GBIcon(it.iconRight)
            iconLeft = GBIcon(it.iconLeft)
            shadow = GBSettingsShadow(it.shadow)
            focus = GBSettingsState(it.focus)
            complete = GBSettingsState(it.complete)
            disabled = GBSettingsState(it.disabled)
        }
    }

    /**
     * The size strings are used only for parsing inside this class. The layout strings are public
     * because the layout property holds one of them.
     */
    companion object {
        private val FIELDS_SIZE_SMALL = "small"
        private val FIELDS_SIZE_MEDIUM = "medium"
        private val FIELDS_SIZE_LARGE = "large"

        val FIELDS_TITLEIN = "titlein"
        val FIELDS_TITLEUP = "titleup"
    }
}
