/*
 * Builds default settings objects (fonts, background, icon, per-state settings) from fixed colors
 * and sizes, and converts a GBSettingsField or GBSettingsSelectionBox into G&B UI Kit style
 * objects. Each size-aware font builder maps a FieldSize through a when and falls back to the
 * small size. The field converters pass each part of the settings to GBUISettingsHelper, then pick
 * the alignment from isRtl. buildGBFieldStyleV2 differs from buildGBFieldStyle in three ways: it
 * can copy the main font size into the title font, it converts icons only when isValid() is true,
 * and it builds states with buildGBUISettingsStateV2.
 */
package com.obvizo.v2.core.data.models.settings

import android.graphics.Color
import com.obvizo.gbuikit.components.textfield.data.GBUITextFieldDimension
import com.obvizo.gbuikit.components.textfield.data.GBUITextFieldDimension.FieldSize
import com.obvizo.gbuikit.components.textfield.styles.GBUITextFieldStyleBuilder
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIFieldStyle
import com.obvizo.gbuikit.styles.GBUIFieldStyle.FieldAlignment
import com.obvizo.gbuikit.styles.selectionbox.GBUISelectionBoxStateStyle
import com.obvizo.gbuikit.styles.selectionbox.GBUISelectionBoxStyle
import com.obvizo.v2.core.data.models.GBIcon

/**
 * This class helps us to convert some settings objects
 * in G&B UI Kit Style format
 * or simply generate some default settings objects.
 */
object GBSettingsHelper {

    // Default colors
    private var DEFAULT_BACKGROUND_COLOR: Int = Color.parseColor("#ffffff")
    private var DEFAULT_FONT_COLOR: Int = Color.parseColor("#888888")
    private var DEFAULT_FONT_HELPER_COLOR: Int = Color.parseColor("#666666")
    private var DEFAULT_FONT_TITLE_COLOR: Int = Color.parseColor("#666666")
    /**
     * Public, unlike the other defaults, so callers outside this object can read the error color
     * directly.
     */
    val DEFAULT_ERROR_COLOR = Color.parseColor("#ea3c2a")

    // Default fonts dimensions size
    private var DEFAULT_SMALL_TITLE_FONT_SIZE = 11
    /**
     * Within each size, the title and helper fonts share a size smaller than the main font: SMALL
     * gives 11/14/11, MEDIUM 12/16/12, LARGE 13/19/13.
     */
    private var DEFAULT_SMALL_FONT_SIZE = 14
    private var DEFAULT_SMALL_HELPER_FONT_SIZE = 11

    private var DEFAULT_MEDIUM_TITLE_FONT_SIZE = 12
    private var DEFAULT_MEDIUM_FONT_SIZE = 16
    private var DEFAULT_MEDIUM_HELPER_FONT_SIZE = 12

    private var DEFAULT_LARGE_TITLE_FONT_SIZE = 13
    private var DEFAULT_LARGE_FONT_SIZE = 19
    private var DEFAULT_LARGE_HELPER_FONT_SIZE = 13

    fun buildDefaultSettingsHeaderTitleFont() : GBSettingsFont {
        // Uses the medium main size (16) and the main font color, not the title color. The two
        // leading empty strings are passed as the font's first two constructor arguments.
        return GBSettingsFont("", "", DEFAULT_FONT_COLOR, DEFAULT_MEDIUM_FONT_SIZE)
    }

    fun buildDefaultSettingsHeaderHelperFont() : GBSettingsFont {
        // Uses the small main size (14), not the small helper size (11), together with the helper
        // color.
        return GBSettingsFont("", "", DEFAULT_FONT_HELPER_COLOR, DEFAULT_SMALL_FONT_SIZE)
    }

    fun buildDefaultSettingsBackground() : GBSettingsBackground {
        val background = GBSettingsBackground()
        // A fresh GBSettingsImage is assigned first, so that imageUrl on the next line is set on
        // an image owned by this background only.
        background.image = GBSettingsImage()
        background.image.imageUrl = ""
        background.opacity = 1f
        background.color = DEFAULT_BACKGROUND_COLOR

        return background
    }

