package com.obvizo.v2.classicV3.core.subscriptions.interfaces

import com.obvizo.v2.classicV3.core.subscriptions.models.GBPurchase

/**
 * What the billing module reports to the app: the purchases the store holds for this device's
 * account (after queryPurchases) and the end of a purchase flow.
 */
interface OnSubscriptionPurchaseResultListener {

    /** The store's current purchases; empty when none is owned. */
    fun onPurchasesQueried(purchases: ArrayList<GBPurchase>)

    /** A purchase flow ended with the product bought; the purchase still has to be validated. */
    fun onPurchaseSuccess(purchase: GBPurchase)

    /** A purchase flow ended without a purchase (cancelled by the user or refused by the store). */
    fun onPurchaseFailed(productId: String, reason: String)
}
