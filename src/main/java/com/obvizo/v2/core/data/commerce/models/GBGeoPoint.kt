/*
 * Holds a latitude and longitude, both 0.0 unless a JSON object supplies them under the "latitude"
 * and "longitude" keys.
 */
package com.obvizo.v2.core.data.commerce.models

import com.obvizo.v2.core.common.utils.Utils
import org.json.JSONObject

class GBGeoPoint : AbsCommerceBaseModel {

    // Properties
    var lat = 0.0
    var lng = 0.0

    companion object {
        const val LATITUDE = "latitude"
        const val LONGITUDE = "longitude"
    }

    // Constructor
    constructor() {}

    constructor(jsonObject: JSONObject?) {
        if (jsonObject != null) {
            val lat = jsonObject.optString(LATITUDE, "0.0")
            val lng = jsonObject.optString(LONGITUDE, "0.0")

            if (Utils.isStringValid(lat)) {
                this.lat = lat.toDouble()
            }

            if (Utils.isStringValid(lng)) {
                this.lng = lng.toDouble()
            }
        }
    }
}
