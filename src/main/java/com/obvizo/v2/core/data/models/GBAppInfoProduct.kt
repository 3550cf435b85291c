/*
 * Reads a product's id and Android store id from JSON. Each value stays null when its key is
 * missing or no object is given.
 */
package com.obvizo.v2.core.data.models

import org.json.JSONObject

class GBAppInfoProduct(o: JSONObject? = null) {

    private val ID = "id"
    private val ANDROID_PRODUCT_ID = "android_product_id"

    private var jsonObject: JSONObject? = null
    var productSettingsId: String? = null
        private set
    var productStoreId: String? = null
        private set

    init {
        o?.let {
            jsonObject = o

            if (o.has(ID))
                productSettingsId = o.optString(ID)
            if (o.has(ANDROID_PRODUCT_ID))
                // GBClassicAppInfo uses this value as the product's map key.
                productStoreId = o.optString(ANDROID_PRODUCT_ID)
        }
    }
}
