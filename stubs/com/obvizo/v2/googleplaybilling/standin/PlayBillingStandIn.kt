/*
 * Stand-in for the Google Play store's billing service, used by the billing module stand-in
 * (GBGooglePlayBillingModuleBridge). Its catalogue is what the app info says of the products asked
 * about (title, description, price_value, subscription_period, free_trial_period). It answers
 * unpaid: no product is owned and a purchase flow ends not purchased. Only a test's own call,
 * approveNextPurchase(productId), makes the next flow of that product end purchased; the purchase's
 * token is then known to the stand-in backend, which validates no other.
 */
package com.obvizo.v2.googleplaybilling.standin

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.fasterxml.jackson.annotation.JsonAutoDetect
import com.fasterxml.jackson.annotation.PropertyAccessor
import com.fasterxml.jackson.databind.ObjectMapper
import com.obvizo.stubserver.StubServer
import com.obvizo.v2.classicV3.core.subscriptions.interfaces.OnSubscriptionPurchaseResultListener
import com.obvizo.v2.classicV3.core.subscriptions.models.GBProductDetails
import com.obvizo.v2.classicV3.core.subscriptions.models.GBPurchase
import com.obvizo.v2.classicV3.core.subscriptions.models.GBSubscriptionProduct
import com.obvizo.v2.classicV3.core.subscriptions.models.PurchaseState
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreManagement
import com.obvizo.v2.core.data.models.GBAppInfoProduct
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.util.ArrayList
import java.util.UUID

object PlayBillingStandIn {

    private const val TAG = "PlayBillingStandIn"

    val productDetails = MutableLiveData<ArrayList<GBProductDetails>>()

    private val mapper = ObjectMapper()
        .setVisibility(PropertyAccessor.ALL, JsonAutoDetect.Visibility.NONE)
        .setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY)

    private var packageName = ""
    private var listener: OnSubscriptionPurchaseResultListener? = null
    private val approvedProducts = mutableSetOf<String>()
    private val ownedPurchases = ArrayList<GBPurchase>()

    @Synchronized
    fun connect(packageName: String, listener: OnSubscriptionPurchaseResultListener) {
        this.packageName = packageName
        this.listener = listener
    }

    @Synchronized
    fun disconnect() {
        listener = null
    }

    /** The store's details of the requested products, in the request's order; unknown ones are left out. */
    suspend fun queryProductDetails(products: List<GBAppInfoProduct>) {
        val details = ArrayList(products.mapNotNull { detailsOf(it) })
        GBLog.d(TAG, "Product details asked for ${products.map { it.productStoreId }}, found ${details.size}")
        withContext(Dispatchers.Main) { productDetails.value = details }
    }

    fun queryPurchases() {
        val owned = synchronized(this) { ArrayList(ownedPurchases) }
        deliver { it.onPurchasesQueried(owned) }
    }

    fun launchPurchaseFlow(productId: String) {
        val approved = synchronized(this) { approvedProducts.remove(productId) }
        if (!approved) {
            GBLog.d(TAG, "Purchase flow of $productId ended not purchased")
            deliver { it.onPurchaseFailed(productId, "USER_CANCELED") }
            return
        }
        val purchase = newPurchase(productId)
        StubServer.storeIssuedPurchase(purchase.purchaseToken, productId)
        synchronized(this) { ownedPurchases.add(purchase) }
        deliver { it.onPurchaseSuccess(purchase) }
    }

    /** Test hook: the next purchase flow of this product ends purchased. */
    @JvmStatic
    @Synchronized
    fun approveNextPurchase(productId: String) {
        approvedProducts.add(productId)
    }

    /** Test hook: forgets the purchases made and the approvals not used. */
    @JvmStatic
    @Synchronized
    fun reset() {
        approvedProducts.clear()
        ownedPurchases.clear()
    }

    private fun detailsOf(product: GBAppInfoProduct): GBProductDetails? {
        val storeId = product.productStoreId
        if (storeId.isNullOrEmpty()) return null
        val entry = GBSubscriptionProduct(catalogueEntry(storeId) ?: return null)
        if (entry.priceValue.isEmpty()) return null
        return GBProductDetails(storeId, entry.title, entry.description, entry.priceValue, entry.subscriptionPeriod, entry.freeTrialPeriod)
    }

    /** The app info's entry ("product_ids") of the product with this store id, null without one. */
    private fun catalogueEntry(storeId: String): JSONObject? {
        val entries = ClassicAppInfoStoreManagement.getStateData()?.appInfo?.jsonObject?.optJSONArray("product_ids") ?: return null
        return (0 until entries.length()).mapNotNull { entries.optJSONObject(it) }
            .firstOrNull { it.optString("android_product_id") == storeId }
    }

    private fun newPurchase(productId: String): GBPurchase {
        val json = mapOf(
            "packageName" to packageName,
            "productId" to productId,
            "purchaseToken" to "standin-" + UUID.randomUUID(),
            "orderId" to "GPA.STANDIN-" + System.currentTimeMillis(),
            "isAcknowledged" to false,
            "purchaseState" to PurchaseState.PURCHASED.name
        )
        return mapper.convertValue(json, GBPurchase::class.java)
    }

    private fun deliver(call: (OnSubscriptionPurchaseResultListener) -> Unit) {
        val target = synchronized(this) { listener }
        if (target == null) {
            GBLog.w(TAG, "No listener connected")
            return
        }
        Handler(Looper.getMainLooper()).post { call(target) }
    }
}
