/*
 * Stand-in for the Google Play billing module (Play Billing is a store service, not served here):
 * its store is PlayBillingStandIn, which knows the app info's products but sells nothing, so every
 * purchase flow ends not purchased and no product is owned, unless a test approves a purchase.
 */
package com.obvizo.v2.googleplaybilling.module

import android.app.Activity
import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.obvizo.v2.classicV3.core.subscriptions.interfaces.OnSubscriptionPurchaseResultListener
import com.obvizo.v2.classicV3.core.subscriptions.models.GBProductDetails
import com.obvizo.v2.classicV3.module.googleplaybilling.interfaces.IGooglePlayBillingModuleInterface
import com.obvizo.v2.core.data.models.GBAppInfoProduct
import com.obvizo.v2.googleplaybilling.standin.PlayBillingStandIn
import java.util.ArrayList

class GBGooglePlayBillingModuleBridge : IGooglePlayBillingModuleInterface {

    override fun resetManager() {
        PlayBillingStandIn.disconnect()
    }

    override fun getSubscriptionProductDetails(): MutableLiveData<ArrayList<GBProductDetails>> =
        PlayBillingStandIn.productDetails

    override fun initSubscriptionManager(context: Context, listener: OnSubscriptionPurchaseResultListener) {
        PlayBillingStandIn.connect(context.packageName, listener)
    }

    override suspend fun queryProductDetails(subscriptionsProducts: ArrayList<GBAppInfoProduct>) {
        PlayBillingStandIn.queryProductDetails(subscriptionsProducts)
    }

    override fun queryPurchases() {
        PlayBillingStandIn.queryPurchases()
    }

    override fun launchSubscriptionFlow(context: Activity, productId: String) {
        PlayBillingStandIn.launchPurchaseFlow(productId)
    }
}
