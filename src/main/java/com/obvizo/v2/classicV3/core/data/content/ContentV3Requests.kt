/*
 * Fetches restricted items for given section and item ids through an authenticated GET, parses
 * them into GBItem objects grouped by section, and hands them to listeners.
 * getRestrictedItemsAggregate does the work as a suspend function. The Sync variants block the
 * calling thread with runBlocking, and the Async variant runs on the IO dispatcher.
 * getAccessibleItems derives the ids from a list, fetches them synchronously and filters the list
 * by what came back. Failures are logged and yield an empty map instead of an exception.
 */
package com.obvizo.v2.classicV3.core.data.content

import com.obvizo.v2.classicV3.core.users.data.jwtoken.ClassicUserV3AuthJWTRequests
import com.obvizo.v2.classicV3.core.users.utils.SubscriptionUtils
import com.obvizo.v2.core.common.utils.ContentUtils
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.content.OnRetrieveFVItemsListener
import com.obvizo.v2.core.data.content.OnRetrieveOneFVItemListener
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.data.models.content.GBItemFactory

import java.util.HashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

object ContentV3Requests {

    private val TAG = ContentV3Requests::class.java.simpleName

    fun getRestrictedItemsSync(
        aggregatedParams: Map<String, List<String>?>,
        fvItemsListener: OnRetrieveFVItemsListener
    ) {
        // Blocks the calling thread until the request finishes, so the listener has run on that
        // thread before this returns.
        runBlocking { fvItemsListener.onRetrieveFVItems(getRestrictedItemsAggregate(aggregatedParams)) }
    }

    fun getRestrictedItemsAsync(
        aggregatedParams: Map<String, List<String>?>,
        fvItemsListener: OnRetrieveFVItemsListener
    ) {
        // Each call creates a new scope on Dispatchers.IO and returns immediately, so the listener
        // is invoked on an IO worker thread rather than the caller's thread.
        CoroutineScope(Dispatchers.IO).launch {
            fvItemsListener.onRetrieveFVItems(getRestrictedItemsAggregate(aggregatedParams))
        }
    }

    /**
     * Get access rights for items of a list that can be a restricted filtered section
     * @param sourceList list of items where restricted items will be extracted and checked
     */
    fun getAccessibleItems(sourceList: List<GBItem>): List<GBItem> {
        var finalList: List<GBItem> = mutableListOf()
        val aggregationMap = ContentUtils.getAggregationMapFromItems(sourceList)

        // A list with nothing to aggregate needs no request and is returned unchanged.
        if (aggregationMap.isNullOrEmpty()) {
            return sourceList
        }

        // finalList is assigned inside the callback, and it is set before the return below only
        // because getRestrictedItemsSync waits for completion.
        getRestrictedItemsSync(aggregationMap) { aggregatedItems ->
            val allowedIds = mutableListOf<GBItem>()
            // Merges the items returned for every section into one list of allowed items.
            aggregatedItems.keys.forEach() { sectionId ->
                allowedIds.addAll(aggregatedItems[sectionId] ?: mutableListOf())
            }

            finalList = SubscriptionUtils.getRestrictedFilteredList(sourceList, allowedIds)
        }

        return finalList
    }

    /**
     * runBlocking throws InterruptedException if the waiting thread is interrupted.
     */
    @Throws(InterruptedException::class)
    fun getOneRestrictedItemSync(
        sectionId: String,
        itemId: String,
        fvItemListener: OnRetrieveOneFVItemListener
    ) {
        runBlocking { fvItemListener.onRetrieveOneFVItem(getOneRestrictedItemAggregate(sectionId, itemId)) }
    }

    // region Internal methods

    /**
     * Retrieve restricted items from site backend. Return aggreagted section/items as map.
     *
     */
    suspend fun getRestrictedItemsAggregate(aggregatedParams: Map<String, List<String>?>): MutableMap<String, List<GBItem>> {
        val itemsBySection: HashMap<String, List<GBItem>> = HashMap()

        try {
            val response = ClassicUserV3AuthJWTRequests.get(
                ContentV3RequestUtils.getItemsAggregateUrl(),
                ContentV3RequestUtils.getItemsAggregateParams(aggregatedParams)
            )

            // A non-2XX response returns the still-empty map.
            if (!response.is2XX()) {
                GBLog.e(TAG, "Restricted items download went wrong, HTTP code ${response.getHTTPCode()}")
                return itemsBySection
            }

            val json = response.jsonBody
            // Only a stat of "ok" is parsed; any other body leaves the map empty.
            if ("ok" == json.optString("stat")) {
                for (sectionId in aggregatedParams.keys) {
                    // optJSONObject gives null for a missing section, so getJSONObject below then
                    // throws and the per-item catch skips that id.
                    val itemsJSON = json.optJSONObject(sectionId)
                    val itemIds = aggregatedParams[sectionId]
                    val items = mutableListOf<GBItem?>()

                    if (itemIds != null) {
                        for (id in itemIds) {
                            var itemToAdd: GBItem? = null

                            try {
                                // A missing id throws JSONException, which is caught per item so
                                // one bad entry does not drop the rest of the section.
                                val itemJSON = itemsJSON.getJSONObject(id)
                                itemToAdd = GBItemFactory.createItem(itemJSON)
                            } catch (e: Exception) {
                                GBLog.e(TAG, e.message, e)
                            }

                            if (itemToAdd != null) {
                                items.add(itemToAdd)
                                // Each item is saved to the subscription cache as soon as it
                                // parses.
                                SubscriptionCacheManager.saveItemForSubscriptions(itemToAdd)
                            }
                        }
                    }

                    // Every requested section gets an entry, which is empty when none of its items
                    // parsed; filterNotNull turns the list into List<GBItem>.
                    itemsBySection.put(sectionId, items.filterNotNull())
                }
            }
        } catch (e: java.lang.Exception) {
            // Errors outside the per-item catch stop the loop, and sections added before the error
            // stay in the returned map.
            GBLog.e(TAG, "Problem while downloading restricted items", e)
        }

        return itemsBySection
    }

    /**
     * Try to retrieve an item with its id and. This item can be a restircted filtered items.
     */
    suspend fun getOneRestrictedItemAggregate(sectionId: String, itemId: String): GBItem? {
        // Returns null without making a request when either id fails Utils.isStringValid.
        if (!Utils.isStringValid(itemId) || !Utils.isStringValid(sectionId)) {
            return null
        }

        val itemsMap = mapOf(sectionId to arrayListOf(itemId))
        val items = getRestrictedItemsAggregate(itemsMap)
        // Example: section "s" with item "42" returns that item if the backend sent it, or null
        // when the map is empty or the section has no items.
        return if (items.isNotEmpty()) {
            items[sectionId]?.firstOrNull()
        } else {
            null
        }
    }

    // endregion
}