    /**
     * Return the default G&B settings font (regarding the size param)
     */
    fun buildDefaultSettingsFont(size : FieldSize) : GBSettingsFont {
        // Any FieldSize other than the three listed falls into the else branch and gets the small
        // size. For example, MEDIUM yields 16 and LARGE yields 19.
        val fontSize = when(size) {
            FieldSize.SMALL -> {
                DEFAULT_SMALL_FONT_SIZE
            }
            FieldSize.MEDIUM -> {
                DEFAULT_MEDIUM_FONT_SIZE
            }
            FieldSize.LARGE -> {
                DEFAULT_LARGE_FONT_SIZE
            }
            else -> {
                DEFAULT_SMALL_FONT_SIZE
            }
        }

        return GBSettingsFont("", "", DEFAULT_FONT_COLOR, fontSize)
    }

    /**
     *  Return the default G&B settings helper font (regarding the size param)
     */

    fun buildDefaultSettingsHelperFont(size : FieldSize) : GBSettingsFont {
        // Same mapping as the main font but with the helper sizes. For example, MEDIUM yields 12,
        // and any unlisted size yields 11.
        val fontSize = when(size) {
            FieldSize.SMALL -> {
                DEFAULT_SMALL_HELPER_FONT_SIZE
            }
            FieldSize.MEDIUM -> {
                DEFAULT_MEDIUM_HELPER_FONT_SIZE
            }
            FieldSize.LARGE -> {
                DEFAULT_LARGE_HELPER_FONT_SIZE
            }
            else -> {
                DEFAULT_SMALL_HELPER_FONT_SIZE
            }
        }

        return GBSettingsFont("", "", DEFAULT_FONT_HELPER_COLOR, fontSize)
    }

    /**
     * Return the default G&B settings title font (regarding the size param)
     */
    fun buildDefaultSettingsTitleFont(size : FieldSize) : GBSettingsFont {
        // Title sizes are one point apart per size: SMALL gives 11, MEDIUM 12 and LARGE 13.
        val fontSize = when(size) {
            FieldSize.SMALL -> {
                DEFAULT_SMALL_TITLE_FONT_SIZE
            }
            FieldSize.MEDIUM -> {
                DEFAULT_MEDIUM_TITLE_FONT_SIZE
            }
            FieldSize.LARGE -> {
                DEFAULT_LARGE_TITLE_FONT_SIZE
            }
            else -> {
                DEFAULT_SMALL_TITLE_FONT_SIZE
            }
        }

        return GBSettingsFont("", "", DEFAULT_FONT_TITLE_COLOR, fontSize)
    }

    /**
     * Return a default G&B settings icon.
     */
    fun buildDefaultSettingsIcon(iconColor: Int) : GBIcon {
        // Only the color is set, so every other icon property keeps whatever GBIcon() starts with.
        val icon = GBIcon()
        icon.color = iconColor
        return icon
    }


    /**
     * Return the default G&B settings state (by given a default style)
     */
    fun buildDefaultSettingsState(defaultBackground : GBSettingsBackground,
                                  defaultBorder : GBSettingsBorder,
                                  defaultFontColor : Int,
                                  defaultHelperColor : Int,
                                  defaultTitleColor : Int,
                                  defaultShadow : GBSettingsShadow,
                                  defaultIconLeft: GBIcon,
                                  defaultIconRight: GBIcon
    ) : GBSettingsState {

        val state = GBSettingsState()

        // Initialization of the default properties
        // Copies are stored so the given default objects are never modified
        state.background = GBSettingsBackground(defaultBackground)
        state.border = GBSettingsBorder(defaultBorder)
        // The three colors are plain Ints, so they are assigned as-is rather than copied like the
        // objects around them.
        state.fontColor = defaultFontColor
        state.helperColor = defaultHelperColor
        state.titleColor = defaultTitleColor
        state.shadow = GBSettingsShadow(defaultShadow)
        state.iconRight = GBIcon(defaultIconRight)
        state.iconLeft = GBIcon(defaultIconLeft)

       // The returned state owns its own background, border, shadow and icons, so later edits to
       // it do not reach the defaults passed in.
       return state;
    }

