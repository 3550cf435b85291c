/*
 * Serves every app setting from one JSON tree held in the document field: the first read loads the
 * bundled asset, and setSettingsJson can swap in a newer tree at any time. Every named getter
 * climbs the same ladder: getDocument, then getGbsettings, then getGbsettingsSections for section
 * values, then getObject, path or item down to the owning node, and last a typed reader that goes
 * through getValue. Each step takes a null node and passes null on, so a missing branch anywhere
 * ends in the reader's default value or in a model built from null. Enum texts are mapped by
 * getEnum and enumOrNull, and the settings models (fonts, buttons, gradients, fields, icons)
 * receive the raw node. Nothing below the root is cached, so reads made after a swap see the new
 * values.
 */
package com.obvizo.v2.data

import android.graphics.Color
import android.view.Gravity
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.MissingNode
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.GBContentSource
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.data.models.GBIconImage
import com.obvizo.v2.core.data.models.GBLink
import com.obvizo.v2.core.data.models.settings.GBSettingsButton
import com.obvizo.v2.core.data.models.settings.GBSettingsEffectImage
import com.obvizo.v2.core.data.models.settings.GBSettingsField
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient
import com.obvizo.v2.core.data.models.settings.GBSettingsImage
import com.obvizo.v2.core.data.models.settings.GBSettingsShape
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

    /**
     * Log tag for the warnings and errors written below; it is the simple class name of this
     * object, so "Settings".
     */
    private val TAG = Settings::class.java.simpleName

    /** Name of the bundled copy in src/main/assets. */
    const val BUNDLED_SETTINGS_ASSET = "settings.json"

    /**
     * One mapper is reused for every parse; only readTree is called on it, so it needs no
     * configuration.
     */
    private val mapper = ObjectMapper()

    /**
     * The current tree. It is null only before the first getDocument or setSettingsJson call.
     * getDocument fills it from the bundled asset and setSettingsJson overwrites it, and nothing
     * sets it back to null, so after the first read it always holds a node (possibly an empty
     * MissingNode).
     */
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
        // LinkedHashSet drops repeats but keeps the first position of each text: arrays ["a","b"]
        // and ["b","c"] give a, b, c in that order.
        val values = LinkedHashSet<String>()
        // findValues gathers the value of every field named key at any depth. Values that are not
        // arrays are skipped, and inside each array only text items are kept, so numbers or
        // objects in such a list are ignored. A null node gives the empty set.
        node?.findValues(key)?.filter { it.isArray }?.forEach { array ->
            array.filter { it.isTextual }.forEach { values.add(it.textValue()) }
        }
        return values
    }

    /**
     * Reads a flag leniently: a JSON boolean as it is, any number as non-zero, and the texts true
     * and false in any letter case. Traced: 0 gives false, 2 gives true, "TRUE" gives true, "yes"
     * gives defaultValue, an object gives defaultValue. A missing node, a null key or a JSON null
     * also give defaultValue through getValue.
     */
    @JvmStatic
    fun getBool(node: JsonNode?, key: String?, defaultValue: Boolean): Boolean {
        val value = getValue(node, key) ?: return defaultValue
        return when {
            value.isBoolean -> value.booleanValue()
            // intValue truncates, so 0.4 becomes 0 and reads as false, while -1 reads as true.
            value.isNumber -> value.intValue() != 0
            value.isTextual && value.textValue().equals("true", true) -> true
            value.isTextual && value.textValue().equals("false", true) -> false
            else -> defaultValue
        }
    }

    /** A button style ("GBButtonStyleTypeSquareRounded"…); square rounded when unknown. */
    @JvmStatic
    fun getButtonstyleV2(value: String?): SettingsConstants.ButtonStyleV2 =
        getEnum(value, "ButtonStyleType", SettingsConstants.ButtonStyleV2.SQUARE_ROUNDED)

    /**
     * Id of the first section, in document order, whose type maps to CHAT; null when no section
     * has that type or gbsettings has no sections object.
     */
    @JvmStatic
    fun getChatSectionId(): String? =
        firstSectionOfType(SettingsConstants.ModuleType.CHAT)

    /** Colours are written "#RRGGBB" or "#AARRGGBB"; anything else gives the default. */
    @JvmStatic
    fun getColor(node: JsonNode?, key: String?, defaultValue: Int): Int {
        // Any value getString accepts is tried, so a number stored as a colour also reaches
        // parseColor and fails there into the default. A missing key gives defaultValue at once,
        // without a log line.
        val text = getString<String?>(node, key, null) ?: return defaultValue
        return try {
            // trim lets " #FF0000 " parse. parseColor throws IllegalArgumentException on text it
            // cannot read; the catch below turns that into a logged warning and defaultValue, so
            // the exception does not reach the caller.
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

    /**
     * Unlike the font getters further down, this returns null instead of a model when the root has
     * no defaultfont object, so a caller can tell an unset default font from a set one.
     */
    @JvmStatic
    fun getDefaultfont(): GBSettingsFont? =
        getObject(getDocument(), "defaultfont")?.let { GBSettingsFont(it) }

    /**
     * The document value is taken as dp through getInt, so a numeric text such as "16" works too.
     * With convertDpToPx it is multiplied by the screen density and rounded: 16 at density 2.625
     * gives 42.0, so 42; 10 at density 1.5 gives 15. defaultValue goes through the same multiply,
     * so it is also read as dp.
     */
    @JvmStatic
    fun getDimension(node: JsonNode?, key: String?, defaultValue: Int, convertDpToPx: Boolean): Int {
        val value = getInt(node, key, defaultValue)
        if (!convertDpToPx) return value
        return Math.round(value * GBApplication.getAppResources().displayMetrics.density)
    }

    /** The whole settings document (an empty node until one is loaded). */
    @JvmStatic
    fun getDocument(): JsonNode {
        // Fast path: once the tree is held, it is returned without touching the assets.
        document?.let { return it }
        // The first reader loads the bundled asset. A failed load stores an empty MissingNode, so
        // later calls do not retry the asset and every getter returns its defaults until
        // setSettingsJson supplies a document.
        val loaded = loadBundledSettings()
        document = loaded
        return loaded
    }

    /**
     * Maps the text at key of any node with typeWord BulletDisplayType; START_DATE when the key is
     * missing or names no constant.
     */
    @JvmStatic
    fun getEventBulletDisplay(node: JsonNode?, key: String?): SettingsConstants.BulletDisplayType =
        getEnum(getString<String?>(node, key, null), "BulletDisplayType", SettingsConstants.BulletDisplayType.START_DATE)

    /**
     * Numbers come back as floats, and texts are trimmed and parsed: "0.5 " gives 0.5f, "1e2"
     * gives 100f. Booleans, objects, arrays or text that is no number give defaultValue.
     */
    @JvmStatic
    fun getFloat(node: JsonNode?, key: String?, defaultValue: Float): Float {
        val value = getValue(node, key) ?: return defaultValue
        return when {
            value.isNumber -> value.floatValue()
            value.isTextual -> value.textValue().trim().toFloatOrNull() ?: defaultValue
            else -> defaultValue
        }
    }

    /**
     * Root of nearly every named getter. It is null when the document has no gbsettings object,
     * and then every getter built on it falls back to its default, because each helper accepts a
     * null node.
     */
    @JvmStatic
    fun getGbsettings(): JsonNode? = getObject(getDocument(), "gbsettings")

    /** gbsettings → ads → appopen → minbackgroundtime: seconds in background before a new app open ad. */
    @JvmStatic
    fun getGbsettingsAdsAppopenMinbackgroundtime(): Int =
        getInt(getObject(getObject(getGbsettings(), "ads"), "appopen"), "minbackgroundtime", 0)

    /**
     * Each ads strategy entry names its own unit ids; this reads appopenid of the entry at index,
     * null when the entry or the id is missing or index is past the end.
     */
    @JvmStatic
    fun getGbsettingsAdsStrategyAppopenid(index: Int): String? =
        getString<String?>(getAdsStrategyItem(index), "appopenid", null)

    /**
     * Same entry lookup as the app-open id, with key bannerid.
     */
    @JvmStatic
    fun getGbsettingsAdsStrategyBannerid(index: Int): String? =
        getString<String?>(getAdsStrategyItem(index), "bannerid", null)

    /** gbsettings → ads → strategy: the ad networks to try, in order. */
    @JvmStatic
    fun getGbsettingsAdsStrategyCount(): Int =
        getObject(getObject(getGbsettings(), "ads"), "strategy")?.size() ?: 0

    /**
     * Same entry lookup, key nativeid; null when unset.
     */
    @JvmStatic
    fun getGbsettingsAdsStrategyNativeid(index: Int): String? =
        getString<String?>(getAdsStrategyItem(index), "nativeid", null)

    /**
     * The entry's type text is mapped with typeWord AdType, so "GBAdType<Name>" becomes the
     * constant NAME; UNKNOWN when the entry, the key or a matching constant is missing.
     */
    @JvmStatic
    fun getGbsettingsAdsStrategyType(index: Int): SettingsConstants.AdType =
        getEnum(getString<String?>(getAdsStrategyItem(index), "type", null), "AdType", SettingsConstants.AdType.UNKNOWN)

    /** The app-wide infos line format of articles ("[DATE] - [AUTHOR]"…), or null. */
    @JvmStatic
    fun getGbsettingsArticleinfoscontenttype(): String? = getString<String?>(getGbsettings(), "articleinfoscontenttype", null)

    /**
     * level 1 reads gbsettings → button → level1. GBSettingsButton is built even when that node is
     * null, so callers always get a model and the model decides what a missing style means.
     */
    @JvmStatic
    fun getGbsettingsButtonLevelObject(level: Int): GBSettingsButton =
        GBSettingsButton(getObject(getObject(getGbsettings(), "button"), "level$level"))

    /**
     * Same typeWord as getButtonstyleV2 but a different enum and default (SQUARE_NORMAL), so one
     * document value can map to different constants in the two getters.
     */
    @JvmStatic
    fun getGbsettingsButtonstyle(): SettingsConstants.ButtonStyle =
        getEnum(getString<String?>(getGbsettings(), "buttonstyle", null), "ButtonStyleType", SettingsConstants.ButtonStyle.SQUARE_NORMAL)

    /**
     * A flag at the top of gbsettings; missing, null or non-flag values read as false.
     */
    @JvmStatic
    fun getGbsettingsChatpushenabled(): Boolean =
        getBool(getGbsettings(), "chatpushenabled", false)

    /**
     * path walks compilation → sharing, so authdisabled is read two objects below gbsettings;
     * false when any level is missing.
     */
    @JvmStatic
    fun getGbsettingsCompilationSharingAuthdisabled(): Boolean =
        getBool(path(getGbsettings(), "compilation", "sharing"), "authdisabled", false)

    /** gbsettings → consent → app → id: the app id the consent (TCF v2) form is requested for. */
    @JvmStatic
    fun getGbsettingsConsentAppId(): String? =
        getString<String?>(getObject(getObject(getGbsettings(), "consent"), "app"), "id", null)

    /**
     * Hands the raw text-field style node to callers instead of a model; null when design,
     * components, text or field is missing or not a container.
     */
    @JvmStatic
    fun getGbsettingsDesignComponentsTextFieldNode(): JsonNode? =
        path(getGbsettings(), "design", "components", "text", "field")

    /**
     * Colour 0, fully transparent, is the default here and in most colour getters below; a 0
     * result cannot be told apart from a document value of #00000000.
     */
    @JvmStatic
    fun getGbsettingsLoadmoreTextcolor(): Int =
        getColor(path(getGbsettings(), "loadmore"), "textcolor", 0)

    /**
     * path with a single key gives the same node as getObject(…, "login").
     */
    @JvmStatic
    fun getGbsettingsLoginAutofilllogin(): Boolean =
        getBool(path(getGbsettings(), "login"), "autofilllogin", false)

    /**
     * Login screen background; 0 when unset or unreadable as a colour.
     */
    @JvmStatic
    fun getGbsettingsLoginBackgroundcolor(): Int =
        getColor(path(getGbsettings(), "login"), "backgroundcolor", 0)

    /**
     * The gradient model is built from the backgroundcolorgradient node, or from null when login
     * or the key is missing.
     */
    @JvmStatic
    fun getGbsettingsLoginBackgroundcolorgradient(): GBSettingsGradient =
        GBSettingsGradient(getObject(path(getGbsettings(), "login"), "backgroundcolorgradient"))

    /**
     * Missing text gives an empty string, not null, so callers can use it directly.
     */
    @JvmStatic
    fun getGbsettingsLoginBaseline(): String =
        getString(path(getGbsettings(), "login"), "baseline", "")

    /**
     * Font model for the baseline text under login → baselinefont.
     */
    @JvmStatic
    fun getGbsettingsLoginBaselinefont(): GBSettingsFont =
        GBSettingsFont(getObject(path(getGbsettings(), "login"), "baselinefont"))

    /**
     * Image address under login → effectbackgroundimage → imageurl; null when unset.
     */
    @JvmStatic
    fun getGbsettingsLoginEffectbackgroundimageImageurl(): String? =
        getString<String?>(path(getGbsettings(), "login", "effectbackgroundimage"), "imageurl", null)

    @JvmStatic
    fun getGbsettingsLoginFacebookenabled(): Boolean =
        getBool(path(getGbsettings(), "login"), "facebookenabled", false)

    /**
     * Walks login → forgot → password → field, so the forgot-password field style sits three
     * objects below login.
     */
    @JvmStatic
    fun getGbsettingsLoginForgotPasswordField(): GBSettingsField =
        GBSettingsField(getObject(path(getGbsettings(), "login", "forgot", "password"), "field"))

    /**
     * Reads login → login → applebuttonborderenabled: a login object nested inside the login
     * object.
     */
    @JvmStatic
    fun getGbsettingsLoginLoginApplebuttonborderenabled(): Boolean =
        getBool(path(getGbsettings(), "login", "login"), "applebuttonborderenabled", false)

    /**
     * An integer; a numeric text such as "2" is parsed, anything else gives 0.
     */
    @JvmStatic
    fun getGbsettingsLoginLoginapplebuttontype(): Int =
        getInt(path(getGbsettings(), "login"), "loginapplebuttontype", 0)

    @JvmStatic
    fun getGbsettingsLoginLoginbutton(): GBSettingsButton =
        GBSettingsButton(getObject(path(getGbsettings(), "login"), "loginbutton"))

    /**
     * The caller's defaultValue is returned whenever the key is missing or holds an object or
     * array; a number or boolean comes back as its text.
     */
    @JvmStatic
    fun getGbsettingsLoginLoginbuttontext(defaultValue: String): String =
        getString(path(getGbsettings(), "login"), "loginbuttontext", defaultValue)

    /**
     * Field style at login → login → field.
     */
    @JvmStatic
    fun getGbsettingsLoginLoginField(): GBSettingsField =
        GBSettingsField(getObject(path(getGbsettings(), "login", "login"), "field"))

    /**
     * Logo address at login → logo → imageurl; null when the logo object or address is missing.
     */
    @JvmStatic
    fun getGbsettingsLoginLogoImageurl(): String? =
        getString<String?>(path(getGbsettings(), "login", "logo"), "imageurl", null)

    @JvmStatic
    fun getGbsettingsLoginPasswordcancelbutton(): GBSettingsButton =
        GBSettingsButton(getObject(path(getGbsettings(), "login"), "passwordcancelbutton"))

    /**
     * Field style at login → password → field.
     */
    @JvmStatic
    fun getGbsettingsLoginPasswordField(): GBSettingsField =
        GBSettingsField(getObject(path(getGbsettings(), "login", "password"), "field"))

    @JvmStatic
    fun getGbsettingsLoginPasswordsavebutton(): GBSettingsButton =
        GBSettingsButton(getObject(path(getGbsettings(), "login"), "passwordsavebutton"))

    /**
     * Same fallback rule as the login button text, key signinbuttontext.
     */
    @JvmStatic
    fun getGbsettingsLoginSigninbuttontext(defaultValue: String): String =
        getString(path(getGbsettings(), "login"), "signinbuttontext", defaultValue)

    /**
     * sign → up → button: the words of the sign-up keys are split into nested objects.
     */
    @JvmStatic
    fun getGbsettingsLoginSignUpButton(): GBSettingsButton =
        GBSettingsButton(getObject(path(getGbsettings(), "login", "sign", "up"), "button"))

    /**
     * Date picker style at login → sign → up → date → picker, built as a field model.
     */
    @JvmStatic
    fun getGbsettingsLoginSignUpDatePicker(): GBSettingsField =
        GBSettingsField(getObject(path(getGbsettings(), "login", "sign", "up", "date"), "picker"))

    /**
     * Flag directly under login; false when unset.
     */
    @JvmStatic
    fun getGbsettingsLoginSignupenabled(): Boolean =
        getBool(path(getGbsettings(), "login"), "signupenabled", false)

    /**
     * Sign-up field styles follow the same sign → up pattern, one nested object per word.
     */
    @JvmStatic
    fun getGbsettingsLoginSignUpLoginField(): GBSettingsField =
        GBSettingsField(getObject(path(getGbsettings(), "login", "sign", "up", "login"), "field"))

    @JvmStatic
    fun getGbsettingsLoginSignUpNameField(): GBSettingsField =
        GBSettingsField(getObject(path(getGbsettings(), "login", "sign", "up", "name"), "field"))

    @JvmStatic
    fun getGbsettingsLoginSignUpPasswordField(): GBSettingsField =
        GBSettingsField(getObject(path(getGbsettings(), "login", "sign", "up", "password"), "field"))

    @JvmStatic
    fun getGbsettingsLoginSkipbutton(): GBSettingsButton =
        GBSettingsButton(getObject(path(getGbsettings(), "login"), "skipbutton"))

    /**
     * Template text at gbsettings → login → template with typeWord LoginTemplateType; LONG when
     * missing or unmatched.
     */
    @JvmStatic
    fun getGbsettingsLoginTemplate(): SettingsConstants.LoginTemplate =
        getEnum(getString<String?>(getObject(getGbsettings(), "login"), "template", null), "LoginTemplateType", SettingsConstants.LoginTemplate.LONG)

    /**
     * Terms text, empty when unset.
     */
    @JvmStatic
    fun getGbsettingsLoginTerms(): String =
        getString(path(getGbsettings(), "login"), "terms", "")

    @JvmStatic
    fun getGbsettingsLoginTextfont(): GBSettingsFont =
        GBSettingsFont(getObject(path(getGbsettings(), "login"), "textfont"))

    @JvmStatic
    fun getGbsettingsLoginTitle(): String =
        getString(path(getGbsettings(), "login"), "title", "")

    @JvmStatic
    fun getGbsettingsLoginTitlefont(): GBSettingsFont =
        GBSettingsFont(getObject(path(getGbsettings(), "login"), "titlefont"))

    /**
     * The gradient sits inside the title font object: login → titlefont → colorgradient.
     */
    @JvmStatic
    fun getGbsettingsLoginTitlefontColorgradient(): GBSettingsGradient =
        GBSettingsGradient(getObject(path(getGbsettings(), "login", "titlefont"), "colorgradient"))

    @JvmStatic
    fun getGbsettingsLoginTwitterenabled(): Boolean =
        getBool(path(getGbsettings(), "login"), "twitterenabled", false)

    /**
     * Button style for the home button shown to users who are not authorised.
     */
    @JvmStatic
    fun getGbsettingsLoginUnauthorizedhomebutton(): GBSettingsButton =
        GBSettingsButton(getObject(path(getGbsettings(), "login"), "unauthorizedhomebutton"))

    /**
     * false unless unauthorizedhomebuttonenabled reads as true.
     */
    @JvmStatic
    fun getGbsettingsLoginUnauthorizedhomebuttonenabled(): Boolean =
        getBool(path(getGbsettings(), "login"), "unauthorizedhomebuttonenabled", false)

    @JvmStatic
    fun getGbsettingsLoginUnauthorizedsubtitle(): String =
        getString(path(getGbsettings(), "login"), "unauthorizedsubtitle", "")

    @JvmStatic
    fun getGbsettingsLoginUnauthorizedtitle(): String =
        getString(path(getGbsettings(), "login"), "unauthorizedtitle", "")

    /**
     * Raw format text of the map infos line, null when unset.
     */
    @JvmStatic
    fun getGbsettingsMapinfoscontenttype(): String? = getString<String?>(getGbsettings(), "mapinfoscontenttype", null)

    /**
     * App-wide margin, read by margin() below: 0 when unset, otherwise dp, or pixels through
     * UiUtils.convertDpToPixel when convertDpToPx.
     */
    @JvmStatic
    fun getGbsettingsMarginBottom(convertDpToPx: Boolean): Int =
        margin("bottom", convertDpToPx)

    @JvmStatic
    fun getGbsettingsMarginLeft(convertDpToPx: Boolean): Int =
        margin("left", convertDpToPx)

    @JvmStatic
    fun getGbsettingsMarginRight(convertDpToPx: Boolean): Int =
        margin("right", convertDpToPx)

    @JvmStatic
    fun getGbsettingsMarginTop(convertDpToPx: Boolean): Int =
        margin("top", convertDpToPx)

    /**
     * Three-key walk restricted → content → background; each level must be a container or the
     * colour falls back to 0.
     */
    @JvmStatic
    fun getGbsettingsRestrictedContentBackgroundColor(): Int =
        getColor(path(getGbsettings(), "restricted", "content", "background"), "color", 0)

    /**
     * Gradient at restricted → content → background → color → gradient; here color is an object,
     * while the previous getter reads a color value beside it.
     */
    @JvmStatic
    fun getGbsettingsRestrictedContentBackgroundColorGradient(): GBSettingsGradient =
        GBSettingsGradient(getObject(path(getGbsettings(), "restricted", "content", "background", "color"), "gradient"))

    @JvmStatic
    fun getGbsettingsRestrictedContentLoginButton(): GBSettingsButton =
        GBSettingsButton(getObject(path(getGbsettings(), "restricted", "content", "login"), "button"))

    /**
     * obstrusive is read with that exact spelling.
     */
    @JvmStatic
    fun getGbsettingsRestrictedContentObstrusiveBackgroundColor(): Int =
        getColor(path(getGbsettings(), "restricted", "content", "obstrusive", "background"), "color", 0)

    /**
     * Opacity defaults to 1 (opaque), unlike the 0 default of the colour beside it.
     */
    @JvmStatic
    fun getGbsettingsRestrictedContentObstrusiveBackgroundOpacity(): Float =
        getFloat(path(getGbsettings(), "restricted", "content", "obstrusive", "background"), "opacity", 1f)

    /**
     * Sticker colours sit five objects below gbsettings; any missing level gives 0.
     */
    @JvmStatic
    fun getGbsettingsRestrictedContentPremiumStickerBackgroundColor(): Int =
        getColor(path(getGbsettings(), "restricted", "content", "premium", "sticker", "background"), "color", 0)

    @JvmStatic
    fun getGbsettingsRestrictedContentPremiumStickerBackgroundColorGradient(): GBSettingsGradient =
        GBSettingsGradient(getObject(path(getGbsettings(), "restricted", "content", "premium", "sticker", "background", "color"), "gradient"))

    /**
     * Sticker detail text, empty when unset.
     */
    @JvmStatic
    fun getGbsettingsRestrictedContentPremiumStickerDetailText(): String =
        getString(path(getGbsettings(), "restricted", "content", "premium", "sticker", "detail"), "text", "")

    @JvmStatic
    fun getGbsettingsRestrictedContentPremiumStickerDetailTextFont(): GBSettingsFont =
        GBSettingsFont(getObject(path(getGbsettings(), "restricted", "content", "premium", "sticker", "detail", "text"), "font"))

    /**
     * Icon model built from premium → sticker → icon, or from null.
     */
    @JvmStatic
    fun getGbsettingsRestrictedContentPremiumStickerIcon(): GBIconImage =
        GBIconImage(getObject(path(getGbsettings(), "restricted", "content", "premium", "sticker"), "icon"))

    /**
     * The icon's colour sits inside the same icon object the previous getter hands to GBIconImage.
     */
    @JvmStatic
    fun getGbsettingsRestrictedContentPremiumStickerIconColor(): Int =
        getColor(path(getGbsettings(), "restricted", "content", "premium", "sticker", "icon"), "color", 0)

    @JvmStatic
    fun getGbsettingsRestrictedContentPremiumStickerIconColorGradient(): GBSettingsGradient =
        GBSettingsGradient(getObject(path(getGbsettings(), "restricted", "content", "premium", "sticker", "icon", "color"), "gradient"))

    /**
     * Logo address, null when unset.
     */
    @JvmStatic
    fun getGbsettingsRestrictedContentPremiumStickerLogoUrl(): String? =
        getString<String?>(path(getGbsettings(), "restricted", "content", "premium", "sticker", "logo"), "url", null)

    /**
     * Raw shape text; getPremiumStickerShape turns it into an enum or null.
     */
    @JvmStatic
    fun getGbsettingsRestrictedContentPremiumStickerShape(): String? =
        getString<String?>(path(getGbsettings(), "restricted", "content", "premium", "sticker"), "shape", null)

    /**
     * show → icon: the flag sits under a show object, not in a flat showicon key.
     */
    @JvmStatic
    fun getGbsettingsRestrictedContentPremiumStickerShowIcon(): Boolean =
        getBool(path(getGbsettings(), "restricted", "content", "premium", "sticker", "show"), "icon", false)

    /**
     * Radius as a float, 0 when unset.
     */
    @JvmStatic
    fun getGbsettingsRestrictedContentRadius(): Float =
        getFloat(path(getGbsettings(), "restricted", "content"), "radius", 0f)

    /**
     * Raw shape text; getRestrictedContentShape maps it with SHARP as the default.
     */
    @JvmStatic
    fun getGbsettingsRestrictedContentShape(): String? =
        getString<String?>(path(getGbsettings(), "restricted", "content"), "shape", null)

    @JvmStatic
    fun getGbsettingsRestrictedContentSubscriptionButton(): GBSettingsButton =
        GBSettingsButton(getObject(path(getGbsettings(), "restricted", "content", "subscription"), "button"))

    @JvmStatic
    fun getGbsettingsRestrictedContentSubtitleFont(): GBSettingsFont =
        GBSettingsFont(getObject(path(getGbsettings(), "restricted", "content", "subtitle"), "font"))

    @JvmStatic
    fun getGbsettingsRestrictedContentSubtitleText(): String =
        getString(path(getGbsettings(), "restricted", "content", "subtitle"), "text", "")

    @JvmStatic
    fun getGbsettingsRestrictedContentTitleFont(): GBSettingsFont =
        GBSettingsFont(getObject(path(getGbsettings(), "restricted", "content", "title"), "font"))

    @JvmStatic
    fun getGbsettingsRestrictedContentTitleText(): String =
        getString(path(getGbsettings(), "restricted", "content", "title"), "text", "")

    /**
     * Null when root, scratch or controllerurl is missing.
     */
    @JvmStatic
    fun getGbsettingsRootScratchControllerurl(): String? =
        getString<String?>(path(getGbsettings(), "root", "scratch"), "controllerurl", null)

    /** Ids of the sections the root lists: gbsettings → root → sections. */
    @JvmStatic
    fun getGbsettingsRootSections(): Array<String> = getStringArray(getObject(getGbsettings(), "root"), "sections")

    /** The root menu: gbsettings → root → type ("GBBrowsingModeTypeTabbar" → BROWSING_MODE_TABBAR). */
    @JvmStatic
    fun getGbsettingsRootType(): BrowsingSettings.GBBrowsingModeType =
        getEnum(getString<String?>(getObject(getGbsettings(), "root"), "type", null), "Type",
            BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_TABBAR)

    /**
     * This passes the buybutton node found by path straight to GBSettingsButton, without the final
     * getObject step its neighbours use.
     */
    @JvmStatic
    fun getGbsettingsSectionDetaiBuybutton(sectionId: String?): GBSettingsButton =
        GBSettingsButton(path(getGbsettingsSections(sectionId), "detail", "buybutton"))

    @JvmStatic
    fun getGbsettingsSectionDetailActionbutton(sectionId: String?): GBSettingsButton =
        GBSettingsButton(getObject(path(getGbsettingsSections(sectionId), "detail"), "actionbutton"))

    /**
     * Section getters start at getGbsettingsSections(sectionId), which is null for a null or
     * unknown id, so each falls back to its default for such an id.
     */
    @JvmStatic
    fun getGbsettingsSectionDetailBackgroundopacity(sectionId: String?): Float =
        getFloat(path(getGbsettingsSections(sectionId), "detail"), "backgroundopacity", 1f)

    /**
     * Border colour of detail screens; 0 when unset.
     */
    @JvmStatic
    fun getGbsettingsSectionDetailBordercolor(sectionId: String?): Int =
        getColor(path(getGbsettingsSections(sectionId), "detail"), "bordercolor", 0)

    @JvmStatic
    fun getGbsettingsSectionDetailBrowsewebsite(sectionId: String?): String =
        getString(path(getGbsettingsSections(sectionId), "detail"), "browsewebsite", "")

    @JvmStatic
    fun getGbsettingsSectionDetailButtonbackgroundcolor(sectionId: String?): Int =
        getColor(path(getGbsettingsSections(sectionId), "detail"), "buttonbackgroundcolor", 0)

    /**
     * getObject with one key and path with one key give the same node here; both forms appear in
     * these getters.
     */
    @JvmStatic
    fun getGbsettingsSectionDetailClickphotodisabled(sectionId: String?): Boolean =
        getBool(getObject(getGbsettingsSections(sectionId), "detail"), "clickphotodisabled", false)

    @JvmStatic
    fun getGbsettingsSectionDetailCoverbordersenabled(sectionId: String?): Boolean =
        getBool(path(getGbsettingsSections(sectionId), "detail"), "coverbordersenabled", false)

    /**
     * A flag, not a size: cover → radius is read with getBool, so a number there counts as true
     * when non-zero.
     */
    @JvmStatic
    fun getGbsettingsSectionDetailCoverRadius(sectionId: String?): Boolean =
        getBool(path(getGbsettingsSections(sectionId), "detail", "cover"), "radius", false)

    /**
     * CSS text, empty when unset.
     */
    @JvmStatic
    fun getGbsettingsSectionDetailCustomcss(sectionId: String?): String =
        getString(path(getGbsettingsSections(sectionId), "detail"), "customcss", "")

    @JvmStatic
    fun getGbsettingsSectionDetailDatefont(sectionId: String?): GBSettingsFont =
        GBSettingsFont(getObject(path(getGbsettingsSections(sectionId), "detail"), "datefont"))

    @JvmStatic
    fun getGbsettingsSectionDetailDisablediaporama(sectionId: String?): Boolean =
        getBool(getObject(getGbsettingsSections(sectionId), "detail"), "disablediaporama", false)

    @JvmStatic
    fun getGbsettingsSectionDetailEntitledfont(sectionId: String?): GBSettingsFont =
        GBSettingsFont(getObject(path(getGbsettingsSections(sectionId), "detail"), "entitledfont"))

    @JvmStatic
    fun getGbsettingsSectionDetailEqualizerColor(sectionId: String?): Int =
        getColor(path(getGbsettingsSections(sectionId), "detail", "equalizer"), "color", 0)

    /**
     * equalizer → enabled under detail; false when unset.
     */
    @JvmStatic
    fun getGbsettingsSectionDetailEqualizerEnabled(sectionId: String?): Boolean =
        getBool(path(getGbsettingsSections(sectionId), "detail", "equalizer"), "enabled", false)

    /**
     * Opacity defaults to 1.
     */
    @JvmStatic
    fun getGbsettingsSectionDetailEqualizerOpacity(sectionId: String?): Float =
        getFloat(path(getGbsettingsSections(sectionId), "detail", "equalizer"), "opacity", 1f)

    @JvmStatic
    fun getGbsettingsSectionDetailHidegradient(sectionId: String?): Boolean =
        getBool(path(getGbsettingsSections(sectionId), "detail"), "hidegradient", false)

    @JvmStatic
    fun getGbsettingsSectionDetailInfosfont(sectionId: String?): GBSettingsFont =
        GBSettingsFont(getObject(path(getGbsettingsSections(sectionId), "detail"), "infosfont"))

    @JvmStatic
    fun getGbsettingsSectionDetailLinkcolor(sectionId: String?): Int =
        getColor(path(getGbsettingsSections(sectionId), "detail"), "linkcolor", 0)

    /**
     * Same detail object, read through getObject instead of path.
     */
    @JvmStatic
    fun getGbsettingsSectionDetailListbackgroundcolor(sectionId: String?): Int =
        getColor(getObject(getGbsettingsSections(sectionId), "detail"), "listbackgroundcolor", 0)

    @JvmStatic
    fun getGbsettingsSectionDetailListbackgroundopacity(sectionId: String?): Float =
        getFloat(getObject(getGbsettingsSections(sectionId), "detail"), "listbackgroundopacity", 1f)

    /**
     * White is the default here, unlike the 0 of most colours.
     */
    @JvmStatic
    fun getGbsettingsSectionDetailMiniplayerbackgroundcolor(sectionId: String?): Int =
        getColor(path(getGbsettingsSections(sectionId), "detail"), "miniplayerbackgroundcolor", Color.WHITE)

    @JvmStatic
    fun getGbsettingsSectionDetailOverlaycolor(sectionId: String?): Int =
        getColor(path(getGbsettingsSections(sectionId), "detail"), "overlaycolor", 0)

    /**
     * Black by default.
     */
    @JvmStatic
    fun getGbsettingsSectionDetailPlayertintcolor(sectionId: String?): Int =
        getColor(path(getGbsettingsSections(sectionId), "detail"), "playertintcolor", Color.BLACK)

    @JvmStatic
    fun getGbsettingsSectionDetailProfilephotoasbanner(sectionId: String?): Boolean =
        getBool(path(getGbsettingsSections(sectionId), "detail"), "profilephotoasbanner", false)

    /**
     * Five-key walk detail → see → route → button → disabled.
     */
    @JvmStatic
    fun getGbsettingsSectionDetailSeeRouteButtonDisabled(sectionId: String?): Boolean =
        getBool(path(getGbsettingsSections(sectionId), "detail", "see", "route", "button"), "disabled", false)

    @JvmStatic
    fun getGbsettingsSectionDetailSubtitlefont(sectionId: String?): GBSettingsFont =
        GBSettingsFont(getObject(path(getGbsettingsSections(sectionId), "detail"), "subtitlefont"))

    /**
     * Alignment text such as "left"; convertHorizontalSettingsAlignToGravity turns it into a
     * gravity, and any other text there gives its default gravity.
     */
    @JvmStatic
    fun getGbsettingsSectionDetailSubtitlefontAlign(sectionId: String?): String =
        getString(path(getGbsettingsSections(sectionId), "detail", "subtitlefont"), "align", "")

    /** Template of the section's detail screens: gbsettings → sections → <id> → detail → template. */
    @JvmStatic
    fun getGbsettingsSectionDetailTemplate(sectionId: String?): SettingsConstants.TemplateType =
        getEnum(getString<String?>(getObject(getGbsettingsSections(sectionId), "detail"), "template", null), "TemplateType",
            SettingsConstants.TemplateType.UNKNOWN)

    /**
     * When datelocalisation or its key is missing, these return fixed date patterns, not formatted
     * dates: "HH:mm" here, "dd/MM/yyyy" below.
     */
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

    /**
     * Login type with typeWord UserApiType; CLASSIC when unset.
     */
    @JvmStatic
    fun getGbsettingsLoginType(): SettingsConstants.UserApiType =
        getEnum(getString<String?>(getObject(getGbsettings(), "login"), "type", null), "UserApiType", SettingsConstants.UserApiType.CLASSIC)

    @JvmStatic
    @JvmOverloads
    fun getGbsettingsSectionDetailBackgroundcolor(sectionId: String?, defaultValue: Int = Color.WHITE): Int =
        getColor(getObject(getGbsettingsSections(sectionId), "detail"), "backgroundcolor", defaultValue)

    /**
     * typeWord ArticleContentTemplateType: "GBArticleContentTemplateType<Name>" becomes NAME;
     * UNKNOWN otherwise.
     */
    @JvmStatic
    fun getGbsettingsSectionDetailContenttemplate(sectionId: String?): SettingsConstants.ContentTemplateType =
        getEnum(getString<String?>(getObject(getGbsettingsSections(sectionId), "detail"), "contenttemplate", null),
            "ArticleContentTemplateType", SettingsConstants.ContentTemplateType.UNKNOWN)

    /**
     * Pattern text with [CURRENT] and [TOTAL] placeholders, returned unchanged when unset; filling
     * them in is left to the caller.
     */
    @JvmStatic
    fun getGbsettingsSectionDetailNavbartitletoken(sectionId: String?): String =
        getString(getObject(getGbsettingsSections(sectionId), "detail"), "navbartitletoken", "[CURRENT]/[TOTAL]")

    /**
     * false unless shownavbartitle is set.
     */
    @JvmStatic
    fun getGbsettingsSectionDetailShownavbartitle(sectionId: String?): Boolean =
        getBool(getObject(getGbsettingsSections(sectionId), "detail"), "shownavbartitle", false)

    @JvmStatic
    fun getGbsettingsSectionDetailTextfont(sectionId: String?): GBSettingsFont =
        GBSettingsFont(getObject(path(getGbsettingsSections(sectionId), "detail"), "textfont"))

    @JvmStatic
    fun getGbsettingsSectionDetailTextfontAlign(sectionId: String?): String =
        getString(path(getGbsettingsSections(sectionId), "detail", "textfont"), "align", "")

    @JvmStatic
    fun getGbsettingsSectionDetailTitlefont(sectionId: String?): GBSettingsFont =
        GBSettingsFont(getObject(path(getGbsettingsSections(sectionId), "detail"), "titlefont"))

    @JvmStatic
    fun getGbsettingsSectionDetailTitlefontAlign(sectionId: String?): String =
        getString(path(getGbsettingsSections(sectionId), "detail", "titlefont"), "align", "")

    /**
     * White by default.
     */
    @JvmStatic
    fun getGbsettingsSectionDetailToolbarBackgroundcolor(sectionId: String?): Int =
        getColor(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "toolbar"), "backgroundcolor", Color.WHITE)

    /** Indexes of the toolbar's buttons (detail → toolbar → buttons) whose "enabled" is true. */
    @JvmStatic
    fun getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(sectionId: String?): List<Int> {
        // buttons may be an array or an object; get(int) returns null on an object and past the
        // end, and getBool turns null into false.
        val buttons = getObject(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "toolbar"), "buttons")
        // Example: [{enabled:true},{enabled:"false"},{enabled:1}] gives [0, 2]. A missing buttons
        // node gives a size of 0 and an empty list.
        return (0 until (buttons?.size() ?: 0)).filter { getBool(buttons?.get(it), "enabled", false) }
    }

    /**
     * Reads buttons[index] → type with plain get, so a buttons node that is no array gives null
     * and then UNKNOWN.
     */
    @JvmStatic
    fun getGbsettingsSectionDetailToolbarButtonsType(sectionId: String?, index: Int): SettingsConstants.ToolbarButtonType =
        getEnum(getString<String?>(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "toolbar")?.get("buttons")?.get(index), "type", null),
            "ToolbarButtonType", SettingsConstants.ToolbarButtonType.UNKNOWN)

    /**
     * Dark grey by default.
     */
    @JvmStatic
    fun getGbsettingsSectionDetailToolbarIconcolor(sectionId: String?): Int =
        getColor(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "toolbar"), "iconcolor", Color.DKGRAY)

    /**
     * A fixed RGB default is used when iconselectedcolor is missing or unreadable.
     */
    @JvmStatic
    fun getGbsettingsSectionDetailToolbarIconselectedcolor(sectionId: String?): Int =
        getColor(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "toolbar"), "iconselectedcolor", Color.rgb(0xE5, 0x39, 0x35))

    /**
     * The three pager getters share getDetailToolbarPager; each falls back on its own when the
     * pager object is missing.
     */
    @JvmStatic
    fun getGbsettingsSectionDetailToolbarPagerBackgroundcolor(sectionId: String?): Int =
        getColor(getDetailToolbarPager(sectionId), "backgroundcolor", 0)

    /**
     * Opacity defaults to 1.
     */
    @JvmStatic
    fun getGbsettingsSectionDetailToolbarPagerBackgroundopacity(sectionId: String?): Float =
        getFloat(getDetailToolbarPager(sectionId), "backgroundopacity", 1f)

    @JvmStatic
    fun getGbsettingsSectionDetailToolbarPagerOncolor(sectionId: String?): Int =
        getColor(getDetailToolbarPager(sectionId), "oncolor", 0)

    /**
     * Flag under detail; false when unset.
     */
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

    /**
     * Flag read directly on the section object.
     */
    @JvmStatic
    fun getGbsettingsSectionDistancedisabled(sectionId: String?): Boolean =
        getBool(getGbsettingsSections(sectionId), "distancedisabled", false)

    /**
     * Null when unset.
     */
    @JvmStatic
    fun getGbsettingsSectionEndingurl(sectionId: String?): String? =
        getString<String?>(getGbsettingsSections(sectionId), "endingurl", null)

    /**
     * Null when unset.
     */
    @JvmStatic
    fun getGbsettingsSectionGeojsonurl(sectionId: String?): String? =
        getString<String?>(getGbsettingsSections(sectionId), "geojsonurl", null)

    /** Corner radius of the logo as a part of its width (0.5: a circle). */
    @JvmStatic
    fun getGbsettingsSectionLogoCornerRadius(sectionId: String?): Float =
        getFloat(getObject(getObject(getGbsettingsSections(sectionId), "logo"), "corner"), "radius", 0f)

    @JvmStatic
    fun getGbsettingsSectionMiniplayerbackgroundcolor(sectionId: String?): Int =
        getColor(getGbsettingsSections(sectionId), "miniplayerbackgroundcolor", Color.WHITE)

    /**
     * Link model built from redirectionlink, or from null when the section has none.
     */
    @JvmStatic
    fun getGbsettingsSectionRedirectionlink(sectionId: String?): GBLink =
        GBLink(getObject(getGbsettingsSections(sectionId), "redirectionlink"))

    /**
     * action → buttonbackgroundcolor, while the second and third colours sit one level deeper
     * under action → button.
     */
    @JvmStatic
    fun getGbsettingsSectionsActionButtonbackgroundcolor(sectionId: String?): Int =
        getColor(path(getGbsettingsSections(sectionId), "action"), "buttonbackgroundcolor", 0)

    @JvmStatic
    fun getGbsettingsSectionsActionButtonSecondbackgroundcolor(sectionId: String?): Int =
        getColor(path(getGbsettingsSections(sectionId), "action", "button"), "secondbackgroundcolor", 0)

    @JvmStatic
    fun getGbsettingsSectionsActionButtonThirdbackgroundcolor(sectionId: String?): Int =
        getColor(path(getGbsettingsSections(sectionId), "action", "button"), "thirdbackgroundcolor", 0)

    /**
     * Flat actioniconcolor key on the section.
     */
    @JvmStatic
    fun getGbsettingsSectionsActioniconcolor(sectionId: String?): Int =
        getColor(getGbsettingsSections(sectionId), "actioniconcolor", 0)

    /**
     * Font under actionscreens → confirmation → textfont.
     */
    @JvmStatic
    fun getGbsettingsSectionsActionscreensConfirmationTextfont(sectionId: String?): GBSettingsFont =
        GBSettingsFont(getObject(path(getGbsettingsSections(sectionId), "actionscreens", "confirmation"), "textfont"))

    /**
     * The QR code screen's button colours share actionscreens → qrcode.
     */
    @JvmStatic
    fun getGbsettingsSectionsActionscreensQrcodeButtonbackgroundcolor(sectionId: String?): Int =
        getColor(path(getGbsettingsSections(sectionId), "actionscreens", "qrcode"), "buttonbackgroundcolor", 0)

    @JvmStatic
    fun getGbsettingsSectionsActionscreensQrcodeButtonbackgroundcolorgradient(sectionId: String?): GBSettingsGradient =
        GBSettingsGradient(getObject(path(getGbsettingsSections(sectionId), "actionscreens", "qrcode"), "buttonbackgroundcolorgradient"))

    @JvmStatic
    fun getGbsettingsSectionsActionscreensQrcodeButtoncolor(sectionId: String?): Int =
        getColor(path(getGbsettingsSections(sectionId), "actionscreens", "qrcode"), "buttoncolor", 0)

    @JvmStatic
    fun getGbsettingsSectionsActionscreensQrcodeTitleFont(sectionId: String?): GBSettingsFont =
        GBSettingsFont(getObject(path(getGbsettingsSections(sectionId), "actionscreens", "qrcode", "title"), "font"))

    /**
     * false unless allowavatar reads as true.
     */
    @JvmStatic
    fun getGbsettingsSectionsAllowavatar(sectionId: String?): Boolean =
        getBool(getGbsettingsSections(sectionId), "allowavatar", false)

    /**
     * The app-settings icons share the appsettings object; each is built into GBIconImage even
     * when absent.
     */
    @JvmStatic
    fun getGbsettingsSectionsAppsettingsClearcacheicon(sectionId: String?): GBIconImage =
        GBIconImage(getObject(path(getGbsettingsSections(sectionId), "appsettings"), "clearcacheicon"))

    @JvmStatic
    fun getGbsettingsSectionsAppsettingsConsenticon(sectionId: String?): GBIconImage =
        GBIconImage(getObject(path(getGbsettingsSections(sectionId), "appsettings"), "consenticon"))

    @JvmStatic
    fun getGbsettingsSectionsAppsettingsDeletecacheicon(sectionId: String?): GBIconImage =
        GBIconImage(getObject(path(getGbsettingsSections(sectionId), "appsettings"), "deletecacheicon"))

    @JvmStatic
    fun getGbsettingsSectionsAppsettingsDistanceicon(sectionId: String?): GBIconImage =
        GBIconImage(getObject(path(getGbsettingsSections(sectionId), "appsettings"), "distanceicon"))

    /**
     * White by default.
     */
    @JvmStatic
    fun getGbsettingsSectionsAppsettingsListbackgroundcolor(sectionId: String?): Int =
        getColor(path(getGbsettingsSections(sectionId), "appsettings"), "listbackgroundcolor", Color.WHITE)

    /**
     * Black by default.
     */
    @JvmStatic
    fun getGbsettingsSectionsAppsettingsOptionselectedcolor(sectionId: String?): Int =
        getColor(path(getGbsettingsSections(sectionId), "appsettings"), "optionselectedcolor", Color.BLACK)

    @JvmStatic
    fun getGbsettingsSectionsAppsettingsTitlefont(sectionId: String?): GBSettingsFont =
        GBSettingsFont(getObject(path(getGbsettingsSections(sectionId), "appsettings"), "titlefont"))

    @JvmStatic
    fun getGbsettingsSectionsAutoplay(sectionId: String?): Boolean =
        getBool(getGbsettingsSections(sectionId), "autoplay", false)

    /**
     * Gradient model from the flat backgroundcolorgradient key.
     */
    @JvmStatic
    fun getGbsettingsSectionsBackgroundcolorgradient(sectionId: String?): GBSettingsGradient =
        GBSettingsGradient(getObject(getGbsettingsSections(sectionId), "backgroundcolorgradient"))

    /**
     * banner → background → color, beside the flat bannerbackgroundcolor key read by the next
     * getter; each reads only its own key.
     */
    @JvmStatic
    fun getGbsettingsSectionsBannerBackgroundColor(sectionId: String?): Int =
        getColor(path(getGbsettingsSections(sectionId), "banner", "background"), "color", 0)

    @JvmStatic
    fun getGbsettingsSectionsBannerbackgroundcolor(sectionId: String?): Int =
        getColor(getGbsettingsSections(sectionId), "bannerbackgroundcolor", 0)

    @JvmStatic
    fun getGbsettingsSectionsBannerinfosfont(sectionId: String?): GBSettingsFont =
        GBSettingsFont(getObject(getGbsettingsSections(sectionId), "bannerinfosfont"))

    @JvmStatic
    fun getGbsettingsSectionsBannersubtitlefont(sectionId: String?): GBSettingsFont =
        GBSettingsFont(getObject(getGbsettingsSections(sectionId), "bannersubtitlefont"))

    @JvmStatic
    fun getGbsettingsSectionsBannerTextFont(sectionId: String?): GBSettingsFont =
        GBSettingsFont(getObject(path(getGbsettingsSections(sectionId), "banner", "text"), "font"))

    @JvmStatic
    fun getGbsettingsSectionsBannertitlefont(sectionId: String?): GBSettingsFont =
        GBSettingsFont(getObject(getGbsettingsSections(sectionId), "bannertitlefont"))

    /**
     * blur → effect → enabled, while the next getter reads blur → enabled; the two flags are
     * separate.
     */
    @JvmStatic
    fun getGbsettingsSectionsBlurEffectEnabled(sectionId: String?): Boolean =
        getBool(path(getGbsettingsSections(sectionId), "blur", "effect"), "enabled", false)

    @JvmStatic
    fun getGbsettingsSectionsBlurEnabled(sectionId: String?): Boolean =
        getBool(path(getGbsettingsSections(sectionId), "blur"), "enabled", false)

    /**
     * Section-level bullet display under bullet → display; START_DATE when unset.
     */
    @JvmStatic
    fun getGbsettingsSectionsBulletDisplay(sectionId: String?): SettingsConstants.BulletDisplayType =
        getEnum(getString<String?>(path(getGbsettingsSections(sectionId), "bullet"), "display", null), "BulletDisplayType", SettingsConstants.BulletDisplayType.START_DATE)

    @JvmStatic
    fun getGbsettingsSectionsButtonbackgroundcolor(sectionId: String?): Int =
        getColor(getGbsettingsSections(sectionId), "buttonbackgroundcolor", 0)

    /**
     * Gradient model from the flat buttonbackgroundcolorgradient key.
     */
    @JvmStatic
    fun getGbsettingsSectionsButtonbackgroundcolorgradient(sectionId: String?): GBSettingsGradient =
        GBSettingsGradient(getObject(getGbsettingsSections(sectionId), "buttonbackgroundcolorgradient"))

    @JvmStatic
    fun getGbsettingsSectionsButtoncolor(sectionId: String?): Int =
        getColor(getGbsettingsSections(sectionId), "buttoncolor", 0)

    /**
     * Button model for buy → button.
     */
    @JvmStatic
    fun getGbsettingsSectionsBuyButton(sectionId: String?): GBSettingsButton =
        GBSettingsButton(getObject(path(getGbsettingsSections(sectionId), "buy"), "button"))

    /**
     * buy → button → enabled lives inside the same object that getGbsettingsSectionsBuyButton
     * turns into a button model.
     */
    @JvmStatic
    fun getGbsettingsSectionsBuyButtonEnabled(sectionId: String?): Boolean =
        getBool(path(getGbsettingsSections(sectionId), "buy", "button"), "enabled", false)

    /**
     * Circle category colours share categories → circle; 0 when unset.
     */
    @JvmStatic
    fun getGbsettingsSectionsCategoriesCircleBordercolor(sectionId: String?): Int =
        getColor(path(getGbsettingsSections(sectionId), "categories", "circle"), "bordercolor", 0)

    @JvmStatic
    fun getGbsettingsSectionsCategoriesCircleNormalbackgroundcolor(sectionId: String?): Int =
        getColor(path(getGbsettingsSections(sectionId), "categories", "circle"), "normalbackgroundcolor", 0)

    /**
     * Image address of the unselected circle, null when unset.
     */
    @JvmStatic
    fun getGbsettingsSectionsCategoriesCircleNormalbackgroundimageImageurl(sectionId: String?): String? =
        getString<String?>(path(getGbsettingsSections(sectionId), "categories", "circle", "normalbackgroundimage"), "imageurl", null)

    @JvmStatic
    fun getGbsettingsSectionsCategoriesCircleSelectedbackgroundcolor(sectionId: String?): Int =
        getColor(path(getGbsettingsSections(sectionId), "categories", "circle"), "selectedbackgroundcolor", 0)

    @JvmStatic
    fun getGbsettingsSectionsCategoriesCircleSelectedbackgroundimageImageurl(sectionId: String?): String? =
        getString<String?>(path(getGbsettingsSections(sectionId), "categories", "circle", "selectedbackgroundimage"), "imageurl", null)

    @JvmStatic
    fun getGbsettingsSectionsCategoriesCircleTitlefont(sectionId: String?): GBSettingsFont =
        GBSettingsFont(getObject(path(getGbsettingsSections(sectionId), "categories", "circle"), "titlefont"))

    @JvmStatic
    fun getGbsettingsSectionsCategoriesCircleTitleselectedcolor(sectionId: String?): Int =
        getColor(path(getGbsettingsSections(sectionId), "categories", "circle"), "titleselectedcolor", 0)

    @JvmStatic
    fun getGbsettingsSectionsCategoriesDropdownBackgroundcolor(sectionId: String?): Int =
        getColor(path(getGbsettingsSections(sectionId), "categories", "dropdown"), "backgroundcolor", 0)

    /**
     * Opacity defaults to 1.
     */
    @JvmStatic
    fun getGbsettingsSectionsCategoriesDropdownOpacity(sectionId: String?): Float =
        getFloat(path(getGbsettingsSections(sectionId), "categories", "dropdown"), "opacity", 1f)

    @JvmStatic
    fun getGbsettingsSectionsCategoriesDropdownTitlefont(sectionId: String?): GBSettingsFont =
        GBSettingsFont(getObject(path(getGbsettingsSections(sectionId), "categories", "dropdown"), "titlefont"))

    @JvmStatic
    fun getGbsettingsSectionsCategoriesDropdownTitleselectedcolor(sectionId: String?): Int =
        getColor(path(getGbsettingsSections(sectionId), "categories", "dropdown"), "titleselectedcolor", 0)

    @JvmStatic
    fun getGbsettingsSectionsCategoriesIconcircleBackgroundcolor(sectionId: String?): Int =
        getColor(path(getGbsettingsSections(sectionId), "categories", "iconcircle"), "backgroundcolor", 0)

    @JvmStatic
    fun getGbsettingsSectionsCategoriesIconcircleNormaliconcolor(sectionId: String?): Int =
        getColor(path(getGbsettingsSections(sectionId), "categories", "iconcircle"), "normaliconcolor", 0)

    @JvmStatic
    fun getGbsettingsSectionsCategoriesIconcircleSelectediconcolor(sectionId: String?): Int =
        getColor(path(getGbsettingsSections(sectionId), "categories", "iconcircle"), "selectediconcolor", 0)

    /**
     * Title text, empty when unset.
     */
    @JvmStatic
    fun getGbsettingsSectionsCategoriesIconcircleTitle(sectionId: String?): String =
        getString(path(getGbsettingsSections(sectionId), "categories", "iconcircle"), "title", "")

    @JvmStatic
    fun getGbsettingsSectionsCategoriesIconcircleTitlefont(sectionId: String?): GBSettingsFont =
        GBSettingsFont(getObject(path(getGbsettingsSections(sectionId), "categories", "iconcircle"), "titlefont"))

    @JvmStatic
    fun getGbsettingsSectionsCellselectedcolor(sectionId: String?): Int =
        getColor(getGbsettingsSections(sectionId), "cellselectedcolor", 0)

    /**
     * Integer read through getInt, so numeric texts work; 0 when unset.
     */
    @JvmStatic
    fun getGbsettingsSectionsCesuresummary(sectionId: String?): Int =
        getInt(getGbsettingsSections(sectionId), "cesuresummary", 0)

    /**
     * Flag read with exactly this key spelling.
     */
    @JvmStatic
    fun getGbsettingsSectionsClosesectionsnsinishingstreaming(sectionId: String?): Boolean =
        getBool(getGbsettingsSections(sectionId), "closesectionsnsinishingstreaming", false)

    @JvmStatic
    fun getGbsettingsSectionsConfirmationbuttontext(sectionId: String?): String =
        getString(getGbsettingsSections(sectionId), "confirmationbuttontext", "")

    @JvmStatic
    fun getGbsettingsSectionsConfirmationmessage(sectionId: String?): String =
        getString(getGbsettingsSections(sectionId), "confirmationmessage", "")

    /**
     * typeWord FormsConfirmationType; NONE when unset.
     */
    @JvmStatic
    fun getGbsettingsSectionsConfirmationtype(sectionId: String?): SettingsConstants.FormsConfirmationType =
        getEnum(getString<String?>(getGbsettingsSections(sectionId), "confirmationtype", null), "FormsConfirmationType", SettingsConstants.FormsConfirmationType.NONE)

    @JvmStatic
    fun getGbsettingsSectionsContactIcon(sectionId: String?): GBIconImage =
        GBIconImage(getObject(path(getGbsettingsSections(sectionId), "contact"), "icon"))

    @JvmStatic
    fun getGbsettingsSectionsDatebackgroundcolor(sectionId: String?): Int =
        getColor(getGbsettingsSections(sectionId), "datebackgroundcolor", 0)

    @JvmStatic
    fun getGbsettingsSectionsDatebulletBackgroundColor(sectionId: String?): Int =
        getColor(path(getGbsettingsSections(sectionId), "datebullet", "background"), "color", 0)

    @JvmStatic
    fun getGbsettingsSectionsDatebulletBackgroundColorgradient(sectionId: String?): GBSettingsGradient =
        GBSettingsGradient(getObject(path(getGbsettingsSections(sectionId), "datebullet", "background"), "colorgradient"))

    @JvmStatic
    fun getGbsettingsSectionsDatebulletIconcolor(sectionId: String?): Int =
        getColor(path(getGbsettingsSections(sectionId), "datebullet"), "iconcolor", 0)

    @JvmStatic
    fun getGbsettingsSectionsDatebulletMainfont(sectionId: String?): GBSettingsFont =
        GBSettingsFont(getObject(path(getGbsettingsSections(sectionId), "datebullet"), "mainfont"))

    @JvmStatic
    fun getGbsettingsSectionsDatebulletSecondaryFont(sectionId: String?): GBSettingsFont =
        GBSettingsFont(getObject(path(getGbsettingsSections(sectionId), "datebullet", "secondary"), "font"))

    /**
     * Shape model for datebullet → shape.
     */
    @JvmStatic
    fun getGbsettingsSectionsDatebulletShape(sectionId: String?): GBSettingsShape =
        GBSettingsShape(getObject(path(getGbsettingsSections(sectionId), "datebullet"), "shape"))

    @JvmStatic
    fun getGbsettingsSectionsDateColor(sectionId: String?): Int =
        getColor(path(getGbsettingsSections(sectionId), "date"), "color", 0)

    /**
     * Date picker style at date → picker, built as a field model.
     */
    @JvmStatic
    fun getGbsettingsSectionsDatePicker(sectionId: String?): GBSettingsField =
        GBSettingsField(getObject(path(getGbsettingsSections(sectionId), "date"), "picker"))

    @JvmStatic
    fun getGbsettingsSectionsDefaultfillcolor(sectionId: String?): Int =
        getColor(getGbsettingsSections(sectionId), "defaultfillcolor", 0)

    /**
     * Opacity defaults to 1.
     */
    @JvmStatic
    fun getGbsettingsSectionsDefaultfillopacity(sectionId: String?): Float =
        getFloat(getGbsettingsSections(sectionId), "defaultfillopacity", 1f)

    /** -180 when the section sets no default map area (the maps read it so, as the widgets' getters do). */
    @JvmStatic
    fun getGbsettingsSectionsDefaultmapareaLat(sectionId: String?): Float =
        getFloat(path(getGbsettingsSections(sectionId), "defaultmaparea"), "lat", -180f)

    /**
     * Same -180 default as the latitude, so a missing area gives -180 for both.
     */
    @JvmStatic
    fun getGbsettingsSectionsDefaultmapareaLon(sectionId: String?): Float =
        getFloat(path(getGbsettingsSections(sectionId), "defaultmaparea"), "lon", -180f)

    /**
     * Zoom 0 when unset.
     */
    @JvmStatic
    fun getGbsettingsSectionsDefaultmapareaZoom(sectionId: String?): Int =
        getInt(path(getGbsettingsSections(sectionId), "defaultmaparea"), "zoom", 0)

    @JvmStatic
    fun getGbsettingsSectionsDefaultmarkercolor(sectionId: String?): Int =
        getColor(getGbsettingsSections(sectionId), "defaultmarkercolor", 0)

    @JvmStatic
    fun getGbsettingsSectionsDefaultpiniconcolor(sectionId: String?): Int =
        getColor(getGbsettingsSections(sectionId), "defaultpiniconcolor", 0)

    /**
     * Address under defaultpinicon → imageurl; null when unset.
     */
    @JvmStatic
    fun getGbsettingsSectionsDefaultpiniconImageurl(sectionId: String?): String? =
        getString<String?>(path(getGbsettingsSections(sectionId), "defaultpinicon"), "imageurl", null)

    @JvmStatic
    fun getGbsettingsSectionsDefaultstrokecolor(sectionId: String?): Int =
        getColor(getGbsettingsSections(sectionId), "defaultstrokecolor", 0)

    @JvmStatic
    fun getGbsettingsSectionsDefaultstrokeopacity(sectionId: String?): Float =
        getFloat(getGbsettingsSections(sectionId), "defaultstrokeopacity", 1f)

    /**
     * Integer stroke width, 0 when unset.
     */
    @JvmStatic
    fun getGbsettingsSectionsDefaultstrokewidth(sectionId: String?): Int =
        getInt(getGbsettingsSections(sectionId), "defaultstrokewidth", 0)

    /**
     * Template text at detail → content → bottom → template, empty when unset.
     */
    @JvmStatic
    fun getGbsettingsSectionsDetailContentBottomTemplate(sectionId: String?): String =
        getString(path(getGbsettingsSections(sectionId), "detail", "content", "bottom"), "template", "")

    /**
     * Reads detail → conten → top → template with that exact key.
     */
    @JvmStatic
    fun getGbsettingsSectionsDetailContenTopTemplate(sectionId: String?): String =
        getString(path(getGbsettingsSections(sectionId), "detail", "conten", "top"), "template", "")

    /**
     * The caller's defaultValue is returned when detail → infosbottom → template is missing.
     */
    @JvmStatic
    fun getGbsettingsSectionsDetailInfosbottomTemplate(sectionId: String?, defaultValue: String): String =
        getString(path(getGbsettingsSections(sectionId), "detail", "infosbottom"), "template", defaultValue)

    @JvmStatic
    fun getGbsettingsSectionsDetailLinkfont(sectionId: String?): GBSettingsFont =
        GBSettingsFont(getObject(path(getGbsettingsSections(sectionId), "detail"), "linkfont"))

    /**
     * Field style at detail → name → field.
     */
    @JvmStatic
    fun getGbsettingsSectionsDetailNameField(sectionId: String?): GBSettingsField =
        GBSettingsField(getObject(path(getGbsettingsSections(sectionId), "detail", "name"), "field"))

    /**
     * Colours of the quote icons sit in numbered objects, quoteicon1 and quoteicon2.
     */
    @JvmStatic
    fun getGbsettingsSectionsDetailQuoteicon1Normalcolor(sectionId: String?): Int =
        getColor(path(getGbsettingsSections(sectionId), "detail", "quoteicon1"), "normalcolor", 0)

    @JvmStatic
    fun getGbsettingsSectionsDetailQuoteicon2Normalcolor(sectionId: String?): Int =
        getColor(path(getGbsettingsSections(sectionId), "detail", "quoteicon2"), "normalcolor", 0)

    @JvmStatic
    fun getGbsettingsSectionsDetailRecipientBackgroundcolor(sectionId: String?): Int =
        getColor(path(getGbsettingsSections(sectionId), "detail", "recipient"), "backgroundcolor", 0)

    /**
     * Opacity defaults to 1.
     */
    @JvmStatic
    fun getGbsettingsSectionsDetailRecipientBackgroundopacity(sectionId: String?): Float =
        getFloat(path(getGbsettingsSections(sectionId), "detail", "recipient"), "backgroundopacity", 1f)

    @JvmStatic
    fun getGbsettingsSectionsDetailRecipientInfosfontcolor(sectionId: String?): Int =
        getColor(path(getGbsettingsSections(sectionId), "detail", "recipient"), "infosfontcolor", 0)

    @JvmStatic
    fun getGbsettingsSectionsDetailRecipientTextFont(sectionId: String?): GBSettingsFont =
        GBSettingsFont(getObject(path(getGbsettingsSections(sectionId), "detail", "recipient", "text"), "font"))

    @JvmStatic
    fun getGbsettingsSectionsDetailReplyiconNormalcolor(sectionId: String?): Int =
        getColor(path(getGbsettingsSections(sectionId), "detail", "replyicon"), "normalcolor", 0)

    @JvmStatic
    fun getGbsettingsSectionsDetailRetweeticon2Normalcolor(sectionId: String?): Int =
        getColor(path(getGbsettingsSections(sectionId), "detail", "retweeticon2"), "normalcolor", 0)

    @JvmStatic
    fun getGbsettingsSectionsDetailSenderBackgroundcolor(sectionId: String?): Int =
        getColor(path(getGbsettingsSections(sectionId), "detail", "sender"), "backgroundcolor", 0)

    /**
     * Opacity defaults to 1.
     */
    @JvmStatic
    fun getGbsettingsSectionsDetailSenderBackgroundopacity(sectionId: String?): Float =
        getFloat(path(getGbsettingsSections(sectionId), "detail", "sender"), "backgroundopacity", 1f)

    @JvmStatic
    fun getGbsettingsSectionsDetailSenderInfosfontcolor(sectionId: String?): Int =
        getColor(path(getGbsettingsSections(sectionId), "detail", "sender"), "infosfontcolor", 0)

    @JvmStatic
    fun getGbsettingsSectionsDetailSenderTextFont(sectionId: String?): GBSettingsFont =
        GBSettingsFont(getObject(path(getGbsettingsSections(sectionId), "detail", "sender", "text"), "font"))

    @JvmStatic
    fun getGbsettingsSectionsDetailSendmessagebutton(sectionId: String?): GBSettingsButton =
        GBSettingsButton(getObject(path(getGbsettingsSections(sectionId), "detail"), "sendmessagebutton"))

    /**
     * detail → show → info; false when unset.
     */
    @JvmStatic
    fun getGbsettingsSectionsDetailShowInfo(sectionId: String?): Boolean =
        getBool(path(getGbsettingsSections(sectionId), "detail", "show"), "info", false)

    @JvmStatic
    fun getGbsettingsSectionsDetailTextField(sectionId: String?): GBSettingsField =
        GBSettingsField(getObject(path(getGbsettingsSections(sectionId), "detail", "text"), "field"))

    @JvmStatic
    fun getGbsettingsSectionsDetailTextselectionenabled(sectionId: String?): Boolean =
        getBool(path(getGbsettingsSections(sectionId), "detail"), "textselectionenabled", false)

    /**
     * Alignment text, empty when unset.
     */
    @JvmStatic
    fun getGbsettingsSectionsDetailTitleandinfosalign(sectionId: String?): String =
        getString(path(getGbsettingsSections(sectionId), "detail"), "titleandinfosalign", "")

    @JvmStatic
    fun getGbsettingsSectionsDetailTwittericonNormalcolor(sectionId: String?): Int =
        getColor(path(getGbsettingsSections(sectionId), "detail", "twittericon"), "normalcolor", 0)

    /**
     * Flat flag; false when unset.
     */
    @JvmStatic
    fun getGbsettingsSectionsDisableunsubscribe(sectionId: String?): Boolean =
        getBool(getGbsettingsSections(sectionId), "disableunsubscribe", false)

    @JvmStatic
    fun getGbsettingsSectionsDisplaycontact(sectionId: String?): Boolean =
        getBool(getGbsettingsSections(sectionId), "displaycontact", false)

    @JvmStatic
    fun getGbsettingsSectionsDisplaylist(sectionId: String?): Boolean =
        getBool(getGbsettingsSections(sectionId), "displaylist", false)

    @JvmStatic
    fun getGbsettingsSectionsDisplaylistfirst(sectionId: String?): Boolean =
        getBool(getGbsettingsSections(sectionId), "displaylistfirst", false)

    /**
     * Reads displaypush; the lower-case s in the method name does not change the key.
     */
    @JvmStatic
    fun getGbsettingsSectionsdisplayPush(sectionId: String?): Boolean =
        getBool(getGbsettingsSections(sectionId), "displaypush", false)

    @JvmStatic
    fun getGbsettingsSectionsDisplaypushhistory(sectionId: String?): Boolean =
        getBool(getGbsettingsSections(sectionId), "displaypushhistory", false)

    @JvmStatic
    fun getGbsettingsSectionsDisplayscheduledpush(sectionId: String?): Boolean =
        getBool(getGbsettingsSections(sectionId), "displayscheduledpush", false)

    /**
     * display → share, a nested key, while getGbsettingsSectionsShowshare reads the flat showshare
     * key.
     */
    @JvmStatic
    fun getGbsettingsSectionsDisplayShare(sectionId: String?): Boolean =
        getBool(path(getGbsettingsSections(sectionId), "display"), "share", false)

    @JvmStatic
    fun getGbsettingsSectionsDownloaddisabled(sectionId: String?): Boolean =
        getBool(getGbsettingsSections(sectionId), "downloaddisabled", false)

    /**
     * The dropdown style is built as a field model.
     */
    @JvmStatic
    fun getGbsettingsSectionsDropdown(sectionId: String?): GBSettingsField =
        GBSettingsField(getObject(getGbsettingsSections(sectionId), "dropdown"))

    @JvmStatic
    fun getGbsettingsSectionsEditbutton(sectionId: String?): GBSettingsButton =
        GBSettingsButton(getObject(getGbsettingsSections(sectionId), "editbutton"))

    @JvmStatic
    fun getGbsettingsSectionsEditDatePicker(sectionId: String?): GBSettingsField =
        GBSettingsField(getObject(path(getGbsettingsSections(sectionId), "edit", "date"), "picker"))

    @JvmStatic
    fun getGbsettingsSectionsEditDropdown(sectionId: String?): GBSettingsField =
        GBSettingsField(getObject(path(getGbsettingsSections(sectionId), "edit"), "dropdown"))

    @JvmStatic
    fun getGbsettingsSectionsEditField(sectionId: String?): GBSettingsField =
        GBSettingsField(getObject(path(getGbsettingsSections(sectionId), "edit"), "field"))

    @JvmStatic
    fun getGbsettingsSectionsEditPasswordbutton(sectionId: String?): GBSettingsButton =
        GBSettingsButton(getObject(path(getGbsettingsSections(sectionId), "edit"), "passwordbutton"))

    /**
     * effect → image with typeWord EffectImageType; getGbsettingsSectionsEffectimage reads the
     * flat effectimage key with the same mapping.
     */
    @JvmStatic
    fun getGbsettingsSectionsEffectImage(sectionId: String?): SettingsConstants.EffectImage =
        getEnum(getString<String?>(path(getGbsettingsSections(sectionId), "effect"), "image", null), "EffectImageType", SettingsConstants.EffectImage.NONE)

    @JvmStatic
    fun getGbsettingsSectionsEndingmessage(sectionId: String?): String =
        getString(getGbsettingsSections(sectionId), "endingmessage", "")

    @JvmStatic
    fun getGbsettingsSectionsEntitledfont(sectionId: String?): GBSettingsFont =
        GBSettingsFont(getObject(getGbsettingsSections(sectionId), "entitledfont"))

    /**
     * Two spellings coexist: equalizer → color (nested) and the flat equalizercolor; each getter
     * reads only its own, and the same holds for enabled and opacity below.
     */
    @JvmStatic
    fun getGbsettingsSectionsEqualizerColor(sectionId: String?): Int =
        getColor(path(getGbsettingsSections(sectionId), "equalizer"), "color", 0)

    @JvmStatic
    fun getGbsettingsSectionsEqualizercolor(sectionId: String?): Int =
        getColor(getGbsettingsSections(sectionId), "equalizercolor", 0)

    @JvmStatic
    fun getGbsettingsSectionsEqualizerEnabled(sectionId: String?): Boolean =
        getBool(path(getGbsettingsSections(sectionId), "equalizer"), "enabled", false)

    @JvmStatic
    fun getGbsettingsSectionsEqualizerenabled(sectionId: String?): Boolean =
        getBool(getGbsettingsSections(sectionId), "equalizerenabled", false)

    @JvmStatic
    fun getGbsettingsSectionsEqualizerOpacity(sectionId: String?): Float =
        getFloat(path(getGbsettingsSections(sectionId), "equalizer"), "opacity", 1f)

    @JvmStatic
    fun getGbsettingsSectionsEqualizeropacity(sectionId: String?): Float =
        getFloat(getGbsettingsSections(sectionId), "equalizeropacity", 1f)

    @JvmStatic
    fun getGbsettingsSectionsErrormessage(sectionId: String?): String =
        getString(getGbsettingsSections(sectionId), "errormessage", "")

    @JvmStatic
    fun getGbsettingsSectionsField(sectionId: String?): GBSettingsField =
        GBSettingsField(getObject(getGbsettingsSections(sectionId), "field"))

    @JvmStatic
    fun getGbsettingsSectionsFieldbordercolor(sectionId: String?): Int =
        getColor(getGbsettingsSections(sectionId), "fieldbordercolor", 0)

    /**
     * Choices of fields[index]: text and number items kept as text, others skipped; empty when the
     * field or choices is missing.
     */
    @JvmStatic
    fun getGbsettingsSectionsFieldsChoices(sectionId: String?, index: Int): Array<String> =
        getStringArray(item(getGbsettingsSections(sectionId), "fields", index), "choices")

    /**
     * fields must be an array to be counted; an object or a scalar gives 0.
     */
    @JvmStatic
    fun getGbsettingsSectionsFieldsCount(sectionId: String?): Int =
        path(getGbsettingsSections(sectionId), "fields")?.takeIf { it.isArray }?.size() ?: 0

    /**
     * path finds a field only when fields is an object keyed by id; a null fieldId is replaced so
     * path always gets a non-null key.
     */
    @JvmStatic
    fun getGbsettingsSectionsFieldsCurrencycode(sectionId: String?, fieldId: String?): String =
        getString(path(getGbsettingsSections(sectionId), "fields", fieldId ?: ""), "currencycode", "")

    @JvmStatic
    fun getGbsettingsSectionsFieldsCurrencyglyph(sectionId: String?, fieldId: String?): String =
        getString(path(getGbsettingsSections(sectionId), "fields", fieldId ?: ""), "currencyglyph", "")

    /**
     * Passes the button node found by a six-key path itself to GBSettingsButton.
     */
    @JvmStatic
    fun getGbsettingsSectionsFieldsFieldSendfileButton(sectionId: String?, fieldId: String?): GBSettingsButton =
        GBSettingsButton(path(getGbsettingsSections(sectionId), "fields", fieldId ?: "", "field", "sendfile", "button"))

    /**
     * Id of fields[index], empty when unset or index is out of range.
     */
    @JvmStatic
    fun getGbsettingsSectionsFieldsId(sectionId: String?, index: Int): String =
        getString(item(getGbsettingsSections(sectionId), "fields", index), "id", "")

    @JvmStatic
    fun getGbsettingsSectionsFieldsName(sectionId: String?, index: Int): String =
        getString(item(getGbsettingsSections(sectionId), "fields", index), "name", "")

    /**
     * Texts of fieldsorder; empty array when unset.
     */
    @JvmStatic
    fun getGbsettingsSectionsFieldsorder(sectionId: String?): Array<String> =
        getStringArray(getGbsettingsSections(sectionId), "fieldsorder")

    /**
     * false when fields[index] or required is missing.
     */
    @JvmStatic
    fun getGbsettingsSectionsFieldsRequired(sectionId: String?, index: Int): Boolean =
        getBool(item(getGbsettingsSections(sectionId), "fields", index), "required", false)

    @JvmStatic
    fun getGbsettingsSectionsFieldsSendbuttontext(sectionId: String?, fieldId: String?): String =
        getString(path(getGbsettingsSections(sectionId), "fields", fieldId ?: ""), "sendbuttontext", "")

    /**
     * typeWord ProfileFieldStateType; PUBLIC when unset.
     */
    @JvmStatic
    fun getGbsettingsSectionsFieldsState(sectionId: String?, index: Int): SettingsConstants.ProfileFieldState =
        getEnum(getString<String?>(item(getGbsettingsSections(sectionId), "fields", index), "state", null), "ProfileFieldStateType", SettingsConstants.ProfileFieldState.PUBLIC)

    @JvmStatic
    fun getGbsettingsSectionsFieldtextfont(sectionId: String?): GBSettingsFont =
        GBSettingsFont(getObject(getGbsettingsSections(sectionId), "fieldtextfont"))

    @JvmStatic
    fun getGbsettingsSectionsFollowlevel1button(sectionId: String?): GBSettingsButton =
        GBSettingsButton(getObject(getGbsettingsSections(sectionId), "followlevel1button"))

    @JvmStatic
    fun getGbsettingsSectionsFollowlevel2button(sectionId: String?): GBSettingsButton =
        GBSettingsButton(getObject(getGbsettingsSections(sectionId), "followlevel2button"))

    @JvmStatic
    fun getGbsettingsSectionsHideeditbutton(sectionId: String?): Boolean =
        getBool(getGbsettingsSections(sectionId), "hideeditbutton", false)

    @JvmStatic
    fun getGbsettingsSectionsHistoricalInfosFont(sectionId: String?): GBSettingsFont =
        GBSettingsFont(getObject(path(getGbsettingsSections(sectionId), "historical", "infos"), "font"))

    @JvmStatic
    fun getGbsettingsSectionsHistoricalListbackgroundColor(sectionId: String?): Int =
        getColor(path(getGbsettingsSections(sectionId), "historical", "listbackground"), "color", 0)

    @JvmStatic
    fun getGbsettingsSectionsHistoricalSubtitleFont(sectionId: String?): GBSettingsFont =
        GBSettingsFont(getObject(path(getGbsettingsSections(sectionId), "historical", "subtitle"), "font"))

    @JvmStatic
    fun getGbsettingsSectionsHistoricalTitleFont(sectionId: String?): GBSettingsFont =
        GBSettingsFont(getObject(path(getGbsettingsSections(sectionId), "historical", "title"), "font"))

    @JvmStatic
    fun getGbsettingsSectionsHistoryenabled(sectionId: String?): Boolean =
        getBool(getGbsettingsSections(sectionId), "historyenabled", false)

    /**
     * Default true: the logo shows unless show → logo reads as false.
     */
    @JvmStatic
    fun getGbsettingsSectionShowLogo(sectionId: String?): Boolean =
        getBool(getObject(getGbsettingsSections(sectionId), "show"), "logo", true)

    /**
     * Raw immersive feedback node, null when unset; the enabled flag below reads from it.
     */
    @JvmStatic
    fun getGbsettingsImmersivefeedback(): JsonNode? = getObject(getGbsettings(), "immersivefeedback")

    @JvmStatic
    fun getGbsettingsImmersivefeedbackEnabled(): Boolean =
        getBool(getGbsettingsImmersivefeedback(), "enabled", false)

    /** Whether texts read right to left app-wide. */
    @JvmStatic
    fun getGbsettingsIsrtl(): Boolean = getBool(getGbsettings(), "isrtl", false)

    /**
     * Central lookup gbsettings → sections → sectionId. sections is keyed by id, so a null id, an
     * id missing from the map, or a section that is no container gives null, and every section
     * getter then returns its default.
     */
    @JvmStatic
    fun getGbsettingsSections(sectionId: String?): JsonNode? =
        getObject(getObject(getGbsettings(), "sections"), sectionId)

    @JvmStatic
    fun getGbsettingsSectionsAdsDisabled(sectionId: String?): Boolean =
        getBool(getObject(getGbsettingsSections(sectionId), "ads"), "disabled", false)

    @JvmStatic
    fun getGbsettingsSectionsArticleContent(sectionId: String?): String =
        getString(getObject(getGbsettingsSections(sectionId), "article"), "content", "")

    /**
     * images must be an array to count; anything else gives 0.
     */
    @JvmStatic
    fun getGbsettingsSectionsArticleImagesCount(sectionId: String?): Int =
        getObject(getObject(getGbsettingsSections(sectionId), "article"), "images")?.takeIf { it.isArray }?.size() ?: 0

    /**
     * Id of article image index, null when unset or out of range.
     */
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

    /**
     * Null when unset, unlike getGbsettingsSectionsContentsourceObject, which always builds a
     * model.
     */
    @JvmStatic
    fun getGbsettingsSectionsAuthenticatedcontentsourceObject(sectionId: String?): GBContentSource? =
        getObject(getGbsettingsSections(sectionId), "authenticatedcontentsource")?.let { GBContentSource(it) }

    /**
     * 0 when unset.
     */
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

    /**
     * Empty when unset.
     */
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

    /**
     * Nullable, unlike the detail custom CSS getter, which returns an empty string when unset.
     */
    @JvmStatic
    fun getGbsettingsSectionsCustomcss(sectionId: String?): String? =
        getString<String?>(getGbsettingsSections(sectionId), "customcss", null)

    /**
     * defaultthumb → image → url; null when any level is missing.
     */
    @JvmStatic
    fun getGbsettingsSectionsDefaultthumbImageUrl(sectionId: String?): String? =
        getString<String?>(getObject(getObject(getGbsettingsSections(sectionId), "defaultthumb"), "image"), "url", null)

    /**
     * Flat effectimage key with typeWord EffectImageType; NONE when unset.
     */
    @JvmStatic
    fun getGbsettingsSectionsEffectimage(sectionId: String?): SettingsConstants.EffectImage =
        getEnum(getString<String?>(getGbsettingsSections(sectionId), "effectimage", null), "EffectImageType", SettingsConstants.EffectImage.NONE)

    /**
     * enable → horizontal → scroll; false when unset.
     */
    @JvmStatic
    fun getGbsettingsSectionsEnableHorizontalScroll(sectionId: String?): Boolean =
        getBool(getObject(getObject(getGbsettingsSections(sectionId), "enable"), "horizontal"), "scroll", false)

    /**
     * icon → image → image → url: image is nested twice.
     */
    @JvmStatic
    fun getGbsettingsSectionsIconImageImageUrl(sectionId: String?): String? =
        getString<String?>(getObject(getObject(getObject(getGbsettingsSections(sectionId), "icon"), "image"), "image"), "url", null)

    @JvmStatic
    fun getGbsettingsSectionsIconImageIscolored(sectionId: String?): Boolean =
        getBool(getObject(getObject(getGbsettingsSections(sectionId), "icon"), "image"), "iscolored", false)

    @JvmStatic
    fun getGbsettingsSectionsImageundernavbar(sectionId: String?): Boolean =
        getBool(getGbsettingsSections(sectionId), "imageundernavbar", false)

    /**
     * Colour under immersiveaction → iconcolor.
     */
    @JvmStatic
    fun getGbsettingsSectionsImmersiveactionIconcolor(sectionId: String?): Int =
        getColor(path(getGbsettingsSections(sectionId), "immersiveaction"), "iconcolor", 0)

    @JvmStatic
    fun getGbsettingsSectionsImmersiveactionIconselectedColor(sectionId: String?): Int =
        getColor(path(getGbsettingsSections(sectionId), "immersiveaction", "iconselected"), "color", 0)

    @JvmStatic
    fun getGbsettingsSectionsImmersiveauthorAvatarEnabled(sectionId: String?): Boolean =
        getBool(path(getGbsettingsSections(sectionId), "immersiveauthor", "avatar"), "enabled", false)

    @JvmStatic
    fun getGbsettingsSectionsImmersiveauthorFont(sectionId: String?): GBSettingsFont =
        GBSettingsFont(getObject(path(getGbsettingsSections(sectionId), "immersiveauthor"), "font"))

    /**
     * Effect model built from immersive → effect → image.
     */
    @JvmStatic
    fun getGbsettingsSectionsImmersiveEffectImage(sectionId: String?): GBSettingsEffectImage =
        GBSettingsEffectImage(getObject(path(getGbsettingsSections(sectionId), "immersive", "effect"), "image"))

    @JvmStatic
    fun getGbsettingsSectionsImmersiveinfosBottomenabled(sectionId: String?): Boolean =
        getBool(path(getGbsettingsSections(sectionId), "immersiveinfos"), "bottomenabled", false)

    @JvmStatic
    fun getGbsettingsSectionsImmersiveinfosTopenabled(sectionId: String?): Boolean =
        getBool(path(getGbsettingsSections(sectionId), "immersiveinfos"), "topenabled", false)

    /**
     * immersiveshow → author; false when unset.
     */
    @JvmStatic
    fun getGbsettingsSectionsImmersiveshowAuthor(sectionId: String?): Boolean =
        getBool(path(getGbsettingsSections(sectionId), "immersiveshow"), "author", false)

    @JvmStatic
    fun getGbsettingsSectionsImmersiveshowToolbar(sectionId: String?): Boolean =
        getBool(path(getGbsettingsSections(sectionId), "immersiveshow"), "toolbar", false)

    @JvmStatic
    fun getGbsettingsSectionsImmersivesubtitleFont(sectionId: String?): GBSettingsFont =
        GBSettingsFont(getObject(path(getGbsettingsSections(sectionId), "immersivesubtitle"), "font"))

    @JvmStatic
    fun getGbsettingsSectionsImmersivetextFont(sectionId: String?): GBSettingsFont =
        GBSettingsFont(getObject(path(getGbsettingsSections(sectionId), "immersivetext"), "font"))

    @JvmStatic
    fun getGbsettingsSectionsImmersivetitleFont(sectionId: String?): GBSettingsFont =
        GBSettingsFont(getObject(path(getGbsettingsSections(sectionId), "immersivetitle"), "font"))

    /** The section's infos line format, or defaultValue when the section sets none. */
    @JvmStatic
    fun getGbsettingsSectionsInfoscontenttype(sectionId: String?, defaultValue: String?): String? =
        getString(getGbsettingsSections(sectionId), "infoscontenttype", defaultValue)

    /**
     * Font model for the flat infosfont key.
     */
    @JvmStatic
    fun getGbsettingsSectionsInfosfont(sectionId: String?): GBSettingsFont =
        GBSettingsFont(getObject(getGbsettingsSections(sectionId), "infosfont"))

    @JvmStatic
    fun getGbsettingsSectionsInfosTemplate(sectionId: String?): String =
        getString(path(getGbsettingsSections(sectionId), "infos"), "template", "")

    @JvmStatic
    fun getGbsettingsSectionsInfosticketing(sectionId: String?): String =
        getString(getGbsettingsSections(sectionId), "infosticketing", "")

    @JvmStatic
    fun getGbsettingsSectionsInfostimelinefont(sectionId: String?): GBSettingsFont =
        GBSettingsFont(getObject(getGbsettingsSections(sectionId), "infostimelinefont"))

    /**
     * The fallback is the timeline-infos font model's color, and since arguments are evaluated
     * first, that font getter runs even when infostimelineoncolor is set.
     */
    @JvmStatic
    fun getGbsettingsSectionsInfostimelineoncolor(sectionId: String?): Int =
        getColor(getGbsettingsSections(sectionId), "infostimelineoncolor", getGbsettingsSectionsInfostimelinefont(sectionId).color)

    @JvmStatic
    fun getGbsettingsSectionsInfostrip(sectionId: String?): String =
        getString(getGbsettingsSections(sectionId), "infostrip", "")

    /**
     * Section-level reading direction, separate from the app-wide isrtl flag.
     */
    @JvmStatic
    fun getGbsettingsSectionsIsrtl(sectionId: String?): Boolean =
        getBool(getGbsettingsSections(sectionId), "isrtl", false)

    @JvmStatic
    fun getGbsettingsSectionsKmlUrl(sectionId: String?): String? =
        getString<String?>(path(getGbsettingsSections(sectionId), "kml"), "url", null)

    @JvmStatic
    fun getGbsettingsSectionsLinkcolor(sectionId: String?): Int =
        getColor(getGbsettingsSections(sectionId), "linkcolor", 0)

    /**
     * links must be an array to count.
     */
    @JvmStatic
    fun getGbsettingsSectionsLinksCount(sectionId: String?): Int =
        getObject(getGbsettingsSections(sectionId), "links")?.takeIf { it.isArray }?.size() ?: 0

    /**
     * Address of links[index] → icon → imageurl; null when unset.
     */
    @JvmStatic
    fun getGbsettingsSectionsLinksIconImageurl(sectionId: String?, index: Int): String? =
        getString<String?>(getObject(getSectionLink(sectionId, index), "icon"), "imageurl", null)

    /** What the link opens: "tel:…", "mailto:…", a web address or an app link. */
    @JvmStatic
    fun getGbsettingsSectionsLinksLink(sectionId: String?, index: Int): String? =
        getString<String?>(getSectionLink(sectionId, index), "link", null)

    /**
     * Title of links[index], empty when unset.
     */
    @JvmStatic
    fun getGbsettingsSectionsLinksTitle(sectionId: String?, index: Int): String =
        getString(getSectionLink(sectionId, index), "title", "")

    @JvmStatic
    fun getGbsettingsSectionsListbackgroundcolor(sectionId: String?): Int =
        getColor(getGbsettingsSections(sectionId), "listbackgroundcolor", 0)

    /**
     * Same key as the previous getter, with the caller's colour as the fallback.
     */
    @JvmStatic
    fun getGbsettingsSectionsListbackgroundcolorWithdefaultcolor(sectionId: String?, defaultColor: Int): Int =
        getColor(getGbsettingsSections(sectionId), "listbackgroundcolor", defaultColor)

    /**
     * White at full opacity when both keys are missing. The opacity comes from
     * listbackgroundopacity (default 1) and is applied to the colour by UiUtils.addOpacity;
     * getGbsettingsSections is looked up once for each key.
     */
    @JvmStatic
    fun getGbsettingsSectionsListbackgroundcolorWithOpacity(sectionId: String?): Int =
        withOpacity(getColor(getGbsettingsSections(sectionId), "listbackgroundcolor", Color.WHITE), getFloat(getGbsettingsSections(sectionId), "listbackgroundopacity", 1f))

    @JvmStatic
    fun getGbsettingsSectionsListbackgroundopacity(sectionId: String?): Float =
        getFloat(getGbsettingsSections(sectionId), "listbackgroundopacity", 1f)

    /**
     * livedefaultthumb → image → url; null when unset.
     */
    @JvmStatic
    fun getGbsettingsSectionsLivedefaultthumbImageUrl(sectionId: String?): String? =
        getString<String?>(path(getGbsettingsSections(sectionId), "livedefaultthumb", "image"), "url", null)

    @JvmStatic
    fun getGbsettingsSectionsLiveoffBackgroundimageImageurl(sectionId: String?): String? =
        getString<String?>(path(getGbsettingsSections(sectionId), "liveoff", "backgroundimage"), "imageurl", null)

    @JvmStatic
    fun getGbsettingsSectionsLiveoffdescription(sectionId: String?): String =
        getString(getGbsettingsSections(sectionId), "liveoffdescription", "")

    /**
     * false unless liveoffhtml reads as true.
     */
    @JvmStatic
    fun getGbsettingsSectionsLiveoffhtml(sectionId: String?): Boolean =
        getBool(getGbsettingsSections(sectionId), "liveoffhtml", false)

    @JvmStatic
    fun getGbsettingsSectionsLoginbutton(sectionId: String?): GBSettingsButton =
        GBSettingsButton(getObject(getGbsettingsSections(sectionId), "loginbutton"))

    @JvmStatic
    fun getGbsettingsSectionsLogoImageurl(sectionId: String?): String? =
        getString<String?>(getObject(getGbsettingsSections(sectionId), "logo"), "imageurl", null)

    /**
     * Colour under logout → button → background → color.
     */
    @JvmStatic
    fun getGbsettingsSectionsLogoutButtonBackgroundColor(sectionId: String?): Int =
        getColor(path(getGbsettingsSections(sectionId), "logout", "button", "background"), "color", 0)

    @JvmStatic
    fun getGbsettingsSectionsLogoutButtonBackgroundColorGradient(sectionId: String?): GBSettingsGradient =
        GBSettingsGradient(getObject(path(getGbsettingsSections(sectionId), "logout", "button", "background", "color"), "gradient"))

    /**
     * Black by default.
     */
    @JvmStatic
    fun getGbsettingsSectionsLogoutButtonColor(sectionId: String?): Int =
        getColor(path(getGbsettingsSections(sectionId), "logout", "button"), "color", Color.BLACK)

    @JvmStatic
    fun getGbsettingsSectionsLogoutIcon(sectionId: String?): GBIconImage =
        GBIconImage(getObject(path(getGbsettingsSections(sectionId), "logout"), "icon"))

    /**
     * White by default; the icon colour below is dark grey by default.
     */
    @JvmStatic
    fun getGbsettingsSectionsMapbuttonbackgroundcolor(sectionId: String?): Int =
        getColor(getGbsettingsSections(sectionId), "mapbuttonbackgroundcolor", Color.WHITE)

    @JvmStatic
    fun getGbsettingsSectionsMapbuttonbackgroundcolorgradient(sectionId: String?): GBSettingsGradient =
        GBSettingsGradient(getObject(getGbsettingsSections(sectionId), "mapbuttonbackgroundcolorgradient"))

    @JvmStatic
    fun getGbsettingsSectionsMapbuttoniconcolor(sectionId: String?): Int =
        getColor(getGbsettingsSections(sectionId), "mapbuttoniconcolor", Color.DKGRAY)

    /**
     * false unless mapenabled reads as true.
     */
    @JvmStatic
    fun getGbsettingsSectionsMapenabled(sectionId: String?): Boolean =
        getBool(getGbsettingsSections(sectionId), "mapenabled", false)

    /** Margins are written in dp; convertDpToPx gives them in pixels. */
    @JvmStatic
    fun getGbsettingsSectionsMarginBottom(sectionId: String?, convertDpToPx: Boolean): Int =
        getDimension(getObject(getGbsettingsSections(sectionId), "margin"), "bottom", 0, convertDpToPx)

    /**
     * Section margins go through getDimension (density multiply and round), while app-wide margins
     * go through margin() and UiUtils.convertDpToPixel; the two conversions are separate code.
     */
    @JvmStatic
    fun getGbsettingsSectionsMarginLeft(sectionId: String?, convertDpToPx: Boolean): Int =
        getDimension(getObject(getGbsettingsSections(sectionId), "margin"), "left", 0, convertDpToPx)

    @JvmStatic
    fun getGbsettingsSectionsMarginRight(sectionId: String?, convertDpToPx: Boolean): Int =
        getDimension(getObject(getGbsettingsSections(sectionId), "margin"), "right", 0, convertDpToPx)

    @JvmStatic
    fun getGbsettingsSectionsMarginTop(sectionId: String?, convertDpToPx: Boolean): Int =
        getDimension(getObject(getGbsettingsSections(sectionId), "margin"), "top", 0, convertDpToPx)

    /**
     * mini → player → enableclicktosection; false when unset.
     */
    @JvmStatic
    fun getGbsettingsSectionsMiniPlayerEnableclicktosection(sectionId: String?): Boolean =
        getBool(path(getGbsettingsSections(sectionId), "mini", "player"), "enableclicktosection", false)

    @JvmStatic
    fun getGbsettingsSectionsMiniPlayerEnabled(sectionId: String?): Boolean =
        getBool(path(getGbsettingsSections(sectionId), "mini", "player"), "enabled", false)

    @JvmStatic
    fun getGbsettingsSectionsMiniplayertintcolor(sectionId: String?): Int =
        getColor(getGbsettingsSections(sectionId), "miniplayertintcolor", Color.BLACK)

    @JvmStatic
    fun getGbsettingsSectionsNamefont(sectionId: String?): GBSettingsFont =
        GBSettingsFont(getObject(getGbsettingsSections(sectionId), "namefont"))

    /**
     * Read as an Int with default 30000 and widened to Long; the document may hold a number or a
     * numeric text.
     */
    @JvmStatic
    fun getGbsettingsSectionsOpenChatListRefreshDelay(sectionId: String?): Long =
        getInt(path(getGbsettingsSections(sectionId), "open", "chat", "list", "refresh"), "delay", 30000).toLong()

    @JvmStatic
    fun getGbsettingsSectionsOpenexternal(sectionId: String?): Boolean =
        getBool(getGbsettingsSections(sectionId), "openexternal", false)

    /**
     * Overlay opacity defaults to 0, not to the 1 most opacities here use.
     */
    @JvmStatic
    fun getGbsettingsSectionsOverlayOpacity(sectionId: String?): Float =
        getFloat(getObject(getGbsettingsSections(sectionId), "overlay"), "opacity", 0f)

    @JvmStatic
    fun getGbsettingsSectionsOverlaycolor(sectionId: String?): Int =
        getColor(getGbsettingsSections(sectionId), "overlaycolor", 0)

    /**
     * Image model built from placeholder → image.
     */
    @JvmStatic
    fun getGbsettingsSectionsPlaceholderImage(sectionId: String?): GBSettingsImage =
        GBSettingsImage(getObject(path(getGbsettingsSections(sectionId), "placeholder"), "image"))

    @JvmStatic
    fun getGbsettingsSectionsPopupdisabled(sectionId: String?): Boolean =
        getBool(getGbsettingsSections(sectionId), "popupdisabled", false)

    @JvmStatic
    fun getGbsettingsSectionsPopuptext(sectionId: String?): String =
        getString(getGbsettingsSections(sectionId), "popuptext", "")

    @JvmStatic
    fun getGbsettingsSectionsPostbuttontitle(sectionId: String?): String =
        getString(getGbsettingsSections(sectionId), "postbuttontitle", "")

    @JvmStatic
    fun getGbsettingsSectionsPrettytitle(sectionId: String?): String =
        getString(getGbsettingsSections(sectionId), "prettytitle", "")

    @JvmStatic
    fun getGbsettingsSectionsPreviewConfirmationbutton(sectionId: String?): GBSettingsButton =
        GBSettingsButton(getObject(path(getGbsettingsSections(sectionId), "preview"), "confirmationbutton"))

    @JvmStatic
    fun getGbsettingsSectionsPrivacyIcon(sectionId: String?): GBIconImage =
        GBIconImage(getObject(path(getGbsettingsSections(sectionId), "privacy"), "icon"))

    @JvmStatic
    fun getGbsettingsSectionsProfileEditionField(sectionId: String?): GBSettingsField =
        GBSettingsField(getObject(path(getGbsettingsSections(sectionId), "profile", "edition"), "field"))

    @JvmStatic
    fun getGbsettingsSectionsProfileEditionListBackgroundColor(sectionId: String?): Int =
        getColor(path(getGbsettingsSections(sectionId), "profile", "edition", "list", "background"), "color", 0)

    @JvmStatic
    fun getGbsettingsSectionsProfileEditionSaveButton(sectionId: String?): GBSettingsButton =
        GBSettingsButton(getObject(path(getGbsettingsSections(sectionId), "profile", "edition", "save"), "button"))

    @JvmStatic
    fun getGbsettingsSectionsProfileEditionUploadPhotoButton(sectionId: String?): GBSettingsButton =
        GBSettingsButton(getObject(path(getGbsettingsSections(sectionId), "profile", "edition", "upload", "photo"), "button"))

    /**
     * Uses path for profile, while the next getter uses getObject; both reach profile →
     * fields[index] → fieldtype, mapped here with typeWord ProfileFieldType.
     */
    @JvmStatic
    fun getGbsettingsSectionsProfileFieldsFieldtype(sectionId: String?, index: Int): SettingsConstants.ProfileFieldType =
        getEnum(getString<String?>(item(path(getGbsettingsSections(sectionId), "profile"), "fields", index), "fieldtype", null), "ProfileFieldType", SettingsConstants.ProfileFieldType.UNKNOWN)

    /**
     * Raw fieldtype text, empty when unset, kept for values the enum getter maps to UNKNOWN.
     */
    @JvmStatic
    fun getGbsettingsSectionsProfileFieldsFieldtypeString(sectionId: String?, index: Int): String =
        getString(item(getObject(getGbsettingsSections(sectionId), "profile"), "fields", index), "fieldtype", "")

    @JvmStatic
    fun getGbsettingsSectionsProfileIcon(sectionId: String?): GBIconImage =
        GBIconImage(getObject(path(getGbsettingsSections(sectionId), "profile"), "icon"))

    @JvmStatic
    fun getGbsettingsSectionsProfileIconBackgroundColor(sectionId: String?): Int =
        getColor(path(getGbsettingsSections(sectionId), "profile", "icon", "background"), "color", 0)

    @JvmStatic
    fun getGbsettingsSectionsProfileIconBackgroundColorGradient(sectionId: String?): GBSettingsGradient =
        GBSettingsGradient(getObject(path(getGbsettingsSections(sectionId), "profile", "icon", "background", "color"), "gradient"))

    @JvmStatic
    fun getGbsettingsSectionsProfilephotoasbanner(sectionId: String?): Boolean =
        getBool(getGbsettingsSections(sectionId), "profilephotoasbanner", false)

    @JvmStatic
    fun getGbsettingsSectionsProfilepicradius(sectionId: String?): Float =
        getFloat(getGbsettingsSections(sectionId), "profilepicradius", 0f)

    @JvmStatic
    fun getGbsettingsSectionsProfilesubtitlefont(sectionId: String?): GBSettingsFont =
        GBSettingsFont(getObject(getGbsettingsSections(sectionId), "profilesubtitlefont"))

    @JvmStatic
    fun getGbsettingsSectionsProfiletitlefont(sectionId: String?): GBSettingsFont =
        GBSettingsFont(getObject(getGbsettingsSections(sectionId), "profiletitlefont"))

    /**
     * push → empty → screen → no → push → icon: each word of the name is a nested key.
     */
    @JvmStatic
    fun getGbsettingsSectionsPushEmptyScreenNoPushIcon(sectionId: String?): GBIconImage =
        GBIconImage(getObject(path(getGbsettingsSections(sectionId), "push", "empty", "screen", "no", "push"), "icon"))

    @JvmStatic
    fun getGbsettingsSectionsPushEmptyScreensListBackgroundColor(sectionId: String?): Int =
        getColor(path(getGbsettingsSections(sectionId), "push", "empty", "screens", "list", "background"), "color", 0)

    @JvmStatic
    fun getGbsettingsSectionsPushEmptyScreenTitlefont(sectionId: String?): GBSettingsFont =
        GBSettingsFont(getObject(path(getGbsettingsSections(sectionId), "push", "empty", "screen"), "titlefont"))

    @JvmStatic
    fun getGbsettingsSectionsPushIcon(sectionId: String?): GBIconImage =
        GBIconImage(getObject(path(getGbsettingsSections(sectionId), "push"), "icon"))

    /**
     * White by default.
     */
    @JvmStatic
    fun getGbsettingsSectionsPushListbackgroundcolor(sectionId: String?): Int =
        getColor(path(getGbsettingsSections(sectionId), "push"), "listbackgroundcolor", Color.WHITE)

    @JvmStatic
    fun getGbsettingsSectionsPushSettingsListbackgroundcolor(sectionId: String?): Int =
        getColor(path(getGbsettingsSections(sectionId), "push", "settings"), "listbackgroundcolor", Color.WHITE)

    @JvmStatic
    fun getGbsettingsSectionsPushSettingsTextfont(sectionId: String?): GBSettingsFont =
        GBSettingsFont(getObject(path(getGbsettingsSections(sectionId), "push", "settings"), "textfont"))

    @JvmStatic
    fun getGbsettingsSectionsPushSettingsTitlefont(sectionId: String?): GBSettingsFont =
        GBSettingsFont(getObject(path(getGbsettingsSections(sectionId), "push", "settings"), "titlefont"))

    /**
     * push → settings → toggle → selected → color; 0 when unset.
     */
    @JvmStatic
    fun getGbsettingsSectionsPushSettingsToggleSelectedColor(sectionId: String?): Int =
        getColor(path(getGbsettingsSections(sectionId), "push", "settings", "toggle", "selected"), "color", 0)

    @JvmStatic
    fun getGbsettingsSectionsPushTextfont(sectionId: String?): GBSettingsFont =
        GBSettingsFont(getObject(path(getGbsettingsSections(sectionId), "push"), "textfont"))

    @JvmStatic
    fun getGbsettingsSectionsPushTitlefont(sectionId: String?): GBSettingsFont =
        GBSettingsFont(getObject(path(getGbsettingsSections(sectionId), "push"), "titlefont"))

    /**
     * quoteicon1 → image → image → url; null when any level is missing.
     */
    @JvmStatic
    fun getGbsettingsSectionsQuoteicon1ImageImageUrl(sectionId: String?): String? =
        getString<String?>(path(getGbsettingsSections(sectionId), "quoteicon1", "image", "image"), "url", null)

    @JvmStatic
    fun getGbsettingsSectionsQuoteicon2ImageImageUrl(sectionId: String?): String? =
        getString<String?>(path(getGbsettingsSections(sectionId), "quoteicon2", "image", "image"), "url", null)

    @JvmStatic
    fun getGbsettingsSectionsRepeatevents(sectionId: String?): Boolean =
        getBool(getGbsettingsSections(sectionId), "repeatevents", false)

    @JvmStatic
    fun getGbsettingsSectionsReplyiconImageImageUrl(sectionId: String?): String? =
        getString<String?>(path(getGbsettingsSections(sectionId), "replyicon", "image", "image"), "url", null)

    @JvmStatic
    fun getGbsettingsSectionsRestoreIcon(sectionId: String?): GBIconImage =
        GBIconImage(getObject(path(getGbsettingsSections(sectionId), "restore"), "icon"))

    @JvmStatic
    fun getGbsettingsSectionsRetweeticon2ImageImageUrl(sectionId: String?): String? =
        getString<String?>(path(getGbsettingsSections(sectionId), "retweeticon2", "image", "image"), "url", null)

    /**
     * Colour under rewards → history → iconcolor.
     */
    @JvmStatic
    fun getGbsettingsSectionsRewardsHistoryIconcolor(sectionId: String?): Int =
        getColor(path(getGbsettingsSections(sectionId), "rewards", "history"), "iconcolor", 0)

    @JvmStatic
    fun getGbsettingsSectionsRewardsHistoryTitlefont(sectionId: String?): GBSettingsFont =
        GBSettingsFont(getObject(path(getGbsettingsSections(sectionId), "rewards", "history"), "titlefont"))

    @JvmStatic
    fun getGbsettingsSectionsRewardsIconcolor(sectionId: String?): Int =
        getColor(path(getGbsettingsSections(sectionId), "rewards"), "iconcolor", 0)

    @JvmStatic
    fun getGbsettingsSectionsRewardsListbackgroundcolor(sectionId: String?): Int =
        getColor(path(getGbsettingsSections(sectionId), "rewards"), "listbackgroundcolor", 0)

    /**
     * Opacity defaults to 1.
     */
    @JvmStatic
    fun getGbsettingsSectionsRewardsListbackgroundopacity(sectionId: String?): Float =
        getFloat(path(getGbsettingsSections(sectionId), "rewards"), "listbackgroundopacity", 1f)

    @JvmStatic
    fun getGbsettingsSectionsRewardsTitlefont(sectionId: String?): GBSettingsFont =
        GBSettingsFont(getObject(path(getGbsettingsSections(sectionId), "rewards"), "titlefont"))

    @JvmStatic
    fun getGbsettingsSectionsRoundedavatar(sectionId: String?): Boolean =
        getBool(getGbsettingsSections(sectionId), "roundedavatar", false)

    @JvmStatic
    fun getGbsettingsSectionsSavedInfosFont(sectionId: String?): GBSettingsFont =
        GBSettingsFont(getObject(path(getGbsettingsSections(sectionId), "saved", "infos"), "font"))

    @JvmStatic
    fun getGbsettingsSectionsSavedListbackgroundColor(sectionId: String?): Int =
        getColor(path(getGbsettingsSections(sectionId), "saved", "listbackground"), "color", 0)

    @JvmStatic
    fun getGbsettingsSectionsSavedSubtitleFont(sectionId: String?): GBSettingsFont =
        GBSettingsFont(getObject(path(getGbsettingsSections(sectionId), "saved", "subtitle"), "font"))

    @JvmStatic
    fun getGbsettingsSectionsSavedTitleFont(sectionId: String?): GBSettingsFont =
        GBSettingsFont(getObject(path(getGbsettingsSections(sectionId), "saved", "title"), "font"))

    /**
     * Date text as written in the document; no parsing happens here.
     */
    @JvmStatic
    fun getGbsettingsSectionsSchedulingBeginningDate(sectionId: String?): String =
        getString(path(getGbsettingsSections(sectionId), "scheduling", "beginning"), "date", "")

    @JvmStatic
    fun getGbsettingsSectionsSchedulingBeginningHour(sectionId: String?): String =
        getString(path(getGbsettingsSections(sectionId), "scheduling", "beginning"), "hour", "")

    /**
     * Integer day, 0 when unset.
     */
    @JvmStatic
    fun getGbsettingsSectionsSchedulingDaymonth(sectionId: String?): Int =
        getInt(path(getGbsettingsSections(sectionId), "scheduling"), "daymonth", 0)

    /**
     * dayweek may hold numbers or numeric texts: ["1", " 3", "x", 5] gives [1, 3, 5]. Booleans are
     * dropped by getStringArray, texts that are no number by toIntOrNull.
     */
    @JvmStatic
    fun getGbsettingsSectionsSchedulingDayweek(sectionId: String?): Array<Int> =
        getStringArray(path(getGbsettingsSections(sectionId), "scheduling"), "dayweek").mapNotNull { it.trim().toIntOrNull() }.toTypedArray()

    @JvmStatic
    fun getGbsettingsSectionsSchedulingEnabled(sectionId: String?): Boolean =
        getBool(path(getGbsettingsSections(sectionId), "scheduling"), "enabled", false)

    @JvmStatic
    fun getGbsettingsSectionsSchedulingEndDate(sectionId: String?): String =
        getString(path(getGbsettingsSections(sectionId), "scheduling", "end"), "date", "")

    @JvmStatic
    fun getGbsettingsSectionsSchedulingEndHour(sectionId: String?): String =
        getString(path(getGbsettingsSections(sectionId), "scheduling", "end"), "hour", "")

    /**
     * typeWord ScheduleFrequencyType; SINGLE when unset.
     */
    @JvmStatic
    fun getGbsettingsSectionsSchedulingFrequency(sectionId: String?): SettingsConstants.ScheduleFrequency =
        getEnum(getString<String?>(path(getGbsettingsSections(sectionId), "scheduling"), "frequency", null), "ScheduleFrequencyType", SettingsConstants.ScheduleFrequency.SINGLE)

    /**
     * Time zone text as written; empty when unset.
     */
    @JvmStatic
    fun getGbsettingsSectionsSchedulingTimezone(sectionId: String?): String =
        getString(path(getGbsettingsSections(sectionId), "scheduling"), "timezone", "")

    /**
     * Button model for search → advancedsearch → applybutton.
     */
    @JvmStatic
    fun getGbsettingsSectionsSearchAdvancedsearchApplybutton(sectionId: String?): GBSettingsButton =
        GBSettingsButton(getObject(path(getGbsettingsSections(sectionId), "search", "advancedsearch"), "applybutton"))

    @JvmStatic
    fun getGbsettingsSectionsSearchAdvancedsearchBackgroundcolor(sectionId: String?): Int =
        getColor(path(getGbsettingsSections(sectionId), "search", "advancedsearch"), "backgroundcolor", Color.WHITE)

    @JvmStatic
    fun getGbsettingsSectionsSearchAdvancedsearchBackgroundopacity(sectionId: String?): Float =
        getFloat(path(getGbsettingsSections(sectionId), "search", "advancedsearch"), "backgroundopacity", 1f)

    @JvmStatic
    fun getGbsettingsSectionsSearchEmptyscreenIconcolor(sectionId: String?): Int =
        getColor(path(getGbsettingsSections(sectionId), "search", "emptyscreen"), "iconcolor", 0)

    @JvmStatic
    fun getGbsettingsSectionsSearchEmptyscreenTextcolor(sectionId: String?): Int =
        getColor(path(getGbsettingsSections(sectionId), "search", "emptyscreen"), "textcolor", 0)

    /**
     * false unless searchenabled reads as true.
     */
    @JvmStatic
    fun getGbsettingsSectionsSearchenabled(sectionId: String?): Boolean =
        getBool(getGbsettingsSections(sectionId), "searchenabled", false)

    /**
     * Text under send → mail, empty when unset.
     */
    @JvmStatic
    fun getGbsettingsSectionsSendMail(sectionId: String?): String =
        getString(path(getGbsettingsSections(sectionId), "send"), "mail", "")

    @JvmStatic
    fun getGbsettingsSectionsSeparatorcolor(sectionId: String?): Int =
        getColor(getGbsettingsSections(sectionId), "separatorcolor", 0)

    /** "GBSeparatorTypeSolid", "GBSeparatorTypeDashed"… as written in the settings. */
    @JvmStatic
    fun getGbsettingsSectionsSeparatortype(sectionId: String?): SettingsConstants.SeparatorType =
        getEnum(getString<String?>(getGbsettingsSections(sectionId), "separatortype", null), "SeparatorType", getGbsettingsSeparatortype())

    @JvmStatic
    fun getGbsettingsSectionsServicesAuthorplaceholder(sectionId: String?, index: Int): String =
        getString(item(getGbsettingsSections(sectionId), "services", index), "authorplaceholder", "")

    /**
     * services must be an array to count.
     */
    @JvmStatic
    fun getGbsettingsSectionsServicesCount(sectionId: String?): Int =
        path(getGbsettingsSections(sectionId), "services")?.takeIf { it.isArray }?.size() ?: 0

    /**
     * The caller's defaultValue is returned when services[index] or description is missing.
     */
    @JvmStatic
    fun getGbsettingsSectionsServicesDescription(sectionId: String?, index: Int, defaultValue: String): String =
        getString(item(getGbsettingsSections(sectionId), "services", index), "description", defaultValue)

    @JvmStatic
    fun getGbsettingsSectionsServicesIconImageurl(sectionId: String?, index: Int): String? =
        getString<String?>(path(item(getGbsettingsSections(sectionId), "services", index), "icon"), "imageurl", null)

    @JvmStatic
    fun getGbsettingsSectionsServicesTitle(sectionId: String?, index: Int, defaultValue: String): String =
        getString(item(getGbsettingsSections(sectionId), "services", index), "title", defaultValue)

    /**
     * Raw type text of services[index]; no enum mapping.
     */
    @JvmStatic
    fun getGbsettingsSectionsServicesType(sectionId: String?, index: Int): String =
        getString(item(getGbsettingsSections(sectionId), "services", index), "type", "")

    @JvmStatic
    fun getGbsettingsSectionsServicesYourtextplaceholder(sectionId: String?, index: Int): String =
        getString(item(getGbsettingsSections(sectionId), "services", index), "yourtextplaceholder", "")

    @JvmStatic
    fun getGbsettingsSectionsSettingsIcon(sectionId: String?): GBIconImage =
        GBIconImage(getObject(path(getGbsettingsSections(sectionId), "settings"), "icon"))

    @JvmStatic
    fun getGbsettingsSectionsShape(sectionId: String?): GBSettingsShape =
        GBSettingsShape(getObject(getGbsettingsSections(sectionId), "shape"))

    @JvmStatic
    fun getGbsettingsSectionsShareIcon(sectionId: String?): GBIconImage =
        GBIconImage(getObject(path(getGbsettingsSections(sectionId), "share"), "icon"))

    @JvmStatic
    fun getGbsettingsSectionsShowBannerBackgroundImage(sectionId: String?): Boolean =
        getBool(path(getGbsettingsSections(sectionId), "show", "banner", "background"), "image", false)

    @JvmStatic
    fun getGbsettingsSectionsShowCovers(sectionId: String?): Boolean =
        getBool(path(getGbsettingsSections(sectionId), "show"), "covers", false)

    @JvmStatic
    fun getGbsettingsSectionsShowDistance(sectionId: String?): Boolean =
        getBool(path(getGbsettingsSections(sectionId), "show"), "distance", false)

    @JvmStatic
    fun getGbsettingsSectionsShowshare(sectionId: String?): Boolean =
        getBool(getGbsettingsSections(sectionId), "showshare", false)

    @JvmStatic
    fun getGbsettingsSectionsShowsummary(sectionId: String?): Boolean =
        getBool(getGbsettingsSections(sectionId), "showsummary", false)

    @JvmStatic
    fun getGbsettingsSectionsShowuppercase(sectionId: String?): Boolean =
        getBool(getGbsettingsSections(sectionId), "showuppercase", false)

    @JvmStatic
    fun getGbsettingsSectionsSlideshowLimit(sectionId: String?): Int =
        getInt(path(getGbsettingsSections(sectionId), "slideshow"), "limit", 0)

    /**
     * social must be an array to count.
     */
    @JvmStatic
    fun getGbsettingsSectionsSocialCount(sectionId: String?): Int =
        path(getGbsettingsSections(sectionId), "social")?.takeIf { it.isArray }?.size() ?: 0

    @JvmStatic
    fun getGbsettingsSectionsSocialIconImageurl(sectionId: String?, index: Int): String? =
        getString<String?>(path(item(getGbsettingsSections(sectionId), "social", index), "icon"), "imageurl", null)

    @JvmStatic
    fun getGbsettingsSectionsSocialOncolor(sectionId: String?, index: Int): Int =
        getColor(item(getGbsettingsSections(sectionId), "social", index), "oncolor", 0)

    /**
     * social[index] → on → color → background → image → imageurl; null when any level is missing.
     */
    @JvmStatic
    fun getGbsettingsSectionsSocialOnColorBackgroundImageImageurl(sectionId: String?, index: Int): String? =
        getString<String?>(path(item(getGbsettingsSections(sectionId), "social", index), "on", "color", "background", "image"), "imageurl", null)

    @JvmStatic
    fun getGbsettingsSectionsSocialType(sectionId: String?, index: Int): String =
        getString(item(getGbsettingsSections(sectionId), "social", index), "type", "")

    /**
     * First tab index, 0 when unset.
     */
    @JvmStatic
    fun getGbsettingsSectionsSortingDefaulttabindex(sectionId: String?): Int =
        getInt(path(getGbsettingsSections(sectionId), "sorting"), "defaulttabindex", 0)

    @JvmStatic
    fun getGbsettingsSectionsSortingNormalbackgroundcolor(sectionId: String?): Int =
        getColor(path(getGbsettingsSections(sectionId), "sorting"), "normalbackgroundcolor", 0)

    @JvmStatic
    fun getGbsettingsSectionsSortingSelectedbackgroundcolor(sectionId: String?): Int =
        getColor(path(getGbsettingsSections(sectionId), "sorting"), "selectedbackgroundcolor", 0)

    /**
     * Tab title found by target id under sorting → tabs; a null targetId is replaced so path
     * always gets a non-null key.
     */
    @JvmStatic
    fun getGbsettingsSectionsSortingTabsTitle(sectionId: String?, targetId: String?): String =
        getString(path(getGbsettingsSections(sectionId), "sorting", "tabs", targetId ?: ""), "title", "")

    /**
     * List of the texts in sorting → targets → enabled; empty when unset.
     */
    @JvmStatic
    fun getGbsettingsSectionsSortingTargetsEnabled(sectionId: String?): List<String> =
        getStringArray(path(getGbsettingsSections(sectionId), "sorting", "targets"), "enabled").toList()

    /**
     * typeWord TabTemplateType; MATERIAL when unset.
     */
    @JvmStatic
    fun getGbsettingsSectionsSortingTemplate(sectionId: String?): SettingsConstants.TabTemplate =
        getEnum(getString<String?>(path(getGbsettingsSections(sectionId), "sorting"), "template", null), "TabTemplateType", SettingsConstants.TabTemplate.MATERIAL)

    @JvmStatic
    fun getGbsettingsSectionsSortingTitlefont(sectionId: String?): GBSettingsFont =
        GBSettingsFont(getObject(path(getGbsettingsSections(sectionId), "sorting"), "titlefont"))

    @JvmStatic
    fun getGbsettingsSectionsSortingTitleselectedcolor(sectionId: String?): Int =
        getColor(path(getGbsettingsSections(sectionId), "sorting"), "titleselectedcolor", 0)

    @JvmStatic
    fun getGbsettingsSectionsSubmiticonNormalcolor(sectionId: String?): Int =
        getColor(path(getGbsettingsSections(sectionId), "submiticon"), "normalcolor", 0)

    @JvmStatic
    fun getGbsettingsSectionsSubmiticonNormaltextureImageurl(sectionId: String?): String? =
        getString<String?>(path(getGbsettingsSections(sectionId), "submiticon", "normaltexture"), "imageurl", null)

    @JvmStatic
    fun getGbsettingsSectionsSubscribedLabelBackgroundColor(sectionId: String?): Int =
        getColor(path(getGbsettingsSections(sectionId), "subscribed", "label", "background"), "color", 0)

    @JvmStatic
    fun getGbsettingsSectionsSubscribedLabelFont(sectionId: String?): GBSettingsFont =
        GBSettingsFont(getObject(path(getGbsettingsSections(sectionId), "subscribed", "label"), "font"))

    @JvmStatic
    fun getGbsettingsSectionsSubscribeIcon(sectionId: String?): GBIconImage =
        GBIconImage(getObject(path(getGbsettingsSections(sectionId), "subscribe"), "icon"))

    @JvmStatic
    fun getGbsettingsSectionsSubscriptionIcon(sectionId: String?): GBIconImage =
        GBIconImage(getObject(path(getGbsettingsSections(sectionId), "subscription"), "icon"))

    @JvmStatic
    fun getGbsettingsSectionsSubsectionsIconImageurl(sectionId: String?, index: Int): String? =
        getString<String?>(path(item(getGbsettingsSections(sectionId), "subsections", index), "icon"), "imageurl", null)

    /**
     * ids is returned as one text; it is not split here.
     */
    @JvmStatic
    fun getGbsettingsSectionsSubsectionsIds(sectionId: String?, index: Int): String? =
        getString<String?>(item(getGbsettingsSections(sectionId), "subsections", index), "ids", null)

    @JvmStatic
    fun getGbsettingsSectionsSubsectionsNormaliconpersoImageurl(sectionId: String?, index: Int): String? =
        getString<String?>(path(item(getGbsettingsSections(sectionId), "subsections", index), "normaliconperso"), "imageurl", null)

    /**
     * Order text of subsections[index], empty when unset.
     */
    @JvmStatic
    fun getGbsettingsSectionsSubsectionsOrder(sectionId: String?, index: Int): String =
        getString(item(getGbsettingsSections(sectionId), "subsections", index), "order", "")

    @JvmStatic
    fun getGbsettingsSectionsSubsectionsSelectediconpersoImageurl(sectionId: String?, index: Int): String? =
        getString<String?>(path(item(getGbsettingsSections(sectionId), "subsections", index), "selectediconperso"), "imageurl", null)

    @JvmStatic
    fun getGbsettingsSectionsSubtitlefont(sectionId: String?): GBSettingsFont =
        GBSettingsFont(getObject(getGbsettingsSections(sectionId), "subtitlefont"))

    /** Child section ids of a node section. */
    @JvmStatic
    fun getGbsettingsSectionsTargets(sectionId: String?): Array<String> = getStringArray(getGbsettingsSections(sectionId), "targets")

    /**
     * Always builds a model, from null when contentsource is missing.
     */
    @JvmStatic
    fun getGbsettingsSectionsContentsourceObject(sectionId: String?): GBContentSource =
        GBContentSource(getObject(getGbsettingsSections(sectionId), "contentsource"))

    /**
     * The pager shows by default: a missing pagerenabled gives true.
     */
    @JvmStatic
    fun getGbsettingsSectionsDetailToolbarPagerenabled(sectionId: String?): Boolean =
        getBool(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "toolbar"), "pagerenabled", true)

    /**
     * The raw text, empty when unset, goes to DetailOpeningAnimationType.getType, which does the
     * mapping instead of getEnum.
     */
    @JvmStatic
    fun getGbsettingsSectionsDetailopeninganimation(sectionId: String?): SettingsConstants.DetailOpeningAnimationType =
        SettingsConstants.DetailOpeningAnimationType.getType(getString(getGbsettingsSections(sectionId), "detailopeninganimation", ""))

    /**
     * false unless disablenotificationplayer reads as true.
     */
    @JvmStatic
    fun getGbsettingsSectionsDisablenotificationplayer(sectionId: String?): Boolean =
        getBool(getGbsettingsSections(sectionId), "disablenotificationplayer", false)

    @JvmStatic
    fun getGbsettingsSectionsDisqusenabled(sectionId: String?): Boolean =
        getBool(getGbsettingsSections(sectionId), "disqusenabled", false)

    /**
     * Null when unset.
     */
    @JvmStatic
    fun getGbsettingsSectionsDisqusshortname(sectionId: String?): String? =
        getString<String?>(getGbsettingsSections(sectionId), "disqusshortname", null)

    /**
     * Empty when unset.
     */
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

    /** Text under an Instagram-style photo, with item tags ([DATETXT4], [TITLE]…) to fill in. */
    @JvmStatic
    fun getGbsettingsSectionsInstagramInfosContentType(sectionId: String?): String =
        getString(getObject(getObject(getGbsettingsSections(sectionId), "instagram"), "infos"), "content_type", "[DATETXT4]")

    /** Whether only users whose groups are authorised may open the section. */
    @JvmStatic
    fun getGbsettingsSectionsIsrestricted(sectionId: String?): Boolean =
        getBool(getGbsettingsSections(sectionId), "isrestricted", false)

    /** Whether the section, or a section that leads to it (lists it in its targets), is restricted. */
    @JvmStatic
    fun getGbsettingsSectionsIsrestrictedWithPath(sectionId: String?): Boolean = isRestrictedUpTheTree(sectionId, HashSet())

    /** A live section drops its buffer when stopped, so playing again starts at the live edge. */
    @JvmStatic
    fun getGbsettingsSectionsLivenobufferwhenstopped(sectionId: String?): Boolean =
        getBool(getGbsettingsSections(sectionId), "livenobufferwhenstopped", false)

    /** Title shown for a live stream until its metadata names the track. */
    @JvmStatic
    fun getGbsettingsSectionsLivetitle(sectionId: String?): String? =
        getString<String?>(getGbsettingsSections(sectionId), "livetitle", null)

    /**
     * In the minimal pager the background defaults to 0 with opacity 0, the on-colour to white,
     * and the pager is shown by default (showpager true).
     */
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

    /**
     * Black by default.
     */
    @JvmStatic
    fun getGbsettingsSectionsPlayertintcolor(sectionId: String?): Int =
        getColor(getGbsettingsSections(sectionId), "playertintcolor", Color.BLACK)

    /**
     * Raw categories node of the section, null when unset; the two category getters below read
     * from it.
     */
    @JvmStatic
    fun getGbsettingsSectionsCategories(sectionId: String?): JsonNode? =
        getObject(getGbsettingsSections(sectionId), "categories")

    /** What the navbar title shows when the categories are shown on it; LOGO_ONLY by default. */
    @JvmStatic
    fun getGbsettingsSectionsCategoriesNavbartitle(sectionId: String?): SettingsConstants.NavbarTitleType =
        getEnum(getString<String?>(getGbsettingsSectionsCategories(sectionId), "navbartitle", null), "NavbarTitleType",
            SettingsConstants.NavbarTitleType.LOGO_ONLY)

    /**
     * typeWord CategoryTemplate; NONE when unset.
     */
    @JvmStatic
    fun getGbsettingsSectionsCategoriesTemplate(sectionId: String?): SettingsConstants.CategoryTemplate =
        getEnum(getString<String?>(getGbsettingsSectionsCategories(sectionId), "template", null), "CategoryTemplate",
            SettingsConstants.CategoryTemplate.NONE)

    /**
     * Empty when unset.
     */
    @JvmStatic
    fun getGbsettingsSectionsDescription(sectionId: String?): String =
        getString(getGbsettingsSections(sectionId), "description", "")

    /**
     * Null when unset.
     */
    @JvmStatic
    fun getGbsettingsSectionsSearchurl(sectionId: String?): String? =
        getString<String?>(getGbsettingsSections(sectionId), "searchurl", null)

    /** The section's content service ("GBServiceTypePodcast"…), or null when it names none. */
    @JvmStatic
    fun getGbsettingsSectionsService(sectionId: String?): SettingsConstants.Service? {
        // A missing service returns null at once, before any mapping.
        val value = getString<String?>(getGbsettingsSections(sectionId), "service", null) ?: return null
        // Unknown values give each call its own default, so two calls agree only on a match.
        val services = SettingsConstants.Service.values()
        // getEnum gives a match or the default it was handed. A matching value yields the same
        // constant in both calls, so it is returned; an unmatched value yields services[0] in one
        // call and services[1] in the other, they differ, and takeIf gives null.
        return getEnum(value, "ServiceType", services[0]).takeIf { it == getEnum(value, "ServiceType", services[1]) }
    }

    /** Shadow under the section's list cells. */
    @JvmStatic
    fun getGbsettingsSectionsShadow(sectionId: String?): com.obvizo.v2.core.data.models.settings.GBSettingsShadow =
        com.obvizo.v2.core.data.models.settings.GBSettingsShadow(getObject(getGbsettingsSections(sectionId), "shadow"))

    /**
     * Default true: infos show unless showinfos reads as false.
     */
    @JvmStatic
    fun getGbsettingsSectionsShowinfos(sectionId: String?): Boolean =
        getBool(getGbsettingsSections(sectionId), "showinfos", true)

    /**
     * Default true: thumbnails show unless showthumb reads as false.
     */
    @JvmStatic
    fun getGbsettingsSectionsShowthumb(sectionId: String?): Boolean =
        getBool(getGbsettingsSections(sectionId), "showthumb", true)

    /** URL of the section's live stream on Android. */
    @JvmStatic
    fun getGbsettingsSectionsStreamurlandroid(sectionId: String?): String? =
        getString<String?>(getGbsettingsSections(sectionId), "streamurlandroid", null)

    /** The subsection at index of the section's "subsections" array. */
    /** The section's subsections array. */
    @JvmStatic
    fun getGbsettingsSectionsSubsections(sectionId: String?): JsonNode? =
        getGbsettingsSections(sectionId)?.get("subsections")?.takeIf { it.isArray }

    /**
     * Entries that are not objects give null, so a text item in subsections leaves the getters
     * built on this at their defaults.
     */
    @JvmStatic
    fun getGbsettingsSectionsSubsections(sectionId: String?, index: Int): JsonNode? =
        getGbsettingsSections(sectionId)?.get("subsections")?.get(index)?.takeIf { it.isObject }

    /**
     * Null when the subsection has no authenticatedcontentsource.
     */
    @JvmStatic
    fun getGbsettingsSectionsSubsectionsAuthenticatedcontentsourceObject(sectionId: String?, index: Int): GBContentSource? =
        getObject(getGbsettingsSectionsSubsections(sectionId, index), "authenticatedcontentsource")?.let { GBContentSource(it) }

    @JvmStatic
    fun getGbsettingsSectionsSubsectionsContentsourceObject(sectionId: String?, index: Int): GBContentSource =
        GBContentSource(getObject(getGbsettingsSectionsSubsections(sectionId, index), "contentsource"))

    /**
     * subsections must be an array to count.
     */
    @JvmStatic
    fun getGbsettingsSectionsSubsectionsCount(sectionId: String?): Int =
        getGbsettingsSections(sectionId)?.get("subsections")?.takeIf { it.isArray }?.size() ?: 0

    /** A section has subsections when its subsections array lists some. */
    @JvmStatic
    fun getGbsettingsSectionsSubsectionsEnabled(sectionId: String?): Boolean =
        getGbsettingsSectionsSubsectionsCount(sectionId) > 0

    /**
     * Title of the subsection, empty when unset.
     */
    @JvmStatic
    fun getGbsettingsSectionsSubsectionsTitle(sectionId: String?, index: Int): String =
        getString(getGbsettingsSectionsSubsections(sectionId, index), "title", "")

    /**
     * Maps the raw template text with typeWord TemplateType; the raw text stays available through
     * the String getter for values the enum lacks.
     */
    @JvmStatic
    fun getGbsettingsSectionsTemplate(sectionId: String?): SettingsConstants.TemplateType =
        getEnum(getGbsettingsSectionsTemplateString(sectionId), "TemplateType", SettingsConstants.TemplateType.UNKNOWN)

    @JvmStatic
    fun getGbsettingsSectionsTemplateString(sectionId: String?): String? =
        getString<String?>(getGbsettingsSections(sectionId), "template", null)

    /**
     * Template-token getters take the template name as a key under the section's templatetoken
     * object; a null template gives null and the getter's default.
     */
    @JvmStatic
    fun getGbsettingsSectionsTemplatetokenBandbackgroundcolor(sectionId: String?, template: String?): Int =
        getColor(getTemplateToken(sectionId, template), "bandbackgroundcolor", 0)

    @JvmStatic
    fun getGbsettingsSectionsTemplatetokenBandbackgroundopacity(sectionId: String?, template: String?): Float =
        getFloat(getTemplateToken(sectionId, template), "bandbackgroundopacity", 1f)

    @JvmStatic
    fun getGbsettingsSectionsTemplatetokenBordercolor(sectionId: String?, template: String?, defaultValue: Int): Int =
        getColor(getTemplateToken(sectionId, template), "bordercolor", defaultValue)

    /**
     * buttons[index] of the template tokens, or null when buttons is no array or index is out of
     * range.
     */
    @JvmStatic
    fun getGbsettingsSectionsTemplatetokenButtons(sectionId: String?, template: String?, index: Int): JsonNode? =
        getObject(getTemplateToken(sectionId, template), "buttons")?.takeIf { it.isArray }?.get(index)

    @JvmStatic
    fun getGbsettingsSectionsTemplatetokenButtonsCellbackgroundcolor(sectionId: String?, template: String?, index: Int): Int =
        getColor(getGbsettingsSectionsTemplatetokenButtons(sectionId, template, index), "cellbackgroundcolor", 0)

    @JvmStatic
    fun getGbsettingsSectionsTemplatetokenButtonsIconcolor(sectionId: String?, template: String?, index: Int): Int =
        getColor(getGbsettingsSectionsTemplatetokenButtons(sectionId, template, index), "iconcolor", 0)

    /**
     * Reaches the same textfont as the node getter below, using getValue instead of getObject
     * before the array check.
     */
    @JvmStatic
    fun getGbsettingsSectionsTemplatetokenButtonsTextfont(sectionId: String?, template: String?, index: Int): GBSettingsFont =
        GBSettingsFont(getObject(getValue(getTemplateToken(sectionId, template), "buttons")?.takeIf { it.isArray }?.get(index), "textfont"))

    @JvmStatic
    fun getGbsettingsSectionsTemplatetokenButtonsTextfontNode(sectionId: String?, template: String?, index: Int): JsonNode? =
        getObject(getGbsettingsSectionsTemplatetokenButtons(sectionId, template, index), "textfont")

    /**
     * false unless displaysubtitleonfirst reads as true.
     */
    @JvmStatic
    fun getGbsettingsSectionsTemplatetokenDisplaysubtitleonfirst(sectionId: String?, template: String?): Boolean =
        getBool(getTemplateToken(sectionId, template), "displaysubtitleonfirst", false)

    /**
     * effect → image of the tokens with typeWord EffectImageType; NONE when unset.
     */
    @JvmStatic
    fun getGbsettingsSectionsTemplatetokenEffectImage(sectionId: String?, template: String?): SettingsConstants.EffectImage =
        getEnum(getString<String?>(getObject(getTemplateToken(sectionId, template), "effect"), "image", null), "EffectImageType",
            SettingsConstants.EffectImage.NONE)

    /**
     * Per-target colour under sectionparams, looked up by targetId.
     */
    @JvmStatic
    fun getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundcolor(sectionId: String?, template: String?, targetId: String?): Int =
        getColor(getSectionParams(sectionId, template, targetId), "cellbackgroundcolor", 0)

    /**
     * cellbackgroundimage → image → url of the target params; null when unset.
     */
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

    /**
     * Black by default.
     */
    @JvmStatic
    fun getGbsettingsSectionsTemplatetokenSectionparamsTitlecolor(sectionId: String?, template: String?, targetId: String?): Int =
        getColor(getSectionParams(sectionId, template, targetId), "titlecolor", Color.BLACK)

    @JvmStatic
    @JvmOverloads
    fun getGbsettingsSectionsTemplatetokenSeparatorcolor(sectionId: String?, template: String?, defaultValue: Int = 0): Int =
        getColor(getTemplateToken(sectionId, template), "separatorcolor", defaultValue)

    /**
     * The caller's defaultValue decides when showicon is unset.
     */
    @JvmStatic
    fun getGbsettingsSectionsTemplatetokenShowicon(sectionId: String?, template: String?, defaultValue: Boolean): Boolean =
        getBool(getTemplateToken(sectionId, template), "showicon", defaultValue)

    @JvmStatic
    fun getGbsettingsSectionsTemplatetokenShowpager(sectionId: String?, template: String?): Boolean =
        getBool(getTemplateToken(sectionId, template), "showpager", false)

    /**
     * Default true: titles show unless showtitle reads as false.
     */
    @JvmStatic
    fun getGbsettingsSectionsTemplatetokenShowtitle(sectionId: String?, template: String?): Boolean =
        getBool(getTemplateToken(sectionId, template), "showtitle", true)

    @JvmStatic
    fun getGbsettingsSectionsTemplatetokenSubtitle(sectionId: String?, template: String?): String? =
        getString<String?>(getTemplateToken(sectionId, template), "subtitle", null)

    @JvmStatic
    fun getGbsettingsSectionsTemplatetokenSubtitlefont(sectionId: String?, template: String?): GBSettingsFont =
        GBSettingsFont(getObject(getTemplateToken(sectionId, template), "subtitlefont"))

    @JvmStatic
    fun getGbsettingsSectionsTemplatetokenTitlefont(sectionId: String?, template: String?): GBSettingsFont =
        GBSettingsFont(getObject(getTemplateToken(sectionId, template), "titlefont"))

    /**
     * typeWord HorizontalAlignType; CENTER when unset.
     */
    @JvmStatic
    fun getGbsettingsSectionsTemplatetokenTitlehorizontalalign(sectionId: String?, template: String?): SettingsConstants.HorizontalAlign =
        getEnum(getString<String?>(getTemplateToken(sectionId, template), "titlehorizontalalign", null), "HorizontalAlignType",
            SettingsConstants.HorizontalAlign.CENTER)

    /**
     * typeWord VerticalAlignType; CENTER when unset.
     */
    @JvmStatic
    fun getGbsettingsSectionsTemplatetokenTitleverticalalign(sectionId: String?, template: String?): SettingsConstants.VerticalAlign =
        getEnum(getString<String?>(getTemplateToken(sectionId, template), "titleverticalalign", null), "VerticalAlignType",
            SettingsConstants.VerticalAlign.CENTER)

    @JvmStatic
    fun getGbsettingsSectionsTermsIcon(sectionId: String?): GBIconImage =
        GBIconImage(getObject(path(getGbsettingsSections(sectionId), "terms"), "icon"))

    @JvmStatic
    fun getGbsettingsSectionsTextfont(sectionId: String?): GBSettingsFont =
        GBSettingsFont(getObject(getGbsettingsSections(sectionId), "textfont"))

    @JvmStatic
    fun getGbsettingsSectionsTextselectionenabled(sectionId: String?): Boolean =
        getBool(getGbsettingsSections(sectionId), "textselectionenabled", false)

    @JvmStatic
    fun getGbsettingsSectionsThumbenabled(sectionId: String?): Boolean =
        getBool(getGbsettingsSections(sectionId), "thumbenabled", false)

    /**
     * typeWord ThumbFormatType; SQUARE when unset.
     */
    @JvmStatic
    fun getGbsettingsSectionsThumbformat(sectionId: String?): SettingsConstants.ThumbFormat =
        getEnum(getString<String?>(getGbsettingsSections(sectionId), "thumbformat", null), "ThumbFormatType", SettingsConstants.ThumbFormat.SQUARE)

    /**
     * typeWord ThumbPositionType; LEFT when unset.
     */
    @JvmStatic
    fun getGbsettingsSectionsThumbposition(sectionId: String?): SettingsConstants.ThumbPosition =
        getEnum(getString<String?>(getGbsettingsSections(sectionId), "thumbposition", null), "ThumbPositionType", SettingsConstants.ThumbPosition.LEFT)

    @JvmStatic
    fun getGbsettingsSectionsTimelinefont(sectionId: String?): GBSettingsFont =
        GBSettingsFont(getObject(getGbsettingsSections(sectionId), "timelinefont"))

    /**
     * As with the infos timeline, the fallback colour comes from the timeline font model, and that
     * getter runs even when timelineoncolor is set.
     */
    @JvmStatic
    fun getGbsettingsSectionsTimelineoncolor(sectionId: String?): Int =
        getColor(getGbsettingsSections(sectionId), "timelineoncolor", getGbsettingsSectionsTimelinefont(sectionId).color)

    @JvmStatic
    fun getGbsettingsSectionsTitle(sectionId: String?): String =
        getString(getGbsettingsSections(sectionId), "title", "")

    /** "left", "center" or "right". */
    @JvmStatic
    fun getGbsettingsSectionsTitlealign(sectionId: String?): String =
        getString(getGbsettingsSections(sectionId), "titlealign", "left")

    /**
     * Font model for the flat titlefont key.
     */
    @JvmStatic
    fun getGbsettingsSectionsTitlefont(sectionId: String?): GBSettingsFont =
        GBSettingsFont(getObject(getGbsettingsSections(sectionId), "titlefont"))

    @JvmStatic
    fun getGbsettingsSectionsTwittericonImageImageUrl(sectionId: String?): String? =
        getString<String?>(path(getGbsettingsSections(sectionId), "twittericon", "image", "image"), "url", null)

    /**
     * typeWord ModuleType: "GBModuleTypeArticle" gives ARTICLE. isModulePresent and
     * firstSectionOfType compare against this result.
     */
    @JvmStatic
    fun getGbsettingsSectionsType(sectionId: String?): SettingsConstants.ModuleType =
        getEnum(getString<String?>(getGbsettingsSections(sectionId), "type", null), "ModuleType", SettingsConstants.ModuleType.UNKNOWN)

    @JvmStatic
    fun getGbsettingsSectionsTypebuttonbutton(sectionId: String?): GBSettingsButton =
        GBSettingsButton(getObject(getGbsettingsSections(sectionId), "typebuttonbutton"))

    /**
     * Texts of widgettargets; empty when unset.
     */
    @JvmStatic
    fun getGbsettingsSectionsWidgettargets(sectionId: String?): Array<String> =
        getStringArray(getGbsettingsSections(sectionId), "widgettargets")

    @JvmStatic
    fun getGbsettingsSectionsWritingButtonbackgroundcolor(sectionId: String?): Int =
        getColor(path(getGbsettingsSections(sectionId), "writing"), "buttonbackgroundcolor", 0)

    /**
     * Passes the gradient node itself, found by a six-key path, to GBSettingsGradient.
     */
    @JvmStatic
    fun getGbsettingsSectionswritingButtonBackgroundColorGradient(sectionId: String?): GBSettingsGradient =
        GBSettingsGradient(path(getGbsettingsSections(sectionId), "writing", "button", "background", "color", "gradient"))

    @JvmStatic
    fun getGbsettingsSectionsWritingIconcolor(sectionId: String?): Int =
        getColor(path(getGbsettingsSections(sectionId), "writing"), "iconcolor", 0)

    /**
     * App-wide separator colour, 0 when unset.
     */
    @JvmStatic
    fun getGbsettingsSeparatorcolor(): Int =
        getColor(getGbsettings(), "separatorcolor", 0)

    /**
     * App-wide separator type; PLAIN when unset, and the fallback of
     * getGbsettingsSectionsSeparatortype.
     */
    @JvmStatic
    fun getGbsettingsSeparatortype(): SettingsConstants.SeparatorType =
        getEnum(getString<String?>(getGbsettings(), "separatortype", null), "SeparatorType", SettingsConstants.SeparatorType.PLAIN)

    /**
     * Raw shadow node, null when unset.
     */
    @JvmStatic
    fun getGbsettingsShadow(): JsonNode? =
        getObject(getGbsettings(), "shadow")

    @JvmStatic
    fun getGbsettingsShape(): JsonNode? =
        getObject(getGbsettings(), "shape")

    /**
     * sleep → mode → enabled; false when unset.
     */
    @JvmStatic
    fun getGbsettingsSleepModeEnabled(): Boolean =
        getBool(path(getGbsettings(), "sleep", "mode"), "enabled", false)

    @JvmStatic
    fun getGbsettingsSoundinfoscontenttype(): String? = getString<String?>(getGbsettings(), "soundinfoscontenttype", null)

    /**
     * Colour under subscription → background → color.
     */
    @JvmStatic
    fun getGbsettingsSubscriptionBackgroundColor(): Int =
        getColor(path(getGbsettings(), "subscription", "background"), "color", 0)

    @JvmStatic
    fun getGbsettingsSubscriptionBackgroundColorGradient(): GBSettingsGradient =
        GBSettingsGradient(getObject(path(getGbsettings(), "subscription", "background", "color"), "gradient"))

    @JvmStatic
    fun getGbsettingsSubscriptionBackgroundImageUrl(): String? =
        getString<String?>(path(getGbsettings(), "subscription", "background", "image"), "url", null)

    @JvmStatic
    fun getGbsettingsSubscriptionCloseIconColor(): Int =
        getColor(path(getGbsettings(), "subscription", "close", "icon"), "color", 0)

    /**
     * Subscription styles are keyed by productId under gbsettings → subscriptions; a null or
     * unknown product gives null nodes and the models' own handling.
     */
    @JvmStatic
    fun getGbsettingsSubscriptionsActionButton(productId: String?): GBSettingsButton =
        GBSettingsButton(getObject(path(getObject(getObject(getGbsettings(), "subscriptions"), productId), "action"), "button"))

    @JvmStatic
    fun getGbsettingsSubscriptionsBackgroundColor(productId: String?): Int =
        getColor(path(getObject(getObject(getGbsettings(), "subscriptions"), productId), "background"), "color", 0)

    @JvmStatic
    fun getGbsettingsSubscriptionsBackgroundColorGradient(productId: String?): GBSettingsGradient =
        GBSettingsGradient(getObject(path(getObject(getObject(getGbsettings(), "subscriptions"), productId), "background", "color"), "gradient"))

    /**
     * subscription → shadow → enabled; false when unset.
     */
    @JvmStatic
    fun getGbsettingsSubscriptionShadowEnabled(): Boolean =
        getBool(path(getGbsettings(), "subscription", "shadow"), "enabled", false)

    /**
     * Raw shape text; getSubscriptionShape maps it with SHARP as the default.
     */
    @JvmStatic
    fun getGbsettingsSubscriptionShape(): String? =
        getString<String?>(path(getGbsettings(), "subscription"), "shape", null)

    @JvmStatic
    fun getGbsettingsSubscriptionsTextFont(productId: String?): GBSettingsFont =
        GBSettingsFont(getObject(path(getObject(getObject(getGbsettings(), "subscriptions"), productId), "text"), "font"))

    @JvmStatic
    fun getGbsettingsSubscriptionsTitleFont(productId: String?): GBSettingsFont =
        GBSettingsFont(getObject(path(getObject(getObject(getGbsettings(), "subscriptions"), productId), "title"), "font"))

    /**
     * tc → form → enabled; false when unset.
     */
    @JvmStatic
    fun getGbsettingsTcFormEnabled(): Boolean =
        getBool(getObject(getObject(getGbsettings(), "tc"), "form"), "enabled", false)

    /** When set, section restrictions by user group are off: every user may open every section. */
    @JvmStatic
    fun getGbsettingsUsergroupsdisabled(): Boolean = getBool(getGbsettings(), "usergroupsdisabled", false)

    /** Base URL of the pages the app builds for its web views; null or "/" means the app's own. */
    @JvmStatic
    fun getGbsettingsWebviewbaseurl(): String? = getString<String?>(getGbsettings(), "webviewbaseurl", null)

    /**
     * Reads an alignment text of any node with typeWord HorizontalAlignType, falling back to the
     * caller's value.
     */
    @JvmStatic
    fun getHorizontalAlign(node: JsonNode?, key: String?, defaultValue: SettingsConstants.HorizontalAlign): SettingsConstants.HorizontalAlign =
        getEnum(getString<String?>(node, key, null), "HorizontalAlignType", defaultValue)

    /**
     * Prefers image → url and falls back to the flat imageurl; null when neither is present.
     */
    @JvmStatic
    fun getImage3x(node: JsonNode?): String? =
        getString<String?>(getObject(node, "image"), "url", null) ?: getString<String?>(node, "imageurl", null)

    /** An image effect ("GBEffectImageTypeBlur"…) as SettingsConstants.EffectImage's number. */
    @JvmStatic
    fun getImageEffect(node: JsonNode?, key: String?): Int =
        getEnum(getString<String?>(node, key, null), "EffectImageType", SettingsConstants.EffectImage.NONE).getIntImageEffect()

    /**
     * Numbers are truncated by intValue, so 2.9 gives 2. Texts must be whole numbers after trim,
     * so "2.9" gives defaultValue, as do booleans, objects and arrays.
     */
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

    /**
     * permissions sits at the document root, not under gbsettings.
     */
    @JvmStatic
    fun getPermissionsForegroundpositionEnabled(): Boolean =
        getBool(getObject(getObject(getDocument(), "permissions"), "foregroundposition"), "enabled", false)

    /**
     * Message text for the same permission, null when unset.
     */
    @JvmStatic
    fun getPermissionsForegroundpositionMessage(): String? =
        getString<String?>(getObject(getObject(getDocument(), "permissions"), "foregroundposition"), "message", null)

    /**
     * Returns null rather than a default when shape is empty or names no constant.
     */
    @JvmStatic
    fun getPremiumStickerShape(shape: String?): SettingsConstants.PremiumStickerShape? =
        enumOrNull(shape, "PremiumStickerShapeType", SettingsConstants.PremiumStickerShape::class.java)

    /**
     * The first PROFILE section wins, even when a PROFILE_ADVANCED section comes earlier in the
     * document; only without any PROFILE section is PROFILE_ADVANCED searched.
     */
    @JvmStatic
    fun getProfileSectionId(): String? =
        firstSectionOfType(SettingsConstants.ModuleType.PROFILE) ?: firstSectionOfType(SettingsConstants.ModuleType.PROFILE_ADVANCED)

    /**
     * typeWord RestrictedContentShapeType; SHARP when unset or unmatched.
     */
    @JvmStatic
    fun getRestrictedContentShape(shape: String?): SettingsConstants.RestrictedContentShape =
        getEnum(shape, "RestrictedContentShapeType", SettingsConstants.RestrictedContentShape.SHARP)

    /**
     * Maps a separator text of any node, falling back to the caller's value.
     */
    @JvmStatic
    fun getSeparatorType(node: JsonNode?, key: String?, defaultValue: SettingsConstants.SeparatorType): SettingsConstants.SeparatorType =
        getEnum(getString<String?>(node, key, null), "SeparatorType", defaultValue)

    /** Text (or number) at key; returns defaultValue, typed as the caller's, when it is missing. */
    @JvmStatic
    fun <T : String?> getString(node: JsonNode?, key: String?, defaultValue: T): T {
        // A null result from getValue covers a missing node, key or field and JSON null alike.
        val value = getValue(node, key)
        @Suppress("UNCHECKED_CAST")
        return when {
            value == null -> defaultValue
            // Scalars come back as their text: 12 gives "12", true gives "true"; objects and
            // arrays give defaultValue. The unchecked cast holds because T is String or String?,
            // and the text is a String in both cases.
            value.isTextual || value.isNumber || value.isBoolean -> value.asText() as T
            else -> defaultValue
        }
    }

    /** Text at key, or else at otherKey; defaultValue when neither holds one. */
    @JvmStatic
    fun <T : String?> getStringOrFallback(node: JsonNode?, key: String?, otherKey: String?, defaultValue: T): T {
        // An empty text at key still counts as present and wins over otherKey; only a missing,
        // JSON null or container value moves on to otherKey.
        val first = getString<String?>(node, key, null)
        @Suppress("UNCHECKED_CAST")
        return if (first != null) first as T else getString(node, otherKey, defaultValue)
    }

    /** Texts of the array at key (items that are no text are skipped); empty when it is missing. */
    @JvmStatic
    fun getStringArray(node: JsonNode?, key: String?): Array<String> {
        // Anything but an array, including a missing key, gives an empty array, never null.
        val value = getValue(node, key)
        if (value == null || !value.isArray) return emptyArray()
        // ["a", 2, true, {}] gives ["a", "2"]: numbers become text, booleans and containers are
        // dropped.
        return value.filter { it.isTextual || it.isNumber }.map { it.asText() }.toTypedArray()
    }

    /** Texts of every value named key anywhere under node (e.g. each section's "sectionUrl"), each once. */
    @JvmStatic
    fun getStringValuesFromJson(node: JsonNode?, key: String): Set<String> {
        // Same first-seen order and single copy as the array variant.
        val values = LinkedHashSet<String>()
        // Only text values count; a number or an object under key is skipped. A null node gives
        // the empty set.
        node?.findValues(key)?.filter { it.isTextual }?.forEach { values.add(it.textValue()) }
        return values
    }

    /**
     * typeWord SubscriptionShapeType; SHARP when unset or unmatched.
     */
    @JvmStatic
    fun getSubscriptionShape(shape: String?): SettingsConstants.SubscriptionShape =
        getEnum(shape, "SubscriptionShapeType", SettingsConstants.SubscriptionShape.SHARP)

    /**
     * Maps a thumb format text of any node, falling back to the caller's value.
     */
    @JvmStatic
    fun getThumbFormat(node: JsonNode?, key: String?, defaultValue: SettingsConstants.ThumbFormat): SettingsConstants.ThumbFormat =
        getEnum(getString<String?>(node, key, null), "ThumbFormatType", defaultValue)

    /**
     * Maps a thumb position text of any node, falling back to the caller's value.
     */
    @JvmStatic
    fun getThumbPosition(node: JsonNode?, key: String?, defaultValue: SettingsConstants.ThumbPosition): SettingsConstants.ThumbPosition =
        getEnum(getString<String?>(node, key, null), "ThumbPositionType", defaultValue)

    /**
     * Root-level text, empty when unset.
     */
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
        // parse gives null for null, empty, unreadable or non-object text, and the early return
        // keeps the current document; "[1,2]" leaves it unchanged and returns false.
        val parsed = parse(json) ?: return false
        // The tree is replaced as a whole; nothing else is cached, so each getter reads the new
        // document on its next call.
        document = parsed
        return true
    }

    /** Read by Kotlin callers as a property; Java callers use getWebzineid(). */
    val webzineid: String
        @JvmName("webzineid") get() = getWebzineid()

    // Read by Kotlin callers as properties too; Java callers use the getters.
    val gbsettingsIsrtl: Boolean
        @JvmName("gbsettingsIsrtl") get() = getGbsettingsIsrtl()

    val gbsettingsLoginAutofilllogin: Boolean
        @JvmName("gbsettingsLoginAutofilllogin") get() = getGbsettingsLoginAutofilllogin()

    val gbsettingsLoginBackgroundcolor: Int
        @JvmName("gbsettingsLoginBackgroundcolor") get() = getGbsettingsLoginBackgroundcolor()

    val gbsettingsLoginBackgroundcolorgradient: GBSettingsGradient
        @JvmName("gbsettingsLoginBackgroundcolorgradient") get() = getGbsettingsLoginBackgroundcolorgradient()

    val gbsettingsLoginBaseline: String
        @JvmName("gbsettingsLoginBaseline") get() = getGbsettingsLoginBaseline()

    val gbsettingsLoginBaselinefont: GBSettingsFont
        @JvmName("gbsettingsLoginBaselinefont") get() = getGbsettingsLoginBaselinefont()

    /**
     * Nullable like the getter it wraps.
     */
    val gbsettingsLoginEffectbackgroundimageImageurl: String?
        @JvmName("gbsettingsLoginEffectbackgroundimageImageurl") get() = getGbsettingsLoginEffectbackgroundimageImageurl()

    val gbsettingsLoginLoginField: GBSettingsField
        @JvmName("gbsettingsLoginLoginField") get() = getGbsettingsLoginLoginField()

    val gbsettingsLoginLoginbutton: GBSettingsButton
        @JvmName("gbsettingsLoginLoginbutton") get() = getGbsettingsLoginLoginbutton()

    /**
     * Nullable like the getter it wraps.
     */
    val gbsettingsLoginLogoImageurl: String?
        @JvmName("gbsettingsLoginLogoImageurl") get() = getGbsettingsLoginLogoImageurl()

    val gbsettingsLoginPasswordField: GBSettingsField
        @JvmName("gbsettingsLoginPasswordField") get() = getGbsettingsLoginPasswordField()

    val gbsettingsLoginSignupenabled: Boolean
        @JvmName("gbsettingsLoginSignupenabled") get() = getGbsettingsLoginSignupenabled()

    val gbsettingsLoginSkipbutton: GBSettingsButton
        @JvmName("gbsettingsLoginSkipbutton") get() = getGbsettingsLoginSkipbutton()

    val gbsettingsLoginTextfont: GBSettingsFont
        @JvmName("gbsettingsLoginTextfont") get() = getGbsettingsLoginTextfont()

    val gbsettingsLoginTitle: String
        @JvmName("gbsettingsLoginTitle") get() = getGbsettingsLoginTitle()

    val gbsettingsLoginTitlefont: GBSettingsFont
        @JvmName("gbsettingsLoginTitlefont") get() = getGbsettingsLoginTitlefont()

    val gbsettingsLoginTitlefontColorgradient: GBSettingsGradient
        @JvmName("gbsettingsLoginTitlefontColorgradient") get() = getGbsettingsLoginTitlefontColorgradient()

    /** A section of this type, the first one in the document (e.g. the profile section). */
    private fun firstSectionOfType(type: SettingsConstants.ModuleType): String? =
        getObject(getGbsettings(), "sections")?.fieldNames()?.asSequence()?.firstOrNull { getGbsettingsSectionsType(it) == type }

    /** The node at keys under node, one object a key; null where one is missing. */
    private fun path(node: JsonNode?, vararg keys: String): JsonNode? = keys.fold(node) { current, key -> getObject(current, key) }

    /** Item index of the array at key. */
    private fun item(node: JsonNode?, key: String, index: Int): JsonNode? = getValue(node, key)?.takeIf { it.isArray }?.get(index)

    /** gbsettings → margin → side, in dp, or in pixels when asked. */
    private fun margin(side: String, convertDpToPx: Boolean): Int {
        // Reads gbsettings → margin → side as an integer, 0 when missing.
        val value = getInt(getObject(getGbsettings(), "margin"), side, 0)
        // Pixel conversion goes through UiUtils.convertDpToPixel, unlike getDimension's own
        // density multiply.
        return if (convertDpToPx) UiUtils.convertDpToPixel(value) else value
    }

    /**
     * Delegates the colour and opacity to UiUtils.addOpacity.
     */
    private fun withOpacity(color: Int, opacity: Float): Int = UiUtils.addOpacity(color, opacity)

    /**
     * Shared by the three toolbar pager getters: detail → toolbar → pager, each step a container
     * or null.
     */
    private fun getDetailToolbarPager(sectionId: String?): JsonNode? =
        getObject(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "toolbar"), "pager")

    /**
     * Strategy entries by position; get(index) returns null for an index out of range and when
     * strategy is an object rather than an array.
     */
    private fun getAdsStrategyItem(index: Int): JsonNode? =
        getObject(getObject(getGbsettings(), "ads"), "strategy")?.get(index)

    /** Turns "GB<Kind><typeWord><Name>" (or a plain "name") into the enum constant NAME_IN_SNAKE. */
    private fun <E : Enum<E>> getEnum(value: String?, typeWord: String, defaultValue: E): E =
        enumOrNull(value, typeWord, defaultValue.declaringJavaClass) ?: defaultValue

    /**
     * getEnum hands in defaultValue.declaringJavaClass, which is the enum class even for a
     * constant with its own body, so enumConstants below lists every constant.
     */
    private fun <E : Enum<E>> enumOrNull(value: String?, typeWord: String, type: Class<E>): E? {
        // Null or empty input gives null, and getEnum falls back to its default without scanning
        // the constants.
        if (value.isNullOrEmpty()) return null
        var name = value
        // The prefix is stripped only when the text starts with GB and contains typeWord:
        // "GBModuleTypeArticle" with ModuleType gives "ModuleTypeArticle" after substring(2), then
        // "Article" after replaceFirst. A plain "article" skips this and is upper-cased directly.
        if (typeWord.isNotEmpty() && name.startsWith("GB") && name.contains(typeWord)) {
            name = name.substring(2).replaceFirst(typeWord, "")
        }
        // An underscore goes between a lower-case letter or digit and the next capital:
        // "ProfileAdvanced" gives "Profile_Advanced", then PROFILE_ADVANCED. Runs of capitals are
        // not split, so "HTMLText" gives HTMLTEXT. Locale.ROOT keeps the upper-casing the same
        // whatever the device language.
        val constant = name.replace(Regex("([a-z0-9])([A-Z])"), "$1_$2").uppercase(Locale.ROOT)
        // Exact match on constant names; no match gives null.
        return type.enumConstants.firstOrNull { it.name == constant }
    }

    /**
     * Article image by position; null when images is no array or index is out of range.
     */
    private fun getArticleImage(sectionId: String?, index: Int): JsonNode? =
        getObject(getObject(getGbsettingsSections(sectionId), "article"), "images")?.takeIf { it.isArray }?.get(index)

    /**
     * Section link by position; null when links is no array or index is out of range.
     */
    private fun getSectionLink(sectionId: String?, index: Int): JsonNode? =
        getObject(getGbsettingsSections(sectionId), "links")?.takeIf { it.isArray }?.get(index)

    /** gbsettings → sections → <id> → templatetoken → <template> → sectionparams → <targetId>. */
    private fun getSectionParams(sectionId: String?, template: String?, targetId: String?): JsonNode? =
        getObject(getObject(getTemplateToken(sectionId, template), "sectionparams"), targetId)

    /** gbsettings → sections → <id> → templatetoken → <template>: the template's own tokens. */
    private fun getTemplateToken(sectionId: String?, template: String?): JsonNode? =
        getObject(getObject(getGbsettingsSections(sectionId), "templatetoken"), template)

    /**
     * Depth-first walk from a section up to every section whose targets list it. seen records each
     * visited id, so a cycle (A targets B, B targets A) ends: the second visit of A returns false
     * instead of recursing again.
     */
    private fun isRestrictedUpTheTree(sectionId: String?, seen: MutableSet<String>): Boolean {
        if (sectionId == null || !seen.add(sectionId)) return false
        // The section itself is checked first; a restricted start returns true without scanning
        // for parents.
        if (getGbsettingsSectionsIsrestricted(sectionId)) return true
        val sections = getObject(getGbsettings(), "sections") ?: return false
        // A parent is any section whose targets include this id, and any restricted ancestor on
        // any chain gives true. Example: C is restricted, C targets B, B targets A, so A gives
        // true through B and then C. Each level scans every section.
        return sections.fieldNames().asSequence()
            .any { parent -> sectionId in getGbsettingsSectionsTargets(parent) && isRestrictedUpTheTree(parent, seen) }
    }

    /**
     * The one gate of every reader: a null node, a null key, an absent field, JSON null and
     * MissingNode all become Kotlin null. get(key) on an array or scalar node also returns null,
     * so such nodes read as missing too.
     */
    private fun getValue(node: JsonNode?, key: String?): JsonNode? {
        if (node == null || key == null) return null
        val value = node.get(key)
        return if (value == null || value.isNull || value.isMissingNode) null else value
    }

    private fun loadBundledSettings(): JsonNode {
        return try {
            // use closes the asset stream after reading; the whole file is read as text and parsed
            // in one go, and a parse failure gives an empty MissingNode.
            GBApplication.getAppAssetManager().open(BUNDLED_SETTINGS_ASSET).use { input ->
                parse(input.bufferedReader().readText()) ?: MissingNode.getInstance()
            }
        } catch (e: Exception) {
            // A missing or unreadable asset is logged and turned into an empty MissingNode rather
            // than thrown, so the app goes on with every getter's defaults.
            GBLog.e(TAG, "No bundled settings", e)
            MissingNode.getInstance()
        }
    }

    private fun parse(json: String?): JsonNode? {
        // Null or empty text is rejected before the mapper is called.
        if (json.isNullOrEmpty()) return null
        return try {
            // Only an object root is accepted: a JSON array, a number or whitespace-only text
            // gives null.
            mapper.readTree(json)?.takeIf { it.isObject }
        } catch (e: Exception) {
            // Malformed JSON is logged and mapped to null, so setSettingsJson returns false and
            // loadBundledSettings falls back to MissingNode.
            GBLog.e(TAG, "Settings document unreadable", e)
            null
        }
    }
}
