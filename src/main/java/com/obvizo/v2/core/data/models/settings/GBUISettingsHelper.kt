/*
 * Converts settings model objects into GBUIKit style objects, with larger builders composed from
 * smaller ones. A background is built from its gradient and image, and a text-field state style is
 * built from background, border, three fonts, shadow and two icons. Image and icon builders look
 * up bitmaps through DataManager. Some builders write back into the settings objects they receive,
 * so callers see those fields changed after the call.
 */
package com.obvizo.v2.core.data.models.settings

import com.obvizo.gbuikit.components.textfield.data.GBUITextFieldStateStyle
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIFont
import com.obvizo.gbuikit.styles.GBUIGradient
import com.obvizo.gbuikit.styles.GBUIIcon
import com.obvizo.gbuikit.styles.GBUIImage
import com.obvizo.gbuikit.styles.GBUIOffset
import com.obvizo.gbuikit.styles.GBUIShadow
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.styles.v2.GBUIBackgroundV2
import com.obvizo.gbuikit.styles.v2.GBUIBorderStyleV2
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.models.GBIcon

object GBUISettingsHelper {

    /**
     * Size and letter spacing are widened to Float, while typeface and line height pass through
     * unchanged.
     */
    fun buildGBUIFont(gbSettingsFont: GBSettingsFont): GBUIFont {
        return GBUIFont(
            gbSettingsFont.typeFace,
            GBUIColor(gbSettingsFont.color),
            gbSettingsFont.size.toFloat(),
            gbSettingsFont.lineHeight,
            gbSettingsFont.letterSpacingPx.toFloat()
        )
    }

    /**
     * The image part goes through buildGBUIImage, so building a background can modify the image
     * settings it holds.
     */
    fun buildGBUIBackground(gbSettingsBackground: GBSettingsBackground): GBUIBackgroundV2 {
        return GBUIBackgroundV2(
            GBUIColor(gbSettingsBackground.color),
            gbSettingsBackground.opacity,
            buildGBUIGradient(gbSettingsBackground.gradient),
            buildGBUIImage(gbSettingsBackground.image)
        )
    }

    fun buildGBUIGradient(gbSettingsGradient: GBSettingsGradient): GBUIGradient {
        return GBUIGradient(
            gbSettingsGradient.isEnabled,
            gbSettingsGradient.colors,
            gbSettingsGradient.startPointX,
            gbSettingsGradient.startPointY,
            gbSettingsGradient.endPointX,
            gbSettingsGradient.endPointY,
            buildGBUIGradientType(gbSettingsGradient.gradientType)
        )
    }

    /**
     * Uses a bitmap from DataManager when one is found for the URL, and otherwise builds the image
     * from the URL string. A null or empty URL is written back into the passed settings object as
     * an empty string and is never looked up.
     */
    fun buildGBUIImage(gbSettingsImage: GBSettingsImage): GBUIImage {

        if (gbSettingsImage.imageUrl.isNullOrEmpty()) {
            gbSettingsImage.imageUrl = ""
        } else {
            val imageFile = DataManager.instance().getSettingsBitmap(gbSettingsImage.imageUrl)
            if (imageFile != null) {
                return GBUIImage(imageFile)
            }
        }
        return GBUIImage(gbSettingsImage.imageUrl)
    }

    /**
     * Always returns an icon. The bitmap is set only when Utils.isStringValid accepts the icon
     * key; otherwise the image keeps whatever buildGBUIImage produced for a default
     * GBSettingsImage.
     */
    fun buildNonNullGBUIIcon(gbIcon: GBIcon): GBUIIcon {
        val image = buildGBUIImage(GBSettingsImage())
        if (Utils.isStringValid(gbIcon.iconKey)) {
            image.bitmap = DataManager.instance().getSettingsIcon(gbIcon)
        }
        return GBUIIcon(image = image)
    }

    /**
     * Nullable counterpart of buildNonNullGBUIIcon: an icon key rejected by Utils.isStringValid
     * gives null instead of an icon without a bitmap.
     */
    fun buildGBUIIcon(gbIcon: GBIcon): GBUIIcon? {
        if (Utils.isStringValid(gbIcon.iconKey)) {
            val image = buildGBUIImage(GBSettingsImage())
            image.bitmap = DataManager.instance().getSettingsIcon(gbIcon)
            return GBUIIcon(image = image)
        }
        return null
    }

    fun buildGBUIShape(gbSettingsShape: GBSettingsShape): GBUIShape {
        return GBUIShape(
            shapeType = gbSettingsShape.type,
            customRadius = gbSettingsShape.radius
        )
    }

    /**
     * This is a member extension, so it can be called only where GBUISettingsHelper is in scope as
     * a receiver, such as inside this object or a with(GBUISettingsHelper) block.
     */
    fun GBSettingsShape.toGBUIShape(): GBUIShape {
        return buildGBUIShape(this)
    }

