/*
 * Holds the date and hour format strings read from the "date" and "hour" keys of a JSON object;
 * either one stays null when the object or its key is missing. getDateTimeFormat joins the two raw
 * values. getDateFormat and getHourDateFormat pass a set value to Languages and fall back to the
 * formats stored in Settings.
 */
package com.obvizo.v2.core.data.commerce.models

import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.Settings
import org.json.JSONObject

class GBCommerceDateTimeFormat(jsonObject: JSONObject?): AbsCommerceBaseModel() {

    // Properties
    private var date: String? = null
    private var hour: String? = null

    companion object {
        const val DATE = "date"
        const val HOUR = "hour"
    }

    init {
        jsonObject?.let {
            // optString with a null fallback leaves the property null when the key is absent, so
            // the getters below can tell "not set" apart.
            date = it.optString(DATE, null)
            hour = it.optString(HOUR, null)
        }
    }

    /**
     * Return the date format followed by the hour format, separated by a space when both are set
     */
    fun getDateTimeFormat(): String {
        // Building the date time format
        var dateTimeFormat = date?.takeIf { it.isNotEmpty() } ?: ""
        // An empty or null hour leaves the result unchanged. For example, date "dd/MM" and hour
        // "HH:mm" give "dd/MM HH:mm", while hour alone gives "HH:mm".
        hour?.takeIf { it.isNotEmpty() }?.let { hour ->
            dateTimeFormat = if (dateTimeFormat.isNotEmpty()) {
                dateTimeFormat.plus(" ").plus(hour)
            } else {
                dateTimeFormat.plus(hour)
            }
        }

        return dateTimeFormat
    }

    fun getDateFormat(): String {
        return if (Utils.isStringValid(date)) {
            // Every lowercase "c" in the settings format becomes "E" before use, both as the
            // fallback handed to Languages and when returned directly.
            Languages.getLanguageByKey(date, Settings.getGbsettingsDatelocalisationFormattxt4()
                .replace("c", "E", false))
        } else {
            Settings.getGbsettingsDatelocalisationFormattxt4().replace("c", "E", false)
        }
    }

    fun getHourDateFormat(): String {
        return if (Utils.isStringValid(hour)) {
            Languages.getLanguageString(hour, Settings.getGbsettingsDatelocalisationFormathour())
        } else {
            Settings.getGbsettingsDatelocalisationFormathour()
        }
    }


}
