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

    @JvmStatic
    fun getErrorTitle(): String = getLanguageByKey("errorTitle", "Error")

    /** The translation of key, or defaultValue when the document has none. */
    @JvmStatic
    fun getLanguageByKey(key: String?, defaultValue: String): String {
        val text = Settings.getString<String?>(getLanguages(), key, null)
        return if (text.isNullOrEmpty()) defaultValue else text
    }

    /** Shown by a list that has no item to show. */
    @JvmStatic
    fun getNoContent(): String = getLanguageByKey("noContent", "No content yet")

    @JvmStatic
    fun getOk(): String = getLanguageByKey("ok", "OK")

    private fun getLanguages(): JsonNode? = Settings.getObject(Settings.getDocument(), "languages")
}
