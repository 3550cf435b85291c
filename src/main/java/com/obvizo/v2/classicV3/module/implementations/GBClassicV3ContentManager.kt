/*
 * Adapts the core's content interface to ContentV3Requests. It strips null items or null ids from
 * what the core passes and hands the rest to the matching request. Results come back only through
 * the listeners, and the single-item call passes its arguments through unchanged.
 */
package com.obvizo.v2.classicV3.module.implementations

import com.obvizo.v2.classicV3.core.data.content.ContentV3Requests
import com.obvizo.v2.core.data.content.OnRetrieveFVItemsListener
import com.obvizo.v2.core.data.content.OnRetrieveOneFVItemListener
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3ContentManager

/**
 * The core's way to the full versions of restricted items: the classic V3 content requests
 * (items_aggregate), which also keep what they get in the subscriptions' item caches.
 */
class GBClassicV3ContentManager : IClassicV3ContentManager {

    /**
     * Null items are dropped before the request, so the returned list holds only non-null items.
     */
    override fun getAccessibleItems(sourceList: List<GBItem?>): List<GBItem> =
        ContentV3Requests.getAccessibleItems(sourceList.filterNotNull())

    /**
     * The sync and async variants receive identical cleaned parameters and differ only in which
     * request they call.
     */
    override fun getRestrictedItemsAggregateSync(aggregatedParams: Map<String, List<String?>>, fvItemsListener: OnRetrieveFVItemsListener) =
        ContentV3Requests.getRestrictedItemsSync(withoutNullIds(aggregatedParams), fvItemsListener)

    override fun getRestrictedItemsAggregateAsync(aggregatedParams: Map<String, List<String?>>, fvItemsListener: OnRetrieveFVItemsListener) =
        ContentV3Requests.getRestrictedItemsAsync(withoutNullIds(aggregatedParams), fvItemsListener)

    override fun getOneRestrictedItemSync(sectionId: String, itemId: String, fvItemListener: OnRetrieveOneFVItemListener) =
        ContentV3Requests.getOneRestrictedItemSync(sectionId, itemId, fvItemListener)

    /**
     * Keys are kept even when their list empties. For example, {"s1": ["a", null], "s2": [null]}
     * becomes {"s1": ["a"], "s2": []}.
     */
    private fun withoutNullIds(params: Map<String, List<String?>>): Map<String, List<String>> =
        params.mapValues { it.value.filterNotNull() }
}