    /**
     * Return the default G&B settings field style (by given a specific dimension)
     */
    fun buildGBFieldStyle(gbSettingsField : GBSettingsField, isRtl: Boolean) : GBUIFieldStyle {
        // Construction of the main G&B UI Kit text fields style
        val style = GBUIFieldStyle()
        // The dimension is built from the field size alone, with 0 passed for the other two
        // arguments.
        style.fieldDimension = GBUITextFieldDimension(gbSettingsField.size, 0, 0)
        style.fieldShape = GBUISettingsHelper.buildGBUIShape(gbSettingsField.shape)
        style.font = GBUISettingsHelper.buildGBUIFont(gbSettingsField.font)
        style.helperFont = GBUISettingsHelper.buildGBUIFont(gbSettingsField.helperFont)
        style.titleFont = GBUISettingsHelper.buildGBUIFont(gbSettingsField.titleFont)
        style.borderStyle = GBUISettingsHelper.buildGBUIBorder(gbSettingsField.border)
        style.backgroundStyle = GBUISettingsHelper.buildGBUIBackground(gbSettingsField.background)
        // Both icons are always converted here, whether or not they hold a usable image;
        // buildGBFieldStyleV2 checks isValid() first.
        style.iconLeft = GBUISettingsHelper.buildNonNullGBUIIcon(gbSettingsField.iconLeft)
        style.iconRight = GBUISettingsHelper.buildNonNullGBUIIcon(gbSettingsField.iconRight)
        style.shadow = GBUISettingsHelper.buildGBUIShadow(gbSettingsField.shadow)
        // Focus, complete and disabled states
        style.focusStyle = GBUISettingsHelper.buildGBUISettingsState(gbSettingsField.focus, gbSettingsField.font, gbSettingsField.helperFont, gbSettingsField.titleFont)
        // Every state is built against the field's own base fonts, so a state can take over font
        // settings it does not define itself.
        style.completeStyle = GBUISettingsHelper.buildGBUISettingsState(gbSettingsField.complete, gbSettingsField.font, gbSettingsField.helperFont, gbSettingsField.titleFont)
        style.disableStyle = GBUISettingsHelper.buildGBUISettingsState(gbSettingsField.disabled, gbSettingsField.font, gbSettingsField.helperFont, gbSettingsField.titleFont)

        style.errorColor = GBUIColor(gbSettingsField.errorColor)
        // Alignment depends only on isRtl: true gives RIGHT, false gives LEFT.
        style.fieldAlignment = if(isRtl) {FieldAlignment.RIGHT} else {FieldAlignment.LEFT}

        return style
    }

