/*
 * Declares the calls other code makes into the billing bridge: set up with a context and a
 * purchase listener, load product details, query purchases, start a subscription flow for a
 * product id, and reset.
 */
package com.obvizo.v2.classicV3.module.googleplaybilling.interfaces

import android.app.Activity
import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.obvizo.v2.classicV3.core.subscriptions.interfaces.OnSubscriptionPurchaseResultListener
import com.obvizo.v2.classicV3.core.subscriptions.models.GBProductDetails
import com.obvizo.v2.core.data.models.GBAppInfoProduct

import java.util.ArrayList

interface IGooglePlayBillingModuleInterface {

    fun resetManager()

    fun getSubscriptionProductDetails(): MutableLiveData<ArrayList<GBProductDetails>>

    fun initSubscriptionManager(context: Context, listener: OnSubscriptionPurchaseResultListener)

    /**
     * Suspending, so it must be called from a coroutine.
     */
    suspend fun queryProductDetails(subscriptionsProducts: ArrayList<GBAppInfoProduct>)

    fun queryPurchases()

    fun launchSubscriptionFlow(context: Activity, productId: String)
}
