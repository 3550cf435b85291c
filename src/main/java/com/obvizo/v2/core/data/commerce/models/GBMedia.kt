package com.obvizo.v2.core.data.commerce.models

import com.obvizo.v2.CommonConstants
import com.obvizo.v2.data.SettingsConstants
import org.json.JSONObject

/**
 * An image the API stores (a user's avatar…): its original "url", and under "formats" the sizes
 * made of it for each thumb format, {"portrait": [{"width": 240, "url": "…"}…], "square": […]}.
 */
class GBMedia(jsonObject: JSONObject?) : AbsCommerceBaseModel() {

    private val url: String? = jsonObject?.optString("url")?.takeIf { it.isNotEmpty() }
    private val formats: JSONObject? = jsonObject?.optJSONObject("formats")

    init {
        id = jsonObject?.optString("id", "") ?: ""
    }

    /**
     * The narrowest size of format at least as wide as size on this screen (the widest when none
     * is), or the original when the format has no sizes.
     */
    fun getMediaUrl(format: SettingsConstants.ThumbFormat, size: CommonConstants.ImageSize): String? {
        val sizes = formats?.optJSONArray(format.name.lowercase()) ?: return url
        val wanted = size.widthInPixels
        var best: JSONObject? = null
        for (i in 0 until sizes.length()) {
            val candidate = sizes.optJSONObject(i) ?: continue
            val width = candidate.optInt("width")
            val bestWidth = best?.optInt("width") ?: -1
            val better = when {
                best == null -> true
                bestWidth < wanted -> width > bestWidth
                else -> width in wanted until bestWidth
            }
            if (better) best = candidate
        }
        return best?.optString("url")?.takeIf { it.isNotEmpty() } ?: url
    }
}