    /**
     * Return the default G&B settings field style (by given a specific dimension)
     */
    fun buildGBFieldStyleV2(gbSettingsField : GBSettingsField, layoutType: GBUITextFieldStyleBuilder.FieldLayoutType, isRtl: Boolean) : GBUIFieldStyle {
        // Construction of the main G&B UI Kit text fields style
        val style = GBUIFieldStyle()
        style.fieldDimension = GBUITextFieldDimension(gbSettingsField.size, 0, 0)
        style.fieldShape = GBUISettingsHelper.buildGBUIShape(gbSettingsField.shape)
        style.font = GBUISettingsHelper.buildGBUIFont(gbSettingsField.font)
        style.helperFont = GBUISettingsHelper.buildGBUIFont(gbSettingsField.helperFont)
        // The apply block runs after style.font was set on the line above. That ordering is what
        // lets the title read the main font's size.
        style.titleFont = GBUISettingsHelper.buildGBUIFont(gbSettingsField.titleFont).apply {
            if (layoutType == GBUITextFieldStyleBuilder.FieldLayoutType.TITLEIN)
                // In TITLEIN layout the title takes the main font size. For example, a main size
                // of 16 and a title size of 12 produce a title of 16. If style.font is null, let
                // skips the copy and the title keeps its own size.
                style.font?.let { this.size = it.size }
        }
        style.borderStyle = GBUISettingsHelper.buildGBUIBorder(gbSettingsField.border)
        style.backgroundStyle = GBUISettingsHelper.buildGBUIBackground(gbSettingsField.background)
        // Icons are only set when they are valid
        if(gbSettingsField.iconLeft.isValid()) {
            // When the icon is not valid, this assignment is skipped and iconLeft keeps the
            // default from GBUIFieldStyle().
            style.iconLeft = GBUISettingsHelper.buildGBUIIcon(gbSettingsField.iconLeft)
        }
        if(gbSettingsField.iconRight.isValid()) {
            // Same validity rule as the left icon applies to iconRight.
            style.iconRight = GBUISettingsHelper.buildGBUIIcon(gbSettingsField.iconRight)
        }
        style.shadow = GBUISettingsHelper.buildGBUIShadow(gbSettingsField.shadow)
        // Focus, complete and disabled states
        style.focusStyle = GBUISettingsHelper.buildGBUISettingsStateV2(gbSettingsField.focus, gbSettingsField.font, gbSettingsField.helperFont, gbSettingsField.titleFont)
        // The V2 state builder receives the same base fonts as in buildGBFieldStyle; only the
        // helper method differs.
        style.completeStyle = GBUISettingsHelper.buildGBUISettingsStateV2(gbSettingsField.complete, gbSettingsField.font, gbSettingsField.helperFont, gbSettingsField.titleFont)
        style.disableStyle = GBUISettingsHelper.buildGBUISettingsStateV2(gbSettingsField.disabled, gbSettingsField.font, gbSettingsField.helperFont, gbSettingsField.titleFont)

        style.errorColor = GBUIColor(gbSettingsField.errorColor)
        style.fieldAlignment = if(isRtl) {FieldAlignment.RIGHT} else {FieldAlignment.LEFT}

        return style
    }

    /**
     * Return the default G&B settings field style (by given a specific style)
     */
    fun buildGBSelectionBoxFieldStyle(style: GBSettingsSelectionBox, isRtl: Boolean) : GBUISelectionBoxStyle {
        // Construction
        val selectionBoxStyle = GBUISelectionBoxStyle()

        selectionBoxStyle.font =  GBUISettingsHelper.buildGBUIFont(style.textFont)
        // The color is copied straight through, with no GBUIColor wrapping, unlike errorColor in
        // the field styles.
        selectionBoxStyle.color =  style.color
        // Precondition: the string form of style.size must exactly match a
        // GBUISelectionBoxDimension constant name, otherwise valueOf throws
        // IllegalArgumentException.
        selectionBoxStyle.boxDimension = GBUISelectionBoxStyle.GBUISelectionBoxDimension.valueOf(style.size.toString())
        selectionBoxStyle.shape = GBUISettingsHelper.buildGBUIShape(style.shape)
        // Selected state
        selectionBoxStyle.selectedState = buildGBSelectionBoxSelectedFieldStyle(style.selectedState, style.textFont)
        // Alignment follows the same isRtl rule as the text field styles.
        selectionBoxStyle.fieldAlignment = if(isRtl) {FieldAlignment.RIGHT} else {FieldAlignment.LEFT}

        return selectionBoxStyle
    }

    /**
     * Return the default G&B settings selection box style
     */
    fun buildGBSelectionBoxSelectedFieldStyle(stateStyle : GBSettingsSelectionBoxState, font: GBSettingsFont) : GBUISelectionBoxStateStyle {
        // Construction
        val style = GBUISelectionBoxStateStyle()
        // The selected state starts from the box's normal text font, so only its color differs
        // from the unselected text.
        style.font =  GBUISettingsHelper.buildGBUIFont(font)
        // The safe call skips the color override if buildGBUIFont returned null, leaving the font
        // unset.
        style.font?.color =  stateStyle.textColor
        // The state's box color comes from the selected-state settings, replacing the box's normal
        // color only while the box is selected.
        style.color =  stateStyle.color
        return style
    }
}
