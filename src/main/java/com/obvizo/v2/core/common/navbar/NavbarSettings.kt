package com.obvizo.v2.core.common.navbar

import android.graphics.Color
import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

/**
 * The navbar's settings: gbsettings → navbar (app-wide) and gbsettings → sections → <id> → navbar.
 * Getter names follow the rule at the top of Settings.kt. "WithRules" getters apply the rules
 * written on them to the value read.
 */
object NavbarSettings {

    /** Title size (sp) a collapsing navbar shrinks its title to. */
    private const val DEFAULT_FORCED_SMALL_TITLE_FONT_SIZE = 17

    @JvmStatic
    fun getGbsettingsNavbar(): JsonNode? = Settings.getObject(Settings.getGbsettings(), "navbar")

    @JvmStatic
    fun getGbsettingsNavbarBackgroundcolor(): Int = Settings.getColor(getGbsettingsNavbar(), "backgroundcolor", Color.WHITE)

    /** Colour of the pull-to-refresh and load-more spinners. */
    @JvmStatic
    fun getGbsettingsNavbarPulltorefresh(): Int = Settings.getColor(getGbsettingsNavbar(), "pulltorefresh", Color.GRAY)

    @JvmStatic
    fun getGbsettingsSectionsNavbar(sectionId: String?): JsonNode? =
        Settings.getObject(Settings.getGbsettingsSections(sectionId), "navbar")

    @JvmStatic
    fun getGbsettingsSectionsNavbarBackgroundcolor(sectionId: String?): Int =
        Settings.getColor(getGbsettingsSectionsNavbar(sectionId), "backgroundcolor", getGbsettingsNavbarBackgroundcolor())

    @JvmStatic
    fun getGbsettingsSectionsNavbarBackgroundcolorgradient(sectionId: String?): GBSettingsGradient =
        GBSettingsGradient(Settings.getObject(getGbsettingsSectionsNavbar(sectionId), "backgroundcolorgradient"))

    @JvmStatic
    fun getGbsettingsSectionsNavbarBackgroundimageImageUrl(sectionId: String?): String? =
        Settings.getString<String?>(Settings.getObject(Settings.getObject(getGbsettingsSectionsNavbar(sectionId),
            "backgroundimage"), "image"), "url", null)

    @JvmStatic
    fun getGbsettingsSectionsNavbarBorderColor(sectionId: String?): Int =
        Settings.getColor(Settings.getObject(getGbsettingsSectionsNavbar(sectionId), "border"), "color", Color.TRANSPARENT)

    /** Height of the line under the navbar, in pixels. */
    @JvmStatic
    fun getGbsettingsSectionsNavbarBorderheight(sectionId: String?): Int =
        Settings.getInt(getGbsettingsSectionsNavbar(sectionId), "borderheight", 0)

    @JvmStatic
    fun getGbsettingsSectionsNavbarButtoniconcolor(sectionId: String?): Int =
        Settings.getColor(getGbsettingsSectionsNavbar(sectionId), "buttoniconcolor", Color.BLACK)

    /** The baseline under a big navbar's title (navbar → description). */
    @JvmStatic
    fun getGbsettingsSectionsNavbarDescription(sectionId: String?): String =
        Settings.getString(getGbsettingsSectionsNavbar(sectionId), "description", "")

    /** The baseline's font. "description" holds the text, so the font sits beside it in "descriptionfont". */
    @JvmStatic
    fun getGbsettingsSectionsNavbarDescriptionFont(sectionId: String?): GBSettingsFont =
        GBSettingsFont(Settings.getObject(getGbsettingsSectionsNavbar(sectionId), "descriptionfont"))

    /** 0 none, 1 hides while scrolling down, 2 translucent until scrolled, 3 collapses with the content. */
    @JvmStatic
    fun getGbsettingsSectionsNavbarEffect(sectionId: String?): Int =
        Settings.getInt(getGbsettingsSectionsNavbar(sectionId), "effect", 0)

    @JvmStatic
    fun getGbsettingsSectionsNavbarForcedSmallTitleFontSize(sectionId: String?): Int =
        Settings.getInt(Settings.getObject(Settings.getObject(Settings.getObject(Settings.getObject(
            getGbsettingsSectionsNavbar(sectionId), "forced"), "small"), "title"), "font"),
            "size", DEFAULT_FORCED_SMALL_TITLE_FONT_SIZE)

    /** "left", "center" or "right" (any case); anything else centres. */
    @JvmStatic
    fun getGbsettingsSectionsNavbarHorizontalalign(sectionId: String?): SettingsConstants.HorizontalAlign {
        val align = Settings.getString(getGbsettingsSectionsNavbar(sectionId), "horizontalalign", "")
        return SettingsConstants.HorizontalAlign.values().firstOrNull { it.name.equals(align, true) }
            ?: SettingsConstants.HorizontalAlign.CENTER
    }

    /** 0 classic, 1 medium, 2 big, 3 huge, 4 always collapsed. */
    /** The navbar shows the member's avatar, which opens the profile sheet: navbar → profile → enabled. */
    @JvmStatic
    fun getGbsettingsSectionsNavbarProfileEnabled(sectionId: String?): Boolean =
        Settings.getBool(Settings.getObject(getGbsettingsSectionsNavbar(sectionId), "profile"), "enabled", false)

    /** The settings icon the profile button shows to a guest: navbar → profile → icon. */
    @JvmStatic
    fun getGbsettingsSectionsNavbarProfileIcon(sectionId: String?): String =
        Settings.getString(Settings.getObject(getGbsettingsSectionsNavbar(sectionId), "profile"), "icon", "user")

    @JvmStatic
    fun getGbsettingsSectionsNavbarTemplate(sectionId: String?): Int =
        Settings.getInt(getGbsettingsSectionsNavbar(sectionId), "template", 0)

    @JvmStatic
    fun getGbsettingsSectionsNavbarTemplateWithRules(sectionId: String?): Int =
        getGbsettingsSectionsNavbarTemplateWithRules(sectionId, true)

    /**
     * The tall templates (medium, big, huge) belong to the sections the root menu opens; a section
     * reached from inside another one gets the classic navbar.
     */
    @JvmStatic
    fun getGbsettingsSectionsNavbarTemplateWithRules(sectionId: String?, isRootSection: Boolean): Int {
        val template = getGbsettingsSectionsNavbarTemplate(sectionId)
        return if (!isRootSection && template in 1..3) 0 else template
    }

    @JvmStatic
    fun getGbsettingsSectionsNavbarTitle(sectionId: String?): String =
        Settings.getString(getGbsettingsSectionsNavbar(sectionId), "title", "")

    @JvmStatic
    fun getGbsettingsSectionsNavbarTitlefont(sectionId: String?): GBSettingsFont =
        GBSettingsFont(getGbsettingsSectionsNavbarTitlefontNode(sectionId))

    @JvmStatic
    fun getGbsettingsSectionsNavbarTitlefontColorgradient(sectionId: String?): GBSettingsGradient =
        GBSettingsGradient(Settings.getObject(getGbsettingsSectionsNavbarTitlefontNode(sectionId), "colorgradient"))

    @JvmStatic
    fun getGbsettingsSectionsNavbarTitleimageImageUrl(sectionId: String?): String? =
        Settings.getString<String?>(Settings.getObject(Settings.getObject(getGbsettingsSectionsNavbar(sectionId),
            "titleimage"), "image"), "url", null)

    private fun getGbsettingsSectionsNavbarTitlefontNode(sectionId: String?): JsonNode? =
        Settings.getObject(getGbsettingsSectionsNavbar(sectionId), "titlefont")
}
