package com.obvizo.v2.core.users.data.userv3

import org.json.JSONObject

/**
 * One social network account of a social user ("service" and its "url"); keys absent from the
 * object leave their fields null.
 */
class GBSocialAccount(o: JSONObject?) {

    // JSON keys
    private val ID = "id"
    private val SERVICE = "service"
    private val URL = "url"

    // Data members
    private var id: String? = null
    private var service: String? = null
    private var url: String? = null

    init {
        if (o != null) {
            if (o.has(ID)) id = o.optString(ID)
            if (o.has(SERVICE)) service = o.optString(SERVICE)
            if (o.has(URL)) url = o.optString(URL)
        }
    }
}
