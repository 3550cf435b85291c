package com.obvizo.v2.core.data.models

import android.content.Context
import android.text.format.DateFormat
import org.json.JSONObject
import java.util.Date

/**
 * A push the device received: its text, when it was sent (seconds since 1970) and what it opens
 * (a section, an item of it, or a URL).
 */
class GBPush(json: JSONObject) {

    val id: String = json.optString("id")
    val message: String = json.optString("message")
    val date: Long = json.optLong("date")
    val sectionId: String? = json.optString("sectionId").ifEmpty { null }
    val itemId: String? = json.optString("itemId").ifEmpty { null }
    val url: String? = json.optString("url").ifEmpty { null }

    /** Date and time of sending in the device's formats. */
    fun getFormattedDate(context: Context?): String {
        if (context == null || date <= 0) return ""
        val sent = Date(date * 1000)
        return DateFormat.getDateFormat(context).format(sent) + " " + DateFormat.getTimeFormat(context).format(sent)
    }
}
