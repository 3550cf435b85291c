/*
 * Keeps two in-memory registries of per-subscription disk caches, keyed by subscription id: one
 * rooted at the sandbox prefix plus "items", the other at the sandbox prefix plus "favorites".
 * setSubscriptions brings both registries in line with the user's current list. It creates caches
 * for new ids, then deletes the folders of ids that are gone and drops their entries. Saves go to
 * caches of subscriptions that both the item and the user hold. Lookups walk a subscription list
 * in order and fall back to the DataManager cache when no subscription cache has the item.
 */
package com.obvizo.v2.classicV3.core.data.content

import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.core.users.data.store.UserV3AppStoreSelector
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.content.ItemsDiskCache
import com.obvizo.v2.core.data.models.content.GBItem
import java.io.File

object SubscriptionCacheManager {

    /**
     * Item caches by subscription id; entries leave this map in setSubscriptions or
     * removeSubscriptionsCache, each time after their folder is deleted.
     */
    private val subscriptionMap : HashMap<String,SubscriptionItemsDiskCache> = HashMap()
    /**
     * Favorite caches by subscription id, kept under the same rules as subscriptionMap.
     */
    private val favoritesCacheSubscription: HashMap<String, SubscriptionItemsDiskCache> = HashMap();

    fun setSubscriptions(userSubscriptionIds: MutableList<String>?) {
        // A null or empty list wipes both registries and deletes every cache folder on disk.
        if(userSubscriptionIds.isNullOrEmpty()) {
            removeSubscriptionsCache()
            removeFavoriteSubscriptionsCache()
        }else{
            // keys is a live view of the map, so after setupSubscriptions it also holds the new
            // ids; those are in userSubscriptionIds and are kept.
            val oldSubscriptionList = subscriptionMap.keys
            val oldFavoriteSubscription = favoritesCacheSubscription.keys
            setupSubscriptions(userSubscriptionIds)
            // Stale ids are collected and removed after the loop, since removing from the map
            // while iterating its key view would throw ConcurrentModificationException. Example:
            // old {a, b}, new [b, c] gives c added, a's folder deleted and entry removed, b kept.
            val subscriptionsToRemove : MutableList<String> = ArrayList()
            oldSubscriptionList.forEach {
                if(!userSubscriptionIds.contains(it)) {
                    // removeSubscriptionCache deletes the folder but leaves the entry, which the
                    // removal after the loop takes out.
                    removeSubscriptionCache(it)
                    subscriptionsToRemove.add(it)
                }
            }
            subscriptionsToRemove.forEach { subscriptionMap.remove(it) }

            val favoriteSubscriptionsToRemove : MutableList<String> = ArrayList()
            oldFavoriteSubscription.forEach {
                if(!userSubscriptionIds.contains(it)) {
                    removeFavoriteSubscriptionCache(it)
                    favoriteSubscriptionsToRemove.add(it)
                }
            }

            favoriteSubscriptionsToRemove.forEach { favoritesCacheSubscription.remove(it) }
        }
    }

    /**
     * Each id gets both an items cache and a favorites cache; a null list does nothing.
     */
    fun setupSubscriptions(subscriptionIds: List<String>?) {
        subscriptionIds?.forEach {
            setupSubscription(it)
            setupFavoriteSubscription(it);
        }
    }

    fun setupSubscription(subscriptionId: String) {
        // An existing entry is kept, so repeated calls for the same id never replace its cache.
        if(Utils.isStringValid(subscriptionId) && subscriptionMap[subscriptionId] == null)
            subscriptionMap.put(subscriptionId,
                SubscriptionItemsDiskCache(GBApplication.getSandboxDirPrefix() + "items", subscriptionId))
    }

    fun getSubscriptionCache(subscriptionId: String) : SubscriptionItemsDiskCache? {
        if(subscriptionMap.containsKey(subscriptionId))
            return subscriptionMap[subscriptionId]
        return null
    }

    /**
     * Deletes the subscription's folder from disk but leaves the map entry, which callers must
     * remove themselves; an unknown id does nothing.
     */
    fun removeSubscriptionCache(subscriptionId: String) : Boolean {
        if(subscriptionMap.containsKey(subscriptionId)) {
            if(subscriptionMap[subscriptionId]?.subscriptionDir != null){
                deleteFileOrFolder(subscriptionMap[subscriptionId]!!.subscriptionDir)
            }
        }
        return false
    }

    fun removeSubscriptionsCache() {
        // The map is cleared after the loop rather than inside it, so iteration over the keys is
        // not disturbed.
        subscriptionMap.keys.forEach { removeSubscriptionCache(it) }
        subscriptionMap.clear()
    }

    // Deletes a file, or a folder with all of its content
    private fun deleteFileOrFolder(fileOrFolder: File) {
        // Children are deleted first because File.delete fails on a non-empty directory; a null
        // listFiles result is treated as empty.
        if (fileOrFolder.isDirectory)
            (fileOrFolder.listFiles() ?: arrayOf()).forEach { deleteFileOrFolder(it) }
        fileOrFolder.delete();
    }

    /**
     * Saves into caches of ids found in both the item's availableSubscriptions and the user's
     * subscriptions. Null user subscriptions save nothing, and an id without a set-up cache is
     * skipped. The cast throws ClassCastException if the selector store is another type.
     */
    fun saveItemForSubscriptions(gbItem: GBItem) {
        (UserV3StoreManagement.getSelectorStore() as UserV3AppStoreSelector).getUserSubscriptions()?.let { subscriptions ->
            gbItem.availableSubscriptions.forEach {
                if (subscriptions.contains(it))
                    SubscriptionCacheManager.getSubscriptionCache(it)?.saveGBItem(gbItem)
            }
        }
    }

