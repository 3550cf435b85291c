package com.obvizo.v2.classicV3.core.subscriptions.models

/**
 * A subscription product as the store describes it: its store id, texts, localized price, and
 * its billing and free trial periods in ISO 8601 (e.g. "P1M", "P1W"; empty when there is no trial).
 */
class GBProductDetails(
    val productId: String,
    val title: String,
    val description: String,
    val price: String,
    val subscriptionPeriod: String,
    val trialPeriod: String
) {
    override fun toString(): String {
        return "GBProductDetails(productId=$productId, title=$title, price=$price, " +
                "subscriptionPeriod=$subscriptionPeriod, trialPeriod=$trialPeriod)"
    }
}