    fun buildGBUIBorder(gbSettingsBorder: GBSettingsBorder): GBUIBorderStyleV2 {
        return GBUIBorderStyleV2(
            size = gbSettingsBorder.size,
            color = GBUIColor(gbSettingsBorder.color)
        )
    }

    /**
     * Only the CUSTOM level copies offset, blur and opacity, and that branch does not pass type.
     * Every other level passes type and leaves offset, blur and opacity to GBUIShadow's defaults.
     * Enabled state, position and color are copied in both branches.
     */
    fun buildGBUIShadow(gbSettingsShadow: GBSettingsShadow): GBUIShadow {
        return if (gbSettingsShadow.type == GBUIShadow.ShadowLevels.CUSTOM) {
            GBUIShadow(
                enabled = gbSettingsShadow.isEnabled,
                position = gbSettingsShadow.position,
                color = GBUIColor(gbSettingsShadow.color),
                offsetY = buildGBUIOffset(gbSettingsShadow.offset),
                blur = gbSettingsShadow.blur,
                opacity = gbSettingsShadow.opacity
            )
        } else {
            GBUIShadow(
                enabled = gbSettingsShadow.isEnabled,
                type = gbSettingsShadow.type,
                position = gbSettingsShadow.position,
                color = GBUIColor(gbSettingsShadow.color)
            )
        }
    }

    fun buildGBUIOffset(gbSettingsOffset: GBSettingsOffset): GBUIOffset {
        return GBUIOffset(
            x = gbSettingsOffset.x,
            y = gbSettingsOffset.y
        )
    }

    /**
     * The state's font, helper and title colors are copied into the three passed font objects
     * before they are built, so those caller-owned objects keep this state's colors afterwards.
     * Reusing the same font objects for several states still gives each style its own colors,
     * because each call reassigns all three colors first. Both icons are always non-null.
     */
    fun buildGBUISettingsState(
        gbSettingsState: GBSettingsState,
        gbSettingsFont: GBSettingsFont,
        gbSettingsHelperFont: GBSettingsFont,
        gbSettingsTitleFont: GBSettingsFont
    ): GBUITextFieldStateStyle {
        gbSettingsFont.color = gbSettingsState.fontColor
        gbSettingsHelperFont.color = gbSettingsState.helperColor
        gbSettingsTitleFont.color = gbSettingsState.titleColor
        return GBUITextFieldStateStyle(
            background = buildGBUIBackground(gbSettingsState.background),
            border = buildGBUIBorder(gbSettingsState.border),
            fontStyle = buildGBUIFont(gbSettingsFont),
            titleFontStyle = buildGBUIFont(gbSettingsTitleFont),
            helperFontStyle = buildGBUIFont(gbSettingsHelperFont),
            shadowStyle = buildGBUIShadow(gbSettingsState.shadow),
            leftIcon = buildNonNullGBUIIcon(gbSettingsState.iconLeft),
            rightIcon = buildNonNullGBUIIcon(gbSettingsState.iconRight)
        )
    }

    /**
     * Same as buildGBUISettingsState, except the icons come from buildGBUIIcon. A state whose icon
     * key fails Utils.isStringValid therefore gets a null leftIcon or rightIcon.
     */
    fun buildGBUISettingsStateV2(
        gbSettingsState: GBSettingsState,
        gbSettingsFont: GBSettingsFont,
        gbSettingsHelperFont: GBSettingsFont,
        gbSettingsTitleFont: GBSettingsFont
    ): GBUITextFieldStateStyle {
        gbSettingsFont.color = gbSettingsState.fontColor
        gbSettingsHelperFont.color = gbSettingsState.helperColor
        gbSettingsTitleFont.color = gbSettingsState.titleColor
        return GBUITextFieldStateStyle(
            background = buildGBUIBackground(gbSettingsState.background),
            border = buildGBUIBorder(gbSettingsState.border),
            fontStyle = buildGBUIFont(gbSettingsFont),
            titleFontStyle = buildGBUIFont(gbSettingsTitleFont),
            helperFontStyle = buildGBUIFont(gbSettingsHelperFont),
            shadowStyle = buildGBUIShadow(gbSettingsState.shadow),
            leftIcon = buildGBUIIcon(gbSettingsState.iconLeft),
            rightIcon = buildGBUIIcon(gbSettingsState.iconRight)
        )
    }

    /**
     * Maps by constant name through valueOf, so every settings gradient type needs a
     * GBUIGradient.GradientType constant with exactly the same name; otherwise valueOf throws
     * IllegalArgumentException.
     */
    fun buildGBUIGradientType(gbSettinfsGradientType: GBSettingsGradient.GradientType): GBUIGradient.GradientType {
        return GBUIGradient.GradientType.valueOf(gbSettinfsGradientType.name)
    }

}
