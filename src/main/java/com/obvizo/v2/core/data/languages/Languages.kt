package com.obvizo.v2.core.data.languages

import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.data.Settings

/**
 * The app's translated texts: the "languages" object of the settings document, one text per key
 * in the document's language (its "lang"). Each named getter reads the key its name
 * spells with the first letter lower-cased (getSomethingWrongHappened → "somethingWrongHappened")
 * and falls back to its English text. Members are kept in alphabetical order.
 */
object Languages {

    @JvmStatic
    fun getAgoDays(): String = getLanguageByKey("agoDays", "[X] days ago")

    @JvmStatic
    fun getAgoHours(): String = getLanguageByKey("agoHours", "[X] hours ago")

    @JvmStatic
    fun getAgoMinutes(): String = getLanguageByKey("agoMinutes", "[X] minutes ago")

    @JvmStatic
    fun getAgoMonths(): String = getLanguageByKey("agoMonths", "[X] months ago")

    @JvmStatic
    fun getAgoNow(): String = getLanguageByKey("agoNow", "Just now")

    @JvmStatic
    fun getAgoOneHour(): String = getLanguageByKey("agoOneHour", "1 hour ago")

    @JvmStatic
    fun getAgoOneMinute(): String = getLanguageByKey("agoOneMinute", "1 minute ago")

    @JvmStatic
    fun getAgoOneMonth(): String = getLanguageByKey("agoOneMonth", "1 month ago")

    @JvmStatic
    fun getAgoOneYear(): String = getLanguageByKey("agoOneYear", "1 year ago")

    @JvmStatic
    fun getAgoSeconds(): String = getLanguageByKey("agoSeconds", "A few seconds ago")

    @JvmStatic
    fun getAgoYears(): String = getLanguageByKey("agoYears", "[X] years ago")

    @JvmStatic
    fun getAgoYesterday(): String = getLanguageByKey("agoYesterday", "Yesterday")

    @JvmStatic
    fun getArticleSubtitle(): String = getLanguageByKey("articleSubtitle", "[DATETXT4] - [AUTHOR]")

    @JvmStatic
    fun getCancel(): String = getLanguageByKey("cancel", "Cancel")

    @JvmStatic
    fun getCantOpenLink(): String = getLanguageByKey("cantOpenLink", "This link can't be opened")

    @JvmStatic
    fun getContentPublicationEnd(): String = getLanguageByKey("contentPublicationEnd", "Available until")

    @JvmStatic
    fun getErrorTitle(): String = getLanguageByKey("errorTitle", "Error")

    @JvmStatic
    fun getEventSubtitlePatternAdressOnly(): String = getLanguageByKey("eventSubtitlePatternAdressOnly", "[ADDRESS]")

    @JvmStatic
    fun getFieldErrorEmail(): String = getLanguageByKey("fieldErrorEmail", "Please enter a valid email address.")

    @JvmStatic
    fun getForgotPassword(): String = getLanguageByKey("forgotPassword", "Forgot password?")

    @JvmStatic
    fun getGenericErrorMessage(): String = getLanguageByKey("genericErrorMessage", "Something went wrong, please try again.")

    /** The translation of key, or defaultValue when the document has none. */
    @JvmStatic
    fun getInvalidUrl(): String = getLanguageByKey("invalidUrl", "Enter a valid web address")

    @JvmStatic
    fun getLanguageByKey(key: String?, defaultValue: String): String {
        val text = Settings.getString<String?>(getLanguages(), key, null)
        return if (text.isNullOrEmpty()) defaultValue else text
    }

    /** The same as [getLanguageByKey]. */
    @JvmStatic
    fun getLanguageString(key: String?, defaultValue: String): String = getLanguageByKey(key, defaultValue)

    /** Shown by a list that has no item to show. */
    @JvmStatic
    fun getNoContent(): String = getLanguageByKey("noContent", "No content yet")

    @JvmStatic
    fun getLivePlusSleepModeStop(): String = getLanguageByKey("livePlusSleepModeStop", "Stop the timer")

    @JvmStatic
    fun getLivePlusSleepModeText(): String = getLanguageByKey("livePlusSleepModeText", "Sleep mode")

    @JvmStatic
    fun getOk(): String = getLanguageByKey("ok", "OK")

    /** The text's "%d" is replaced by the minimum length. */
    @JvmStatic
    fun getPasswordLengthError(length: Int): String =
        getLanguageByKey("passwordLengthError", "The password must contain at least %d characters")
            .replace("%d", length.toString())

    @JvmStatic
    fun getPdfreaderAppNotFound(): String = getLanguageByKey("pdfreaderAppNotFound", "No application can open this PDF.")

    @JvmStatic
    fun getPostedOn(): String = getLanguageByKey("postedOn", "Posted on [DATE]")

    @JvmStatic
    fun getPullToRefreshLoading(): String = getLanguageByKey("pullToRefreshLoading", "Loading…")

    @JvmStatic
    fun getShopErrorFieldRequired(): String = getLanguageByKey("shopErrorFieldRequired", "This field is required")

    @JvmStatic
    fun getShopInvalidEmailError(): String = getLanguageByKey("shopInvalidEmailError", "Enter a valid email address")

    @JvmStatic
    fun getSomethingWrongHappened(): String = getLanguageByKey("somethingWrongHappened", "Something went wrong")

    @JvmStatic
    fun getSoundSubtitle(): String = getLanguageByKey("soundSubtitle", "[DATETXT4]")

    @JvmStatic
    fun getSpacesNotAllowed(): String = getLanguageByKey("spacesNotAllowed", "Spaces are not allowed")

    @JvmStatic
    fun getUserNameOrEmail(): String = getLanguageByKey("userNameOrEmail", "Username or email")

    @JvmStatic
    fun getXComment(): String = getLanguageByKey("xComment", "[X] comment")

    @JvmStatic
    fun getXComments(): String = getLanguageByKey("xComments", "[X] comments")

    /** Whether templates show their date patterns instead of dates (to check the language keys). */
    @JvmStatic
    fun isLanguagueKeyEnabled(): Boolean = Settings.getBool(getLanguages(), "languagueKeyEnabled", false)

    private fun getLanguages(): JsonNode? = Settings.getObject(Settings.getDocument(), "languages")
}
