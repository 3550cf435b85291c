package com.obvizo.v2.data

import android.graphics.Color
import android.view.Gravity
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.MissingNode
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.GBContentSource
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.roots.BrowsingSettings
import java.util.Locale

/**
 * The app's settings: one JSON document (bundled as assets/settings.json; a newer copy, fetched
 * from GBApplication.getAppCustomSettingsUrl(), replaces it through [setSettingsJson]).
 *
 * Typed readers (getBool, getColor, getFloat, getInt, getObject, getString…) read one key of a
 * node and return the caller's default when the node, the key or a usable value is missing.
 *
 * Naming rule of the named getters: the name after "get" spells the key path from the document's
 * root. Each upper-case letter starts the next key, and the key is that part lower-cased:
 * getGbsettingsSectionsBackgroundcolor(id) reads gbsettings → sections → <id> → backgroundcolor,
 * getGbsettingsSectionsMarginTop(id) reads … → margin → top, getPermissionsForegroundpositionEnabled()
 * reads permissions → foregroundposition → enabled. "Sections" (and "Section") take the section id
 * (gbsettings.sections is an object keyed by id); an array key (Subsections, Fields…) takes the
 * index. Endings that are no key: Count (the array's size), Object (a model built from the node),
 * String (the raw text of a value the plain getter turns into an enum). Nodes handed to the
 * settings models keep the camelCase keys those models read (fontType, selectedColor…).
 * Enum values are written "GB<Kind>Type<Name>" (GBModuleTypeArticle, GBServiceTypePodcast): the
 * Name's humps give the constant (ARTICLE, PODCAST). For TemplateType (and BrowsingModeType) the Kind
 * belongs to the constant: GBArticleListTemplateTypeClassic → ARTICLE_LIST_CLASSIC,
 * GBBrowsingModeTypeLittleSwipe → BROWSING_MODE_LITTLE_SWIPE. Unknown values give the
 * getter's default.
 * Public members are kept in alphabetical order, private helpers after them.
 */
object Settings {

    private val TAG = Settings::class.java.simpleName

    /** Name of the bundled copy in src/main/assets. */
    const val BUNDLED_SETTINGS_ASSET = "settings.json"

    private val mapper = ObjectMapper()

    private var document: JsonNode? = null

    /** "left", "center" or "right" as a horizontal gravity; anything else gives defaultGravity. */
    @JvmStatic
    fun convertHorizontalSettingsAlignToGravity(align: String?, defaultGravity: Int): Int = when (align) {
        "left" -> Gravity.LEFT
        "center" -> Gravity.CENTER_HORIZONTAL
        "right" -> Gravity.RIGHT
        else -> defaultGravity
    }

    /**
     * Texts of every array named key anywhere under node (e.g. the "files" of each plugin), each
     * once, in document order.
     */
    @JvmStatic
    fun getArrayStringValuesFromJson(node: JsonNode?, key: String): Set<String> {
        val values = LinkedHashSet<String>()
        node?.findValues(key)?.filter { it.isArray }?.forEach { array ->
            array.filter { it.isTextual }.forEach { values.add(it.textValue()) }
        }
        return values
    }

    @JvmStatic
    fun getBool(node: JsonNode?, key: String?, defaultValue: Boolean): Boolean {
        val value = getValue(node, key) ?: return defaultValue
        return when {
            value.isBoolean -> value.booleanValue()
            value.isNumber -> value.intValue() != 0
            value.isTextual && value.textValue().equals("true", true) -> true
            value.isTextual && value.textValue().equals("false", true) -> false
            else -> defaultValue
        }
    }

    /** Colours are written "#RRGGBB" or "#AARRGGBB"; anything else gives the default. */
    @JvmStatic
    fun getColor(node: JsonNode?, key: String?, defaultValue: Int): Int {
        val text = getString<String?>(node, key, null) ?: return defaultValue
        return try {
            Color.parseColor(text.trim())
        } catch (e: IllegalArgumentException) {
            GBLog.w(TAG, "Not a colour at $key: $text")
            defaultValue
        }
    }

    /** A size at key (an integer, in dp in the document); pixels when convertDpToPx. */
    /** commerce → section → <collectionId> → id: the section that shows a commerce collection. */
    @JvmStatic
    fun getCommerceSectionId(collectionId: String?): String? =
        getString<String?>(getObject(getObject(getObject(getDocument(), "commerce"), "section"), collectionId), "id", null)

    @JvmStatic
    fun getDimension(node: JsonNode?, key: String?, defaultValue: Int, convertDpToPx: Boolean): Int {
        val value = getInt(node, key, defaultValue)
        if (!convertDpToPx) return value
        return Math.round(value * GBApplication.getAppResources().displayMetrics.density)
    }

    /** The whole settings document (an empty node until one is loaded). */
    @JvmStatic
    fun getDocument(): JsonNode {
        document?.let { return it }
        val loaded = loadBundledSettings()
        document = loaded
        return loaded
    }

    @JvmStatic
    fun getFloat(node: JsonNode?, key: String?, defaultValue: Float): Float {
        val value = getValue(node, key) ?: return defaultValue
        return when {
            value.isNumber -> value.floatValue()
            value.isTextual -> value.textValue().trim().toFloatOrNull() ?: defaultValue
            else -> defaultValue
        }
    }

    @JvmStatic
    fun getGbsettings(): JsonNode? = getObject(getDocument(), "gbsettings")

    /** gbsettings → ads → appopen → minbackgroundtime: seconds in background before a new app open ad. */
    @JvmStatic
    fun getGbsettingsAdsAppopenMinbackgroundtime(): Int =
        getInt(getObject(getObject(getGbsettings(), "ads"), "appopen"), "minbackgroundtime", 0)

    @JvmStatic
    fun getGbsettingsAdsStrategyAppopenid(index: Int): String? =
        getString<String?>(getAdsStrategyItem(index), "appopenid", null)

