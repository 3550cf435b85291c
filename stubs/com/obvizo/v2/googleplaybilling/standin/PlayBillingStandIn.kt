/*
 * Stand-in for the Google Play store's billing service, used by the billing module stand-in
 * (GBGooglePlayBillingModuleBridge). Its catalogue is the app info's "product_ids" entries (title,
 * description, price_value, subscription_period, free_trial_period, android_product_id). It answers
 * unpaid: no product is owned and a purchase flow ends not purchased. Only a test's own call,
 * approveNextPurchase(productId), makes the next flow of that product end purchased.
 */
package com.obvizo.v2.googleplaybilling.standin

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.fasterxml.jackson.annotation.JsonAutoDetect
import com.fasterxml.jackson.annotation.PropertyAccessor
import com.fasterxml.jackson.databind.ObjectMapper
import com.obvizo.v2.classicV3.core.subscriptions.interfaces.OnSubscriptionPurchaseResultListener
import com.obvizo.v2.classicV3.core.subscriptions.models.GBProductDetails
import com.obvizo.v2.classicV3.core.subscriptions.models.GBPurchase
import com.obvizo.v2.classicV3.core.subscriptions.models.GBSubscriptionProduct
import com.obvizo.v2.classicV3.core.subscriptions.models.PurchaseState
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreManagement
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.ArrayList
import java.util.UUID

object PlayBillingStandIn {

    private const val TAG = "PlayBillingStandIn"

    val productDetails = MutableLiveData<ArrayList<GBProductDetails>>()

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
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

    /** The catalogue entries of the requested store ids, in the request's order. */
    suspend fun queryProductDetails(storeIds: List<String>) {
        val catalogue = catalogue()
        val details = ArrayList(storeIds.mapNotNull { catalogue[it] })
        GBLog.d(TAG, "Product details asked for $storeIds, found ${details.size}")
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

    private fun catalogue(): Map<String, GBProductDetails> {
        val entries = ClassicAppInfoStoreManagement.selectorStore.stateData?.appInfo?.jsonObject?.optJSONArray("product_ids")
            ?: return emptyMap()
        val catalogue = LinkedHashMap<String, GBProductDetails>()
        for (i in 0 until entries.length()) {
            val product = GBSubscriptionProduct(entries.optJSONObject(i))
            if (product.androidProductId.isNotEmpty()) {
                catalogue[product.androidProductId] = GBProductDetails(
                    product.androidProductId, product.title, product.description,
                    product.priceValue, product.subscriptionPeriod, product.freeTrialPeriod
                )
            }
        }
        return catalogue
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
        mainHandler.post { call(target) }
    }
}
