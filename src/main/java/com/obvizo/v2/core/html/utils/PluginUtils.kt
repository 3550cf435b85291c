package com.obvizo.v2.core.html.utils

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.languages.Languages
import java.util.regex.Pattern
import org.json.JSONException
import org.json.JSONObject

/** Utils to use by plugins  */
class PluginUtils {

    companion object {

        /** @return The value found, otherwise "String.Empty" or default given value
         */
        fun findParam(url: String, pattern: String, defaultValue: String?): String {
            // Falls back to the given default, and to an empty string when that default is null;
            // the result is never null.
            var result = defaultValue
            val pExpression = pattern
            val p = Pattern.compile(pExpression)
            val m = p.matcher(url)
            // Only the first match is used, and the pattern must have a capture group 1, otherwise
            // group(1) throws.
            if (m.find()) {
                result = m.group(1)
            }
            return result ?: ""
        }

        /** @return the value found in the stringified JSON sent by the content webview,
         * otherwise "String.Empty"
         */
        fun getStringFromParams(params: String, key: String): String {
            // Invalid params or key give an empty string without trying to parse.
            return if (Utils.areStringValid(params, key)) {
                try {
                    // Throws JSONException, turned into an empty string, when params is not a JSON
                    // object or the key is absent.
                    JSONObject(params).getString(key)
                } catch (e: JSONException) {
                    e.printStackTrace()
                    ""
                }

            } else ""
        }

        /** Shows an alert with a cancel button, plus a neutral and a positive button when their titles are given
         * @param negativeListener
         * @param positiveListener
         * @param positiveTitle
         * @param neutralListener
         * @param neutralTitle
         */
        fun showAlert(
            activity: Activity?,
            title: String?,
            message: String?,
            negativeListener: DialogInterface.OnClickListener?,
            positiveListener: DialogInterface.OnClickListener?,
            positiveTitle: String?,
            neutralListener: DialogInterface.OnClickListener?,
            neutralTitle: String?) {
            // A null activity shows nothing, since the dialog builder needs a context.
            if (activity != null) {
                // Make an AlertDialog
                val builder = AlertDialog.Builder(activity)
                builder.setTitle(title)
                builder.setMessage(message)
                // The cancel button is always present; neutral and positive buttons appear only
                // when their titles are non-null.
                builder.setNegativeButton(Languages.getCancel(), negativeListener)
                if (neutralTitle != null) {
                    builder.setNeutralButton(neutralTitle, neutralListener)
                }
                if (positiveTitle != null) {
                    builder.setPositiveButton(positiveTitle, positiveListener)
                }
                builder.show()
            }
        }

        fun refactJsonValueString(jsonValue: String?): String? {
            var jsonValue = jsonValue
            if (Utils.isStringValid(jsonValue)) {
                // Every double quote becomes a single quote, so the value can sit inside a
                // double-quoted JSON string; null or invalid input is returned unchanged.
                if (jsonValue!!.contains("\"")) {
                    jsonValue = jsonValue.replace("\"".toRegex(), "'")
                }
            }
            return jsonValue
        }


        fun refractJsonWithEscape(jsonValue: String?): String {
            var jsonValue = jsonValue
            if (Utils.isStringValid(jsonValue)) {
                // Escapes newlines, carriage returns and tabs so the value stays on one line
                // inside a JS or JSON string literal, e.g. "a\nb" becomes "a\\nb".
                jsonValue = jsonValue?.replace("\n", "\\n")?.replace("\r", "\\r")?.replace("\t", "\\t")
            }
            // Null or invalid input comes back as an empty string, never null.
            return if (Utils.isStringValid(jsonValue)) jsonValue!! else ""
        }

        /**
         * Use this to send a "safe" call to an object in gb.*
         * ensuring it exists before executing it
         * @param jsContentPattern the JS which will be inserted in the original typeof condition
         * @return the JS code to execute
         */
        fun getSafeCallToGbObject(jsContentPattern: String): String {
            // The typeof guard keeps the page from throwing when gb has not been defined yet.
            return "javascript:if (typeof gb !== 'undefined') { $jsContentPattern }"
        }

        /**
         * Use this to send a "safe" call to a JS callback,
         * ensuring it is a function before calling it
         * @param callbackName the name of the callback to call
         * @return the JS code to execute
         */
        fun getSafeCallToJsCallback(callbackName: String): String {
            // callbackName is inserted as is, so it must be a valid JS expression; the callback is
            // called with no arguments.
            return "javascript:if (typeof $callbackName === 'function') { $callbackName(); }"
        }
    }
}
