/*
 * Reads a location type and a coordinate pair, setting coordinates only when the array has exactly
 * two entries.
 */
package com.obvizo.v2.core.users.data.userv3

import org.json.JSONObject

class GBSocialLocation(o: JSONObject?) {

    // JSON keys
    private val TYPE = "type"
    private val COORDINATES = "coordinates"

    // Data members
    private var type: String? = null
    private var coordinates: IntArray? = null

    init {
        if (o != null) {
            if (o.has(TYPE)) type = o.optString(TYPE)
            if (o.has(COORDINATES)) {
                val latLng = o.optJSONArray(COORDINATES)
                if (latLng != null && latLng.length() == 2) {
                    coordinates = IntArray(2)
                    for (i in 0..latLng.length() - 1) {
                        // optInt keeps only the integer part of a fraction, so 48.85 is stored as
                        // 48.
                        coordinates!![i] = latLng.optInt(i)
                    }
                }
            }
        }
    }
}
