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
    fun getCancel(): String = getLanguageByKey("cancel", "Cancel")

    /** The translation of key, or defaultValue when the document has none. */
    @JvmStatic
    fun getInvalidUrl(): String = getLanguageByKey("invalidUrl", "Enter a valid web address")

    @JvmStatic
    fun getLanguageByKey(key: String?, defaultValue: String): String {
        val text = Settings.getString<String?>(getLanguages(), key, null)
        return if (text.isNullOrEmpty()) defaultValue else text
    }

    @JvmStatic
    fun getOk(): String = getLanguageByKey("ok", "OK")

    /** The text's "%d" is replaced by the minimum length. */
    @JvmStatic
    fun getPasswordLengthError(length: Int): String =
        getLanguageByKey("passwordLengthError", "The password must contain at least %d characters")
            .replace("%d", length.toString())

    @JvmStatic
    fun getShopErrorFieldRequired(): String = getLanguageByKey("shopErrorFieldRequired", "This field is required")

    @JvmStatic
    fun getShopInvalidEmailError(): String = getLanguageByKey("shopInvalidEmailError", "Enter a valid email address")

    @JvmStatic
    fun getSpacesNotAllowed(): String = getLanguageByKey("spacesNotAllowed", "Spaces are not allowed")

    private fun getLanguages(): JsonNode? = Settings.getObject(Settings.getDocument(), "languages")
}