    private fun getItemFromSubscription(itemId: String, subscriptionId: String): GBItem? {
        return SubscriptionCacheManager.getSubscriptionCache(subscriptionId)?.getGBItemById(itemId)
    }

    /**
     * Returns the hit from the first subscription in list order. Example: with [a, b] and the item
     * only in b, a yields null and b's copy is returned. A null or empty list gives null.
     */
    fun getItemFromSubscriptionList(itemId: String, subscriptionList: List<String>?): GBItem? {
        var itemSubscription: GBItem? = null
        if (subscriptionList?.isNotEmpty() == true) {
            for (s in subscriptionList) {
                itemSubscription = getItemFromSubscription(itemId, s)
                if (itemSubscription != null)
                    break
            }
        }
        return itemSubscription
    }

    /**
     * Each id resolves to a subscription copy first, else to the DataManager cache; ids found in
     * neither are dropped, keeping order. Example: [x, y, z] with x in a subscription, y only in
     * DataManager and z nowhere gives [x, y].
     */
    fun getAccessibleItemsFromCache(itemsIds: List<String>, availableSubscriptions: List<String>?) : List<GBItem> {
        val items = mutableListOf<GBItem>()
        itemsIds.forEach {
            val itemSubscription: GBItem? = getItemFromSubscriptionList(it, availableSubscriptions)
            // DataManager is queried only when every subscription missed.
            val itemCache: GBItem? = if (itemSubscription == null) DataManager.instance().getItemByIdInCache(it) else null
            val item = itemSubscription ?: itemCache
            if (item != null) { items.add(item) }
        }
        return items;
    }

    fun setupFavoriteSubscription(subscriptionId: String)
    {
        if (Utils.isStringValid(subscriptionId) && favoritesCacheSubscription[subscriptionId] == null) {
            favoritesCacheSubscription.put(subscriptionId, SubscriptionItemsDiskCache(GBApplication.getSandboxDirPrefix() + "favorites", subscriptionId));
        }
    }

    fun getFavoriteSubscriptionCache(subscriptionId: String) : SubscriptionItemsDiskCache? {
        if(favoritesCacheSubscription.containsKey(subscriptionId))
            return favoritesCacheSubscription[subscriptionId];
        return null
    }

    /**
     * Same contract as removeSubscriptionCache, applied to the favorites registry.
     */
    fun removeFavoriteSubscriptionCache(subscriptionId: String) : Boolean {
        if(favoritesCacheSubscription.containsKey(subscriptionId)) {
            if(favoritesCacheSubscription[subscriptionId]?.subscriptionDir != null) {
                deleteFileOrFolder(favoritesCacheSubscription[subscriptionId]!!.subscriptionDir);
            }
        }
        return false
    }

    fun removeFavoriteSubscriptionsCache() {
        favoritesCacheSubscription.keys.forEach { removeFavoriteSubscriptionCache(it) }
        favoritesCacheSubscription.clear()
    }

    /**
     * Same filtering as saveItemForSubscriptions, writing into favorites caches.
     */
    fun saveItemForFavoriteSubscriptions(gbItem: GBItem) {
        (UserV3StoreManagement.getSelectorStore() as UserV3AppStoreSelector).getUserSubscriptions()?.let { subscriptions ->
            gbItem.availableSubscriptions.forEach {
                if (subscriptions.contains(it))
                    getFavoriteSubscriptionCache(it)?.saveGBItem(gbItem)
            }
        }
    }

    /**
     * Deletes the id from the favorites cache of every user subscription, whatever the item's own
     * subscriptions; null user subscriptions make this a no-op.
     */
    fun removeItemFromFavoriteSubscriptions(itemId: String) {
        (UserV3StoreManagement.getSelectorStore() as UserV3AppStoreSelector).getUserSubscriptions()?.forEach {
            getFavoriteSubscriptionCache(it)?.deleteGBItemWithId(itemId)
        }
    }

    private fun getItemFromFavoriteSubscription(itemId: String, subscriptionId: String): GBItem? {
        return getFavoriteSubscriptionCache(subscriptionId)?.getGBItemById(itemId)
    }

    fun getFavoriteItemFromSubscriptionList(itemId: String, subscriptionList: List<String>?): GBItem? {
        var itemSubscription: GBItem? = null
        if (subscriptionList?.isNotEmpty() == true) {
            for (s in subscriptionList) {
                itemSubscription = getItemFromFavoriteSubscription(itemId, s)
                if (itemSubscription != null)
                    break
            }
        }
        return itemSubscription
    }

    /**
     * Same resolution as getAccessibleItemsFromCache, using favorites caches and
     * getFavoriteItemByIdInCache as the fallback.
     */
    fun getAccessibleItemsFromFavoriteCache(itemsIds: List<String>, availableSubscriptions: List<String>?): List<GBItem> {
        val items = mutableListOf<GBItem>()
        itemsIds.forEach {
            val itemSubscription: GBItem? = getFavoriteItemFromSubscriptionList(it, availableSubscriptions)
            val itemCache: GBItem? =
                if (itemSubscription == null) DataManager.instance().getFavoriteItemByIdInCache(it) else null
            val item = itemSubscription ?: itemCache
            if (item != null) { items.add(item) }
        }
        return items
    }
}
