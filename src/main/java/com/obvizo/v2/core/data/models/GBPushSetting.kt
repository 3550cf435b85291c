package com.obvizo.v2.core.data.models

import org.json.JSONObject

/**
 * One push switch of a section (subSectionIndex -1) or of one of its subsections, with whether the
 * device is subscribed to it.
 */
class GBPushSetting(json: JSONObject) {

    val id: String = json.optString("id")
    val subSectionIndex: Int = json.optInt("subSectionIndex", -1)
    val subsectionTitle: String? = json.optString("subsectionTitle").ifEmpty { null }
    val isEnabled: Boolean = json.optBoolean("enabled")
}