    @JvmStatic
    fun getGbsettingsAdsStrategyBannerid(index: Int): String? =
        getString<String?>(getAdsStrategyItem(index), "bannerid", null)

    /** gbsettings → ads → strategy: the ad networks to try, in order. */
    @JvmStatic
    fun getGbsettingsAdsStrategyCount(): Int =
        getObject(getObject(getGbsettings(), "ads"), "strategy")?.size() ?: 0

    @JvmStatic
    fun getGbsettingsAdsStrategyNativeid(index: Int): String? =
        getString<String?>(getAdsStrategyItem(index), "nativeid", null)

    @JvmStatic
    fun getGbsettingsAdsStrategyType(index: Int): SettingsConstants.AdType =
        getEnum(getString<String?>(getAdsStrategyItem(index), "type", null), "AdType", SettingsConstants.AdType.UNKNOWN)

    /** gbsettings → consent → app → id: the app id the consent (TCF v2) form is requested for. */
    @JvmStatic
    fun getGbsettingsConsentAppId(): String? =
        getString<String?>(getObject(getObject(getGbsettings(), "consent"), "app"), "id", null)

    /** Ids of the sections the root lists: gbsettings → root → sections. */
    @JvmStatic
    fun getGbsettingsRootSections(): Array<String> = getStringArray(getObject(getGbsettings(), "root"), "sections")

    /** The root menu: gbsettings → root → type ("GBBrowsingModeTypeTabbar" → BROWSING_MODE_TABBAR). */
    @JvmStatic
    fun getGbsettingsRootType(): BrowsingSettings.GBBrowsingModeType =
        getEnum(getString<String?>(getObject(getGbsettings(), "root"), "type", null), "Type",
            BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_TABBAR)

    @JvmStatic
    fun getGbsettingsSectionDetailClickphotodisabled(sectionId: String?): Boolean =
        getBool(getObject(getGbsettingsSections(sectionId), "detail"), "clickphotodisabled", false)

    @JvmStatic
    fun getGbsettingsSectionDetailDisablediaporama(sectionId: String?): Boolean =
        getBool(getObject(getGbsettingsSections(sectionId), "detail"), "disablediaporama", false)

    @JvmStatic
    fun getGbsettingsSectionDetailListbackgroundcolor(sectionId: String?): Int =
        getColor(getObject(getGbsettingsSections(sectionId), "detail"), "listbackgroundcolor", 0)

    @JvmStatic
    fun getGbsettingsSectionDetailListbackgroundopacity(sectionId: String?): Float =
        getFloat(getObject(getGbsettingsSections(sectionId), "detail"), "listbackgroundopacity", 1f)

    /** Template of the section's detail screens: gbsettings → sections → <id> → detail → template. */
    @JvmStatic
    fun getGbsettingsSectionDetailTemplate(sectionId: String?): SettingsConstants.TemplateType =
        getEnum(getString<String?>(getObject(getGbsettingsSections(sectionId), "detail"), "template", null), "TemplateType",
            SettingsConstants.TemplateType.UNKNOWN)

    @JvmStatic
    fun getGbsettingsDatelocalisationFormathour(): String =
        getString(getObject(getGbsettings(), "datelocalisation"), "formathour", "HH:mm")

    @JvmStatic
    fun getGbsettingsDatelocalisationFormattxt4(): String =
        getString(getObject(getGbsettings(), "datelocalisation"), "formattxt4", "dd/MM/yyyy")

    /** Artist names are left out of the player's metadata (notification, lock screen). */
    @JvmStatic
    fun getGbsettingsDisableartistmetadata(): Boolean =
        getBool(getGbsettings(), "disableartistmetadata", false)

    /** Picture-in-Picture of the video players is turned off ("disable" → "pip" → "android"). */
    @JvmStatic
    fun getGbsettingsDisablePipAndroid(): Boolean =
        getBool(getObject(getObject(getGbsettings(), "disable"), "pip"), "android", false)

    /** A logged-in ClassicV3 user stays logged in offline when the JWT can't be refreshed. */
    @JvmStatic
    fun getGbsettingsLoginKeepSessionOffline(): Boolean =
        getBool(getObject(getObject(getObject(getGbsettings(), "login"), "keep"), "session"), "offline", false)

    @JvmStatic
    fun getGbsettingsLoginType(): SettingsConstants.UserApiType =
        getEnum(getString<String?>(getObject(getGbsettings(), "login"), "type", null), "UserApiType", SettingsConstants.UserApiType.CLASSIC)

    @JvmStatic
    fun getGbsettingsSectionDetailBackgroundcolor(sectionId: String?, defaultValue: Int): Int =
        getColor(getObject(getGbsettingsSections(sectionId), "detail"), "backgroundcolor", defaultValue)

    @JvmStatic
    fun getGbsettingsSectionDetailContenttemplate(sectionId: String?): SettingsConstants.ContentTemplateType =
        getEnum(getString<String?>(getObject(getGbsettingsSections(sectionId), "detail"), "contenttemplate", null),
            "ArticleContentTemplateType", SettingsConstants.ContentTemplateType.UNKNOWN)

    @JvmStatic
    fun getGbsettingsSectionDetailNavbartitletoken(sectionId: String?): String =
        getString(getObject(getGbsettingsSections(sectionId), "detail"), "navbartitletoken", "[CURRENT]/[TOTAL]")

    @JvmStatic
    fun getGbsettingsSectionDetailShownavbartitle(sectionId: String?): Boolean =
        getBool(getObject(getGbsettingsSections(sectionId), "detail"), "shownavbartitle", false)

