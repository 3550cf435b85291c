/*
 * Turns a v3 API error object into a user-facing string and shows non-empty messages on the main
 * thread. createLocalizedErrorMessage returns an empty string for blacklisted codes, and
 * showMessage ignores empty strings, so chaining the two shows nothing for those codes. A null
 * error object falls back to the generic error title.
 */
package com.obvizo.v2.classicV3.core.users.data

import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.languages.Languages
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

object GBClassicUserV3ResponseUtils {

    private val TAG = GBClassicUserV3ResponseUtils::class.java.simpleName
    private const val ERROR_DESCRIPTION = "error_description"
    private const val ERROR_CODE = "error_code"
    private const val ERROR_LANG_VAR = "error_language_var"


    // Error codes for which no message is built
    private val mBlackListErrorCode = arrayListOf("3104")

    /**
     * A default that fails Utils.isStringValid is replaced by the generic error title before the
     * language lookup.
     */
    private fun getLocalizedMessage(languageToken: String, defaultText: String): String {
        val textToDefaultTo =
            if (!Utils.isStringValid(defaultText)) getErrorString() else defaultText
        return Languages.getLanguageByKey(languageToken, textToDefaultTo)
    }

    fun createLocalizedErrorMessage(errorObject: JSONObject?): String {
        errorObject?.let {

            GBLog.e(TAG, "error description: ${errorObject.optString(ERROR_DESCRIPTION, "no description")}")

            // optString returns an empty string when error_code is missing, so a missing code is
            // never matched here; "3104" returns "".
            if ( mBlackListErrorCode.contains( errorObject.optString(ERROR_CODE))){
                return ""
            }

            // Try to get translation
            val languageToken = errorObject.optString(ERROR_LANG_VAR)
            // For code "42" the fallback text is the something-wrong text followed by " - 42",
            // used when error_language_var has no translation.
            return getLocalizedMessage(
                languageToken,
                "${Languages.getSomethingWrongHappened()} - ${errorObject.optString(ERROR_CODE)}"
            )
        } ?: run {
            //No error object: a generic error message is returned
            return getErrorString()
        }
    }


    fun getErrorString(): String {
        return Languages.getErrorTitle()
    }

    /**
     * Empty input returns at once. Otherwise a new main-dispatcher coroutine calls displayMessage,
     * so this is safe to call from a background thread.
     */
    fun showMessage(message: String) {
        if (message.isEmpty()) {
            return
        }

        CoroutineScope(Dispatchers.Main).launch {
            displayMessage(message)
        }
    }

}
