/*
 * Reads a subscription product from JSON into string fields that can only be read from outside. A
 * null object leaves every field as "", and so does a missing key.
 */
package com.obvizo.v2.classicV3.core.subscriptions.models

import org.json.JSONObject

class GBSubscriptionProduct(jsonObject: JSONObject?){
    var title: String = ""
        private set
    var description: String = ""
        private set
    private var priceTier: String = ""
    var priceValue: String = ""
        private set
    var freeTrialPeriod: String = ""
        private set
    var subscriptionPeriod: String = ""
        private set
    private var iOSProductId: String = ""
    var androidProductId: String = ""
        private set

    init {
        if (jsonObject != null) {
            // optString turns non-string values into text; a number 4.99, for example, becomes
            // "4.99".
            title = jsonObject.optString("title", "")
            description = jsonObject.optString("description", "")
            priceTier = jsonObject.optString("price_tier", "")
            priceValue = jsonObject.optString("price_value", "")
            freeTrialPeriod = jsonObject.optString("free_trial_period", "")
            subscriptionPeriod = jsonObject.optString("subscription_period", "")
            iOSProductId = jsonObject.optString("ios_product_id", "")
            androidProductId = jsonObject.optString("android_product_id", "")
        }
    }

    /**
     * An empty companion lets extension functions be declared on GBSubscriptionProduct.Companion.
     */
    companion object
}
