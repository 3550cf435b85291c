package com.obvizo.v2.modules.classicV3.interfaces

import android.content.Context
import androidx.lifecycle.LiveData
import com.obvizo.v2.core.data.models.content.GBItem
import java.util.ArrayList

/**
 * API available publically in [GBSubscriptionsManagerBridge]: the user's subscriptions, the
 * subscribers' item caches, premium access and the purchase screens.
 */
interface ISubscriptionManagerInterface {

    /** Connects the billing module, which then reports purchases to the subscription manager. */
    fun initSubscriptionManager(context: Context)

    /** Asks the store for the purchases it holds; unvalidated ones are validated. */
    fun queryPurchases()

    fun saveItemForSubscriptions(gbItem: GBItem)

    /** The cached full version of an item the user's subscriptions give access to, or null. */
    fun getItemFromSubscriptionList(itemId: String): GBItem?

    fun getAccessibleItemsFromCache(itemsIds: List<String>): List<GBItem>

    fun saveItemForFavoriteSubscriptions(gbItem: GBItem)

    fun removeItemFromFavoriteSubscriptions(itemId: String)

    fun getAccessibleItemsFromFavoriteCache(itemsIds: List<String>): List<GBItem>

    /** The source list with each item the restricted list holds replaced by its full version. */
    fun getRestrictedFilteredList(sourceList: List<GBItem>?, restrictedContentList: List<GBItem>?): List<GBItem>

    fun getUserSubscriptionsLiveData(): LiveData<ArrayList<String>>

    /** Ids of the user's subscriptions; null before the user store is initialised. */
    fun getUserSubscriptions(): ArrayList<String>?

    fun isUserSubscribed(): Boolean

    fun hasPremiumAccess(gbItem: GBItem): Boolean

    /** Opens the landing page, or the profile when the user is already subscribed. */
    fun initSubscriptionNavigation(context: Context, navigateToProfile: Boolean)

    fun initRestorePurchase(context: Context)
}
