/*
 * Holds one store purchase. Every field except isAcknowledged is lateinit and cannot be set from
 * outside the class. equals, hashCode and toString read all six fields, so each of them throws if
 * any lateinit field has not been set.
 */
package com.obvizo.v2.classicV3.core.subscriptions.models

class GBPurchase {
    private lateinit var packageName: String
    lateinit var productId: String
        private set
    lateinit var purchaseToken: String
        private set
    private lateinit var orderId : String
    var isAcknowledged = false
    lateinit var purchaseState: PurchaseState
        private set

    /**
     * Two purchases are equal only if all six fields match, acknowledgement included.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GBPurchase) return false
        if (packageName != other.packageName) return false
        if (productId != other.productId) return false
        if (purchaseToken != other.purchaseToken) return false
        if (orderId != other.orderId) return false
        if (isAcknowledged != other.isAcknowledged) return false
        return purchaseState == other.purchaseState
    }

    override fun hashCode(): Int {
        // Fields are combined with a factor of 31 in the same order equals uses. Because
        // isAcknowledged is mutable and part of the hash, it must not change while the purchase is
        // a key in a hash-based collection.
        return ((((packageName.hashCode() * 31 + productId.hashCode()) * 31 + purchaseToken.hashCode()) * 31 +
                orderId.hashCode()) * 31 + isAcknowledged.hashCode()) * 31 + purchaseState.hashCode()
    }

    override fun toString(): String {
        return "GBPurchase(packageName=$packageName, productId=$productId, purchaseToken=$purchaseToken, " +
                "orderId=$orderId, isAcknowledged=$isAcknowledged, purchaseState=$purchaseState)"
    }
}
