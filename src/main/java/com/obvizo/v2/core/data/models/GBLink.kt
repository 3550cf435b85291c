/*
 * Parses a link entry from a JSON node into a navigation target, a title and a navigation type. A
 * null node leaves all three null.
 */
package com.obvizo.v2.core.data.models

import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.data.Settings

class GBLink(jsonNode: JsonNode?) {

    private val JSON_LINK = "link"
    private val JSON_TITLE = "title"
    private val JSON_TYPE = "type"

    var linkNavigation: GBLinkNavigation? = null
        private set
    var title: String? = null
        private set

    private var linkNavigationType: GBLinkNavigation.GBLinkNavigationType? = null

    init {
        jsonNode?.let {
            // The navigation object is built only when the "link" key exists. Otherwise
            // linkNavigation stays null.
            if (it.has(JSON_LINK))
                linkNavigation = GBLinkNavigation(Settings.getObject(it, JSON_LINK))

            // Title and type are read whether or not their keys exist, with null as the fallback
            // passed to Settings.
            title = Settings.getString(it, JSON_TITLE, null);
            linkNavigationType =
                GBLinkNavigation.GBLinkNavigationType.getGBLinkNavigationType(Settings.getString(it, JSON_TYPE, null))
        }
    }
}
