/*
 * Implements the app's subscription interface for classic V3. Billing calls go to the Google Play
 * billing bridge only when that module is activated, and item caching and access checks go to
 * SubscriptionCacheManager and SubscriptionUtils. Cache lookups are filtered against the current
 * user's subscription ids read from the user store, so results follow whatever that store holds at
 * call time. Restore is gated on the app info's in-app purchase flag.
 */
package com.obvizo.v2.classicV3.module.implementations

import android.content.Context

import androidx.lifecycle.LiveData

import com.obvizo.v2.classicV3.core.data.content.SubscriptionCacheManager
import com.obvizo.v2.classicV3.core.subscriptions.GBSubscriptionManager
import com.obvizo.v2.classicV3.core.users.data.store.UserV3AppStoreSelector
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.classicV3.core.users.utils.NavigationV3Utils
import com.obvizo.v2.classicV3.core.users.utils.SubscriptionUtils
import com.obvizo.v2.classicV3.module.googleplaybilling.GBGooglePlayBillingModuleManager
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreManagement
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.modules.classicV3.interfaces.ISubscriptionManagerInterface

import java.util.ArrayList

class GBSubscriptionsManagerBridge : ISubscriptionManagerInterface {

    override fun initSubscriptionManager(context: Context) {
        // A new manager is built for the check and again for the call; when the module is not
        // activated, the request is dropped with no error.
        if (GBGooglePlayBillingModuleManager().isModuleActivated) {
            // GBSubscriptionManager is passed as the purchase-result listener, so billing results
            // are delivered to it.
            GBGooglePlayBillingModuleManager().bridgeImplementation.initSubscriptionManager(
                context,
                GBSubscriptionManager
            )
        }
    }

    override fun queryPurchases() {
        if (GBGooglePlayBillingModuleManager().isModuleActivated) {
            GBGooglePlayBillingModuleManager().bridgeImplementation.queryPurchases()
        }
    }

    override fun saveItemForSubscriptions(gbItem: GBItem) {
        SubscriptionCacheManager.saveItemForSubscriptions(gbItem)
    }

    override fun getItemFromSubscriptionList(itemId: String): GBItem? {
        // The subscription ids may be null; how a null list is handled is up to
        // SubscriptionCacheManager.
        return SubscriptionCacheManager.getItemFromSubscriptionList(itemId, getUserSubscriptions())
    }

    override fun getAccessibleItemsFromCache(itemsIds: List<String>): List<GBItem> {
        return SubscriptionCacheManager.getAccessibleItemsFromCache(itemsIds, getUserSubscriptions())
    }

    override fun saveItemForFavoriteSubscriptions(gbItem: GBItem) {
        SubscriptionCacheManager.saveItemForFavoriteSubscriptions(gbItem)
    }

    override fun removeItemFromFavoriteSubscriptions(itemId: String) {
        SubscriptionCacheManager.removeItemFromFavoriteSubscriptions(itemId)
    }

    override fun getAccessibleItemsFromFavoriteCache(itemsIds: List<String>): List<GBItem> {
        return SubscriptionCacheManager.getAccessibleItemsFromFavoriteCache(itemsIds, getUserSubscriptions())
    }

    override fun getRestrictedFilteredList(sourceList: List<GBItem>?, restrictedContentList: List<GBItem>?): List<GBItem> {
        return SubscriptionUtils.getRestrictedFilteredList(sourceList, restrictedContentList)
    }

    override fun getUserSubscriptionsLiveData(): LiveData<ArrayList<String>> {
        return (UserV3StoreManagement.selectorStore as UserV3AppStoreSelector).selectorGetUserSubscriptions()
    }

    override fun getUserSubscriptions(): ArrayList<String>? {
        return (UserV3StoreManagement.selectorStore as UserV3AppStoreSelector).userSubscriptions
    }

    override fun isUserSubscribed(): Boolean {
        val userSubscriptions = (UserV3StoreManagement.selectorStore as UserV3AppStoreSelector).userSubscriptions
        // The !! throws NullPointerException when the store has no subscription list. Otherwise,
        // for example, an empty list gives false and a list with one id gives true.
        return userSubscriptions!!.size > 0
    }

    override fun hasPremiumAccess(gbItem: GBItem): Boolean {
        return UserV3StoreManagement.selectorStore.getHasPremiumAccess(gbItem)
    }

    override fun initSubscriptionNavigation(context: Context, navigateToProfile: Boolean) {
        NavigationV3Utils.initSubscriptionNavigation(context, navigateToProfile)
    }

    override fun initRestorePurchase(context: Context) {
        // A null app info or a null flag at any level counts as disabled, so restore starts only
        // when the flag is explicitly true.
        if (ClassicAppInfoStoreManagement.selectorStore.stateData?.appInfo?.inAppPurchaseEnabled != null && ClassicAppInfoStoreManagement.selectorStore.stateData?.appInfo?.inAppPurchaseEnabled!!) {
            GBSubscriptionManager.initRestoreProcess(context)
        }
    }
}
