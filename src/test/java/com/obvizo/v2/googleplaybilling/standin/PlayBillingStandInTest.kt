/*
 * Drives the Google Play billing module's bridge against PlayBillingStandIn and records listener
 * callbacks in three lists. The app info must load first, because its products feed
 * queryProductDetails. The module must also report itself activated before its bridge is used. An
 * unapproved subscription flow fails and a purchase query returns nothing; after
 * approveNextPurchase the next flow succeeds and a second query lists the product.
 */
package com.obvizo.v2.googleplaybilling.standin

import android.app.Activity
import com.obvizo.v2.AppTestRunner
import com.obvizo.v2.classicV3.core.subscriptions.interfaces.OnSubscriptionPurchaseResultListener
import com.obvizo.v2.classicV3.core.subscriptions.models.GBPurchase
import com.obvizo.v2.classicV3.core.subscriptions.models.PurchaseState
import com.obvizo.v2.classicV3.module.googleplaybilling.GBGooglePlayBillingModuleManager
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreManagement
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import com.obvizo.v2.Await.idleUntil

@RunWith(AppTestRunner::class)
class PlayBillingStandInTest {

    /**
     * One product id is added for each failed flow.
     */
    private val failed = ArrayList<String>()
    private val bought = ArrayList<GBPurchase>()
    /**
     * Each query result is kept as its own list, so the size counts how many queries have
     * answered.
     */
    private val owned = ArrayList<ArrayList<GBPurchase>>()

    private val listener = object : OnSubscriptionPurchaseResultListener {
        override fun onPurchasesQueried(purchases: ArrayList<GBPurchase>) { owned.add(purchases) }
        override fun onPurchaseSuccess(purchase: GBPurchase) { bought.add(purchase) }
        override fun onPurchaseFailed(productId: String, reason: String) { failed.add(productId) }
    }

    @Test
    fun theStoreSellsTheAppInfoProductsButNothingIsBoughtUnlessATestApprovesIt() {
        // reset puts PlayBillingStandIn into a known state before anything is queried.
        PlayBillingStandIn.reset()
        idleUntil("the app info loads from the users API") { ClassicAppInfoStoreManagement.selectorStore.stateData?.appInfo != null }
        val manager = GBGooglePlayBillingModuleManager()
        idleUntil("the billing module is found") { manager.isModuleActivated }
        val billing = manager.bridgeImplementation
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        billing.initSubscriptionManager(activity, listener)

        val products = ArrayList(ClassicAppInfoStoreManagement.selectorStore.stateData!!.appInfo!!.products.values)
        // The query runs in a coroutine on Dispatchers.IO while idleUntil keeps idling the main
        // looper until the Deferred completes.
        val query = GlobalScope.async(Dispatchers.IO) { billing.queryProductDetails(products) }
        idleUntil("the product details arrive") { query.isCompleted }
        val monthly = billing.getSubscriptionProductDetails().value!!.first { it.productId == "premium_monthly" }
        assertEquals("4.99 €", monthly.price)
        // The periods are ISO 8601 durations: P1M is one month of subscription and P1W a one-week
        // trial.
        assertEquals("P1M", monthly.subscriptionPeriod)
        assertEquals("P1W", monthly.trialPeriod)

        billing.launchSubscriptionFlow(activity, "premium_monthly")
        // Without an approval, the flow ends in onPurchaseFailed and nothing is bought.
        idleUntil("the flow ends") { failed.isNotEmpty() }
        billing.queryPurchases()
        idleUntil("the purchases are listed") { owned.isNotEmpty() }
        assertTrue("an unpaid store owns nothing", owned.last().isEmpty())
        assertTrue(bought.isEmpty())

        PlayBillingStandIn.approveNextPurchase("premium_monthly")
        billing.launchSubscriptionFlow(activity, "premium_monthly")
        idleUntil("the approved flow ends") { bought.isNotEmpty() }
        assertEquals("premium_monthly", bought[0].productId)
        assertEquals(PurchaseState.PURCHASED, bought[0].purchaseState)
        assertTrue(bought[0].purchaseToken.startsWith("standin-"))
        billing.queryPurchases()
        // A size of 2 means the second query has answered, while the first, empty result stays at
        // index 0.
        idleUntil("the purchases are listed again") { owned.size == 2 }
        assertEquals(listOf("premium_monthly"), owned.last().map { it.productId })
    }
}