    @JvmStatic
    fun getGbsettingsSectionDetailToolbarBackgroundcolor(sectionId: String?): Int =
        getColor(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "toolbar"), "backgroundcolor", Color.WHITE)

    /** Indexes of the toolbar's buttons (detail → toolbar → buttons) whose "enabled" is true. */
    @JvmStatic
    fun getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(sectionId: String?): List<Int> {
        val buttons = getObject(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "toolbar"), "buttons")
        return (0 until (buttons?.size() ?: 0)).filter { getBool(buttons?.get(it), "enabled", false) }
    }

    @JvmStatic
    fun getGbsettingsSectionDetailToolbarButtonsType(sectionId: String?, index: Int): SettingsConstants.ToolbarButtonType =
        getEnum(getString<String?>(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "toolbar")?.get("buttons")?.get(index), "type", null),
            "ToolbarButtonType", SettingsConstants.ToolbarButtonType.UNKNOWN)

    @JvmStatic
    fun getGbsettingsSectionDetailToolbarIconcolor(sectionId: String?): Int =
        getColor(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "toolbar"), "iconcolor", Color.DKGRAY)

    @JvmStatic
    fun getGbsettingsSectionDetailToolbarIconselectedcolor(sectionId: String?): Int =
        getColor(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "toolbar"), "iconselectedcolor", Color.rgb(0xE5, 0x39, 0x35))

    @JvmStatic
    fun getGbsettingsSectionDetailToolbarPagerBackgroundcolor(sectionId: String?): Int =
        getColor(getDetailToolbarPager(sectionId), "backgroundcolor", 0)

    @JvmStatic
    fun getGbsettingsSectionDetailToolbarPagerBackgroundopacity(sectionId: String?): Float =
        getFloat(getDetailToolbarPager(sectionId), "backgroundopacity", 1f)

    @JvmStatic
    fun getGbsettingsSectionDetailToolbarPagerOncolor(sectionId: String?): Int =
        getColor(getDetailToolbarPager(sectionId), "oncolor", 0)

    @JvmStatic
    fun getGbsettingsSectionDetailautoplay(sectionId: String?): Boolean =
        getBool(getObject(getGbsettingsSections(sectionId), "detail"), "autoplay", false)

    @JvmStatic
    fun getGbsettingsSectionDetailloop(sectionId: String?): Boolean =
        getBool(getObject(getGbsettingsSections(sectionId), "detail"), "loop", false)

    /** detail → toolbar → button → <key> ("iconShare", "iconFavoris"…): whether that button shows (default true). */
    @JvmStatic
    fun getGbsettingsSectionDetailsToolbarButtonEnabled(sectionId: String?, key: String?): Boolean =
        getBool(getObject(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "toolbar"), "button"), key, true)

    /** gbsettings → sections → <id> → disable → global → margins. */
    @JvmStatic
    fun getGbsettingsSectionDisableGlobalMargins(sectionId: String?): Boolean =
        getBool(getObject(getObject(getGbsettingsSections(sectionId), "disable"), "global"), "margins", false)

    /** Corner radius of the logo as a part of its width (0.5: a circle). */
    @JvmStatic
    fun getGbsettingsSectionLogoCornerRadius(sectionId: String?): Float =
        getFloat(getObject(getObject(getGbsettingsSections(sectionId), "logo"), "corner"), "radius", 0f)

    @JvmStatic
    fun getGbsettingsSectionShowLogo(sectionId: String?): Boolean =
        getBool(getObject(getGbsettingsSections(sectionId), "show"), "logo", true)

    @JvmStatic
    fun getGbsettingsImmersivefeedback(): JsonNode? = getObject(getGbsettings(), "immersivefeedback")

    @JvmStatic
    fun getGbsettingsImmersivefeedbackEnabled(): Boolean =
        getBool(getGbsettingsImmersivefeedback(), "enabled", false)

    /** Whether texts read right to left app-wide. */
    @JvmStatic
    fun getGbsettingsIsrtl(): Boolean = getBool(getGbsettings(), "isrtl", false)

    @JvmStatic
    fun getGbsettingsSections(sectionId: String?): JsonNode? =
        getObject(getObject(getGbsettings(), "sections"), sectionId)

    @JvmStatic
    fun getGbsettingsSectionsAdsDisabled(sectionId: String?): Boolean =
        getBool(getObject(getGbsettingsSections(sectionId), "ads"), "disabled", false)

    @JvmStatic
    fun getGbsettingsSectionsArticleContent(sectionId: String?): String =
        getString(getObject(getGbsettingsSections(sectionId), "article"), "content", "")

    @JvmStatic
    fun getGbsettingsSectionsArticleImagesCount(sectionId: String?): Int =
        getObject(getObject(getGbsettingsSections(sectionId), "article"), "images")?.takeIf { it.isArray }?.size() ?: 0

    @JvmStatic
    fun getGbsettingsSectionsArticleImagesId(sectionId: String?, index: Int): String? =
        getString<String?>(getArticleImage(sectionId, index), "id", null)

    @JvmStatic
    fun getGbsettingsSectionsArticleImagesImageurl(sectionId: String?, index: Int): String? =
        getString<String?>(getArticleImage(sectionId, index), "imageurl", null)

    /** The large copy of article image [index]: … → article → images → [index] → large → image → url. */
    @JvmStatic
    fun getGbsettingsSectionsArticleLargeImageUrl(sectionId: String?, index: Int): String? =
        getString<String?>(getObject(getObject(getArticleImage(sectionId, index), "large"), "image"), "url", null)

    @JvmStatic
    fun getGbsettingsSectionsArticleTitle(sectionId: String?): String? =
        getString<String?>(getObject(getGbsettingsSections(sectionId), "article"), "title", null)

    @JvmStatic
    fun getGbsettingsSectionsAuthenticatedcontentsourceObject(sectionId: String?): GBContentSource? =
        getObject(getGbsettingsSections(sectionId), "authenticatedcontentsource")?.let { GBContentSource(it) }

    @JvmStatic
    fun getGbsettingsSectionsBackgroundcolor(sectionId: String?): Int =
        getColor(getGbsettingsSections(sectionId), "backgroundcolor", 0)

    @JvmStatic
    fun getGbsettingsSectionsBackgroundimageImageurl(sectionId: String?): String? =
        getString<String?>(getObject(getGbsettingsSections(sectionId), "backgroundimage"), "imageurl", null)

    @JvmStatic
    fun getGbsettingsSectionsBordercolor(sectionId: String?): Int =
        getColor(getGbsettingsSections(sectionId), "bordercolor", 0)

    /** Colour of the page dots of a section whose categories are a pager. */
    @JvmStatic
    fun getGbsettingsSectionsCategoriesPagerColor(sectionId: String?): Int =
        getColor(getObject(getObject(getGbsettingsSections(sectionId), "categories"), "pager"), "color", Color.GRAY)

    @JvmStatic
    fun getGbsettingsSectionsContentsubtitle(sectionId: String?): String =
        getString(getGbsettingsSections(sectionId), "contentsubtitle", "")

    @JvmStatic
    fun getGbsettingsSectionsContenttitle(sectionId: String?): String =
        getString(getGbsettingsSections(sectionId), "contenttitle", "")

    @JvmStatic
    fun getGbsettingsSectionsCreditscontent(sectionId: String?): String =
        getString(getGbsettingsSections(sectionId), "creditscontent", "")

    /** 1 when the credits content is HTML, 0 for plain text. */
    @JvmStatic
    fun getGbsettingsSectionsCreditshtml(sectionId: String?): Int =
        getInt(getGbsettingsSections(sectionId), "creditshtml", 0)

    @JvmStatic
    fun getGbsettingsSectionsCustomcss(sectionId: String?): String? =
        getString<String?>(getGbsettingsSections(sectionId), "customcss", null)

    @JvmStatic
    fun getGbsettingsSectionsDefaultthumbImageUrl(sectionId: String?): String? =
        getString<String?>(getObject(getObject(getGbsettingsSections(sectionId), "defaultthumb"), "image"), "url", null)

    @JvmStatic
    fun getGbsettingsSectionsEffectimage(sectionId: String?): SettingsConstants.EffectImage =
        getEnum(getString<String?>(getGbsettingsSections(sectionId), "effectimage", null), "EffectImageType", SettingsConstants.EffectImage.NONE)

    @JvmStatic
    fun getGbsettingsSectionsEnableHorizontalScroll(sectionId: String?): Boolean =
        getBool(getObject(getObject(getGbsettingsSections(sectionId), "enable"), "horizontal"), "scroll", false)

    @JvmStatic
    fun getGbsettingsSectionsIconImageImageUrl(sectionId: String?): String? =
        getString<String?>(getObject(getObject(getObject(getGbsettingsSections(sectionId), "icon"), "image"), "image"), "url", null)

    @JvmStatic
    fun getGbsettingsSectionsIconImageIscolored(sectionId: String?): Boolean =
        getBool(getObject(getObject(getGbsettingsSections(sectionId), "icon"), "image"), "iscolored", false)

    @JvmStatic
    fun getGbsettingsSectionsImageundernavbar(sectionId: String?): Boolean =
        getBool(getGbsettingsSections(sectionId), "imageundernavbar", false)

    @JvmStatic
    fun getGbsettingsSectionsIsrtl(sectionId: String?): Boolean =
        getBool(getGbsettingsSections(sectionId), "isrtl", false)

    @JvmStatic
    fun getGbsettingsSectionsLinkcolor(sectionId: String?): Int =
        getColor(getGbsettingsSections(sectionId), "linkcolor", 0)

    @JvmStatic
    fun getGbsettingsSectionsLinksCount(sectionId: String?): Int =
        getObject(getGbsettingsSections(sectionId), "links")?.takeIf { it.isArray }?.size() ?: 0

    @JvmStatic
    fun getGbsettingsSectionsLinksIconImageurl(sectionId: String?, index: Int): String? =
        getString<String?>(getObject(getSectionLink(sectionId, index), "icon"), "imageurl", null)

    /** What the link opens: "tel:…", "mailto:…", a web address or an app link. */
    @JvmStatic
    fun getGbsettingsSectionsLinksLink(sectionId: String?, index: Int): String? =
        getString<String?>(getSectionLink(sectionId, index), "link", null)

    @JvmStatic
    fun getGbsettingsSectionsLinksTitle(sectionId: String?, index: Int): String =
        getString(getSectionLink(sectionId, index), "title", "")

    @JvmStatic
    fun getGbsettingsSectionsListbackgroundcolor(sectionId: String?): Int =
        getColor(getGbsettingsSections(sectionId), "listbackgroundcolor", 0)

    @JvmStatic
    fun getGbsettingsSectionsListbackgroundopacity(sectionId: String?): Float =
        getFloat(getGbsettingsSections(sectionId), "listbackgroundopacity", 1f)

    @JvmStatic
    fun getGbsettingsSectionsLogoImageurl(sectionId: String?): String? =
        getString<String?>(getObject(getGbsettingsSections(sectionId), "logo"), "imageurl", null)

    /** Margins are written in dp; convertDpToPx gives them in pixels. */
    @JvmStatic
    fun getGbsettingsSectionsMarginBottom(sectionId: String?, convertDpToPx: Boolean): Int =
        getDimension(getObject(getGbsettingsSections(sectionId), "margin"), "bottom", 0, convertDpToPx)

    @JvmStatic
    fun getGbsettingsSectionsMarginLeft(sectionId: String?, convertDpToPx: Boolean): Int =
        getDimension(getObject(getGbsettingsSections(sectionId), "margin"), "left", 0, convertDpToPx)

    @JvmStatic
    fun getGbsettingsSectionsMarginRight(sectionId: String?, convertDpToPx: Boolean): Int =
        getDimension(getObject(getGbsettingsSections(sectionId), "margin"), "right", 0, convertDpToPx)

    @JvmStatic
    fun getGbsettingsSectionsMarginTop(sectionId: String?, convertDpToPx: Boolean): Int =
        getDimension(getObject(getGbsettingsSections(sectionId), "margin"), "top", 0, convertDpToPx)

    @JvmStatic
    fun getGbsettingsSectionsOverlayOpacity(sectionId: String?): Float =
        getFloat(getObject(getGbsettingsSections(sectionId), "overlay"), "opacity", 0f)

    @JvmStatic
    fun getGbsettingsSectionsOverlaycolor(sectionId: String?): Int =
        getColor(getGbsettingsSections(sectionId), "overlaycolor", 0)

    @JvmStatic
    fun getGbsettingsSectionsPrettytitle(sectionId: String?): String =
        getString(getGbsettingsSections(sectionId), "prettytitle", "")

    @JvmStatic
    fun getGbsettingsSectionsSeparatorcolor(sectionId: String?): Int =
        getColor(getGbsettingsSections(sectionId), "separatorcolor", 0)

    /** "GBSeparatorTypeSolid", "GBSeparatorTypeDashed"… as written in the settings. */
    @JvmStatic
    fun getGbsettingsSectionsSeparatortype(sectionId: String?): String =
        getString(getGbsettingsSections(sectionId), "separatortype", "")

    /** Child section ids of a node section. */
    @JvmStatic
    fun getGbsettingsSectionsTargets(sectionId: String?): Array<String> = getStringArray(getGbsettingsSections(sectionId), "targets")

    @JvmStatic
    fun getGbsettingsSectionsContentsourceObject(sectionId: String?): GBContentSource? =
        getObject(getGbsettingsSections(sectionId), "contentsource")?.let { GBContentSource(it) }

    @JvmStatic
    fun getGbsettingsSectionsDetailToolbarPagerenabled(sectionId: String?): Boolean =
        getBool(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "toolbar"), "pagerenabled", true)

    @JvmStatic
    fun getGbsettingsSectionsDetailopeninganimation(sectionId: String?): SettingsConstants.DetailOpeningAnimationType =
        SettingsConstants.DetailOpeningAnimationType.getType(getString(getGbsettingsSections(sectionId), "detailopeninganimation", ""))

    @JvmStatic
    fun getGbsettingsSectionsDisablenotificationplayer(sectionId: String?): Boolean =
        getBool(getGbsettingsSections(sectionId), "disablenotificationplayer", false)

    @JvmStatic
    fun getGbsettingsSectionsDisqusenabled(sectionId: String?): Boolean =
        getBool(getGbsettingsSections(sectionId), "disqusenabled", false)

    @JvmStatic
    fun getGbsettingsSectionsDisqusshortname(sectionId: String?): String? =
        getString<String?>(getGbsettingsSections(sectionId), "disqusshortname", null)

    @JvmStatic
    fun getGbsettingsSectionsEmptytext(sectionId: String?): String =
        getString(getGbsettingsSections(sectionId), "emptytext", "")

    /** ExoPlayer plays the section's sounds; otherwise the platform MediaPlayer does. */
    @JvmStatic
    fun getGbsettingsSectionsEnableexoplayer(sectionId: String?): Boolean =
        getBool(getGbsettingsSections(sectionId), "enableexoplayer", false)

    /** The section's videos play full screen with ExoPlayer; otherwise with the platform VideoView. */
    @JvmStatic
    fun getGbsettingsSectionsEnableexoplayervideo(sectionId: String?): Boolean =
        getBool(getGbsettingsSections(sectionId), "enableexoplayervideo", false)

    /** Text under an Instagram-style photo, with item tags ([DATE], [AUTHOR]…) to fill in. */
    @JvmStatic
    fun getGbsettingsSectionsInstagramInfosContentType(sectionId: String?): String =
        getString(getObject(getObject(getGbsettingsSections(sectionId), "instagram"), "infos"), "content_type", "[DATE]")

    /** A live section drops its buffer when stopped, so playing again starts at the live edge. */
    @JvmStatic
    fun getGbsettingsSectionsLivenobufferwhenstopped(sectionId: String?): Boolean =
        getBool(getGbsettingsSections(sectionId), "livenobufferwhenstopped", false)

    /** Title shown for a live stream until its metadata names the track. */
    @JvmStatic
    fun getGbsettingsSectionsLivetitle(sectionId: String?): String? =
        getString<String?>(getGbsettingsSections(sectionId), "livetitle", null)

    @JvmStatic
    fun getGbsettingsSectionsMinimalPagerBackgroundcolor(sectionId: String?): Int =
        getColor(getObject(getObject(getGbsettingsSections(sectionId), "minimal"), "pager"), "backgroundcolor", 0)

    @JvmStatic
    fun getGbsettingsSectionsMinimalPagerBackgroundopacity(sectionId: String?): Float =
        getFloat(getObject(getObject(getGbsettingsSections(sectionId), "minimal"), "pager"), "backgroundopacity", 0f)

    @JvmStatic
    fun getGbsettingsSectionsMinimalPagerOncolor(sectionId: String?): Int =
        getColor(getObject(getObject(getGbsettingsSections(sectionId), "minimal"), "pager"), "oncolor", Color.WHITE)

    @JvmStatic
    fun getGbsettingsSectionsMinimalShowpager(sectionId: String?): Boolean =
        getBool(getObject(getGbsettingsSections(sectionId), "minimal"), "showpager", true)

    /** How many now-playing entries of a live stream are kept and shown. */
    @JvmStatic
    fun getGbsettingsSectionsNbitems(sectionId: String?): Int =
        getInt(getGbsettingsSections(sectionId), "nbitems", 5)

    @JvmStatic
    fun getGbsettingsSectionsPlayertintcolor(sectionId: String?): Int =
        getColor(getGbsettingsSections(sectionId), "playertintcolor", Color.BLACK)

    @JvmStatic
    fun getGbsettingsSectionsCategories(sectionId: String?): JsonNode? =
        getObject(getGbsettingsSections(sectionId), "categories")

    /** What the navbar title shows when the categories are shown on it; LOGO_ONLY by default. */
    @JvmStatic
    fun getGbsettingsSectionsCategoriesNavbartitle(sectionId: String?): SettingsConstants.NavbarTitleType =
        getEnum(getString<String?>(getGbsettingsSectionsCategories(sectionId), "navbartitle", null), "NavbarTitleType",
            SettingsConstants.NavbarTitleType.LOGO_ONLY)

    @JvmStatic
    fun getGbsettingsSectionsCategoriesTemplate(sectionId: String?): SettingsConstants.CategoryTemplate =
        getEnum(getString<String?>(getGbsettingsSectionsCategories(sectionId), "template", null), "CategoryTemplate",
            SettingsConstants.CategoryTemplate.NONE)

    @JvmStatic
    fun getGbsettingsSectionsDescription(sectionId: String?): String =
        getString(getGbsettingsSections(sectionId), "description", "")

    @JvmStatic
    fun getGbsettingsSectionsSearchurl(sectionId: String?): String? =
        getString<String?>(getGbsettingsSections(sectionId), "searchurl", null)

    /** The section's content service ("GBServiceTypePodcast"…), or null when it names none. */
    @JvmStatic
    fun getGbsettingsSectionsService(sectionId: String?): SettingsConstants.Service? {
        val value = getString<String?>(getGbsettingsSections(sectionId), "service", null) ?: return null
        // Unknown values give each call its own default, so two calls agree only on a match.
        val services = SettingsConstants.Service.values()
        return getEnum(value, "ServiceType", services[0]).takeIf { it == getEnum(value, "ServiceType", services[1]) }
    }

    /** URL of the section's live stream on Android. */
    @JvmStatic
    fun getGbsettingsSectionsStreamurlandroid(sectionId: String?): String? =
        getString<String?>(getGbsettingsSections(sectionId), "streamurlandroid", null)

    /** The subsection at index of the section's "subsections" array. */
    @JvmStatic
    fun getGbsettingsSectionsSubsections(sectionId: String?, index: Int): JsonNode? =
        getGbsettingsSections(sectionId)?.get("subsections")?.get(index)?.takeIf { it.isObject }

    @JvmStatic
    fun getGbsettingsSectionsSubsectionsAuthenticatedcontentsourceObject(sectionId: String?, index: Int): GBContentSource? =
        getObject(getGbsettingsSectionsSubsections(sectionId, index), "authenticatedcontentsource")?.let { GBContentSource(it) }

    @JvmStatic
    fun getGbsettingsSectionsSubsectionsContentsourceObject(sectionId: String?, index: Int): GBContentSource? =
        getObject(getGbsettingsSectionsSubsections(sectionId, index), "contentsource")?.let { GBContentSource(it) }

    @JvmStatic
    fun getGbsettingsSectionsSubsectionsCount(sectionId: String?): Int =
        getGbsettingsSections(sectionId)?.get("subsections")?.takeIf { it.isArray }?.size() ?: 0

    /** A section has subsections when its subsections array lists some. */
    @JvmStatic
    fun getGbsettingsSectionsSubsectionsEnabled(sectionId: String?): Boolean =
        getGbsettingsSectionsSubsectionsCount(sectionId) > 0

    @JvmStatic
    fun getGbsettingsSectionsSubsectionsTitle(sectionId: String?, index: Int): String =
        getString(getGbsettingsSectionsSubsections(sectionId, index), "title", "")

    @JvmStatic
    fun getGbsettingsSectionsTemplate(sectionId: String?): SettingsConstants.TemplateType =
        getEnum(getGbsettingsSectionsTemplateString(sectionId), "TemplateType", SettingsConstants.TemplateType.UNKNOWN)

    @JvmStatic
    fun getGbsettingsSectionsTemplateString(sectionId: String?): String? =
        getString<String?>(getGbsettingsSections(sectionId), "template", null)

    @JvmStatic
    fun getGbsettingsSectionsTemplatetokenBandbackgroundcolor(sectionId: String?, template: String?): Int =
        getColor(getTemplateToken(sectionId, template), "bandbackgroundcolor", 0)

    @JvmStatic
    fun getGbsettingsSectionsTemplatetokenBandbackgroundopacity(sectionId: String?, template: String?): Float =
        getFloat(getTemplateToken(sectionId, template), "bandbackgroundopacity", 1f)

    @JvmStatic
    fun getGbsettingsSectionsTemplatetokenBordercolor(sectionId: String?, template: String?, defaultValue: Int): Int =
        getColor(getTemplateToken(sectionId, template), "bordercolor", defaultValue)

    @JvmStatic
    fun getGbsettingsSectionsTemplatetokenButtons(sectionId: String?, template: String?, index: Int): JsonNode? =
        getObject(getTemplateToken(sectionId, template), "buttons")?.takeIf { it.isArray }?.get(index)

    @JvmStatic
    fun getGbsettingsSectionsTemplatetokenButtonsCellbackgroundcolor(sectionId: String?, template: String?, index: Int): Int =
        getColor(getGbsettingsSectionsTemplatetokenButtons(sectionId, template, index), "cellbackgroundcolor", 0)

    @JvmStatic
    fun getGbsettingsSectionsTemplatetokenButtonsIconcolor(sectionId: String?, template: String?, index: Int): Int =
        getColor(getGbsettingsSectionsTemplatetokenButtons(sectionId, template, index), "iconcolor", 0)

    @JvmStatic
    fun getGbsettingsSectionsTemplatetokenButtonsTextfontNode(sectionId: String?, template: String?, index: Int): JsonNode? =
        getObject(getGbsettingsSectionsTemplatetokenButtons(sectionId, template, index), "textfont")

    @JvmStatic
    fun getGbsettingsSectionsTemplatetokenDisplaysubtitleonfirst(sectionId: String?, template: String?): Boolean =
        getBool(getTemplateToken(sectionId, template), "displaysubtitleonfirst", false)

    @JvmStatic
    fun getGbsettingsSectionsTemplatetokenEffectImage(sectionId: String?, template: String?): SettingsConstants.EffectImage =
        getEnum(getString<String?>(getObject(getTemplateToken(sectionId, template), "effect"), "image", null), "EffectImageType",
            SettingsConstants.EffectImage.NONE)

    @JvmStatic
    fun getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundcolor(sectionId: String?, template: String?, targetId: String?): Int =
        getColor(getSectionParams(sectionId, template, targetId), "cellbackgroundcolor", 0)

    @JvmStatic
    fun getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundimageImageUrl(sectionId: String?, template: String?, targetId: String?): String? =
        getString<String?>(getObject(getObject(getSectionParams(sectionId, template, targetId), "cellbackgroundimage"), "image"), "url", null)

    @JvmStatic
    fun getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundopacity(sectionId: String?, template: String?, targetId: String?): Float =
        getFloat(getSectionParams(sectionId, template, targetId), "cellbackgroundopacity", 1f)

    @JvmStatic
    fun getGbsettingsSectionsTemplatetokenSectionparamsIconcolor(sectionId: String?, template: String?, targetId: String?): Int =
        getColor(getSectionParams(sectionId, template, targetId), "iconcolor", 0)

    @JvmStatic
    fun getGbsettingsSectionsTemplatetokenSectionparamsIcontextureImageurl(sectionId: String?, template: String?, targetId: String?): String? =
        getString<String?>(getObject(getSectionParams(sectionId, template, targetId), "icontexture"), "imageurl", null)

    @JvmStatic
    fun getGbsettingsSectionsTemplatetokenSectionparamsTitlecolor(sectionId: String?, template: String?, targetId: String?): Int =
        getColor(getSectionParams(sectionId, template, targetId), "titlecolor", 0)

    @JvmStatic
    @JvmOverloads
    fun getGbsettingsSectionsTemplatetokenSeparatorcolor(sectionId: String?, template: String?, defaultValue: Int = 0): Int =
        getColor(getTemplateToken(sectionId, template), "separatorcolor", defaultValue)

    @JvmStatic
    fun getGbsettingsSectionsTemplatetokenShowicon(sectionId: String?, template: String?, defaultValue: Boolean): Boolean =
        getBool(getTemplateToken(sectionId, template), "showicon", defaultValue)

    @JvmStatic
    fun getGbsettingsSectionsTemplatetokenShowpager(sectionId: String?, template: String?): Boolean =
        getBool(getTemplateToken(sectionId, template), "showpager", false)

    @JvmStatic
    fun getGbsettingsSectionsTemplatetokenShowtitle(sectionId: String?, template: String?): Boolean =
        getBool(getTemplateToken(sectionId, template), "showtitle", true)

    @JvmStatic
    fun getGbsettingsSectionsTemplatetokenSubtitle(sectionId: String?, template: String?): String? =
        getString<String?>(getTemplateToken(sectionId, template), "subtitle", null)

    @JvmStatic
    fun getGbsettingsSectionsTemplatetokenTitlehorizontalalign(sectionId: String?, template: String?): SettingsConstants.HorizontalAlign =
        getEnum(getString<String?>(getTemplateToken(sectionId, template), "titlehorizontalalign", null), "HorizontalAlignType",
            SettingsConstants.HorizontalAlign.CENTER)

    @JvmStatic
    fun getGbsettingsSectionsTemplatetokenTitleverticalalign(sectionId: String?, template: String?): SettingsConstants.VerticalAlign =
        getEnum(getString<String?>(getTemplateToken(sectionId, template), "titleverticalalign", null), "VerticalAlignType",
            SettingsConstants.VerticalAlign.CENTER)

    @JvmStatic
    fun getGbsettingsSectionsTextselectionenabled(sectionId: String?): Boolean =
        getBool(getGbsettingsSections(sectionId), "textselectionenabled", false)

    @JvmStatic
    fun getGbsettingsSectionsTitle(sectionId: String?): String =
        getString(getGbsettingsSections(sectionId), "title", "")

    /** "left", "center" or "right". */
    @JvmStatic
    fun getGbsettingsSectionsTitlealign(sectionId: String?): String =
        getString(getGbsettingsSections(sectionId), "titlealign", "left")

    @JvmStatic
    fun getGbsettingsSectionsType(sectionId: String?): SettingsConstants.ModuleType =
        getEnum(getString<String?>(getGbsettingsSections(sectionId), "type", null), "ModuleType", SettingsConstants.ModuleType.UNKNOWN)

    @JvmStatic
    fun getGbsettingsTcFormEnabled(): Boolean =
        getBool(getObject(getObject(getGbsettings(), "tc"), "form"), "enabled", false)

    /** Base URL of the pages the app builds for its web views; null or "/" means the app's own. */
    @JvmStatic
    fun getGbsettingsWebviewbaseurl(): String? = getString<String?>(getGbsettings(), "webviewbaseurl", null)

    /** An image effect ("GBEffectImageTypeBlur"…) as SettingsConstants.EffectImage's number. */
    @JvmStatic
    fun getImageEffect(node: JsonNode?, key: String?): Int =
        getEnum(getString<String?>(node, key, null), "EffectImageType", SettingsConstants.EffectImage.NONE).getIntImageEffect()

    @JvmStatic
    fun getInt(node: JsonNode?, key: String?, defaultValue: Int): Int {
        val value = getValue(node, key) ?: return defaultValue
        return when {
            value.isNumber -> value.intValue()
            value.isTextual -> value.textValue().trim().toIntOrNull() ?: defaultValue
            else -> defaultValue
        }
    }

    /** The app's language ("en", "fr", "de", "us", "jp"…). */
    @JvmStatic
    fun getLang(): String = getString(getDocument(), "lang", "en")

    /** The object or array at key, or null. */
    @JvmStatic
    fun getObject(node: JsonNode?, key: String?): JsonNode? =
        getValue(node, key)?.takeIf { it.isContainerNode }

    @JvmStatic
    fun getPermissionsForegroundpositionEnabled(): Boolean =
        getBool(getObject(getObject(getDocument(), "permissions"), "foregroundposition"), "enabled", false)

    @JvmStatic
    fun getPermissionsForegroundpositionMessage(): String? =
        getString<String?>(getObject(getObject(getDocument(), "permissions"), "foregroundposition"), "message", null)

    /** Text (or number) at key; returns defaultValue, typed as the caller's, when it is missing. */
    @JvmStatic
    fun <T : String?> getString(node: JsonNode?, key: String?, defaultValue: T): T {
        val value = getValue(node, key)
        @Suppress("UNCHECKED_CAST")
        return when {
            value == null -> defaultValue
            value.isTextual || value.isNumber || value.isBoolean -> value.asText() as T
            else -> defaultValue
        }
    }

    /** Texts of the array at key (items that are no text are skipped); empty when it is missing. */
    @JvmStatic
    fun getStringArray(node: JsonNode?, key: String?): Array<String> {
        val value = getValue(node, key)
        if (value == null || !value.isArray) return emptyArray()
        return value.filter { it.isTextual || it.isNumber }.map { it.asText() }.toTypedArray()
    }

    /** Texts of every value named key anywhere under node (e.g. each section's "sectionUrl"), each once. */
    @JvmStatic
    fun getStringValuesFromJson(node: JsonNode?, key: String): Set<String> {
        val values = LinkedHashSet<String>()
        node?.findValues(key)?.filter { it.isTextual }?.forEach { values.add(it.textValue()) }
        return values
    }

    @JvmStatic
    fun getWebzineid(): String = getString(getDocument(), "webzineid", "")

    /** Whether a section of the app is of this type (e.g. a bookmarks section for favourite buttons). */
    @JvmStatic
    fun isModulePresent(type: SettingsConstants.ModuleType): Boolean =
        getObject(getGbsettings(), "sections")?.fieldNames()?.asSequence()?.any { getGbsettingsSectionsType(it) == type } ?: false

    /** The app belongs to the La Provence group: the document's "group" says so. */
    @JvmStatic
    fun isLaProvenceGroup(): Boolean = getString(getDocument(), "group", "").equals("laprovence", true)

    /**
     * Replaces the document with a newer one (e.g. fetched from the settings URL or read from the
     * settings cache). Returns false, keeping the current one, when the text is not a JSON object.
     */
    @JvmStatic
    fun setSettingsJson(json: String?): Boolean {
        val parsed = parse(json) ?: return false
        document = parsed
        return true
    }

    /** Read by Kotlin callers as a property; Java callers use getWebzineid(). */
    val webzineid: String
        @JvmName("webzineid") get() = getWebzineid()

    private fun getDetailToolbarPager(sectionId: String?): JsonNode? =
        getObject(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "toolbar"), "pager")

    private fun getAdsStrategyItem(index: Int): JsonNode? =
        getObject(getObject(getGbsettings(), "ads"), "strategy")?.get(index)

    /** Turns "GB<Kind><typeWord><Name>" (or a plain "name") into the enum constant NAME_IN_SNAKE. */
    private fun <E : Enum<E>> getEnum(value: String?, typeWord: String, defaultValue: E): E {
        if (value.isNullOrEmpty()) return defaultValue
        var name = value
        if (typeWord.isNotEmpty() && name.startsWith("GB") && name.contains(typeWord)) {
            name = name.substring(2).replaceFirst(typeWord, "")
        }
        val constant = name.replace(Regex("([a-z0-9])([A-Z])"), "$1_$2").uppercase(Locale.ROOT)
        return defaultValue.declaringJavaClass.enumConstants.firstOrNull { it.name == constant } ?: defaultValue
    }

    private fun getArticleImage(sectionId: String?, index: Int): JsonNode? =
        getObject(getObject(getGbsettingsSections(sectionId), "article"), "images")?.takeIf { it.isArray }?.get(index)

    private fun getSectionLink(sectionId: String?, index: Int): JsonNode? =
        getObject(getGbsettingsSections(sectionId), "links")?.takeIf { it.isArray }?.get(index)

    /** gbsettings → sections → <id> → templatetoken → <template> → sectionparams → <targetId>. */
    private fun getSectionParams(sectionId: String?, template: String?, targetId: String?): JsonNode? =
        getObject(getObject(getTemplateToken(sectionId, template), "sectionparams"), targetId)

    /** gbsettings → sections → <id> → templatetoken → <template>: the template's own tokens. */
    private fun getTemplateToken(sectionId: String?, template: String?): JsonNode? =
        getObject(getObject(getGbsettingsSections(sectionId), "templatetoken"), template)

    private fun getValue(node: JsonNode?, key: String?): JsonNode? {
        if (node == null || key == null) return null
        val value = node.get(key)
        return if (value == null || value.isNull || value.isMissingNode) null else value
    }

    private fun loadBundledSettings(): JsonNode {
        return try {
            GBApplication.getAppAssetManager().open(BUNDLED_SETTINGS_ASSET).use { input ->
                parse(input.bufferedReader().readText()) ?: MissingNode.getInstance()
            }
        } catch (e: Exception) {
            GBLog.e(TAG, "No bundled settings", e)
            MissingNode.getInstance()
        }
    }

    private fun parse(json: String?): JsonNode? {
        if (json.isNullOrEmpty()) return null
        return try {
            mapper.readTree(json)?.takeIf { it.isObject }
        } catch (e: Exception) {
            GBLog.e(TAG, "Settings document unreadable", e)
            null
        }
    }
}
