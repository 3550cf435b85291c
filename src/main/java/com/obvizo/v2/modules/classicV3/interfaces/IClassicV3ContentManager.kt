/*
 * Declares how restricted content is filtered and fetched, in aggregate or one item at a time,
 * with results delivered to listeners.
 */
package com.obvizo.v2.modules.classicV3.interfaces

import com.obvizo.v2.core.data.content.OnRetrieveFVItemsListener
import com.obvizo.v2.core.data.content.OnRetrieveOneFVItemListener
import com.obvizo.v2.core.data.models.content.GBItem

interface IClassicV3ContentManager {
    /**
     * Accepts null entries, but the returned list's type holds no nulls.
     */
    fun getAccessibleItems(sourceList: List<GBItem?>): List<GBItem>

    fun getRestrictedItemsAggregateSync(aggregatedParams: Map<String, List<String?>>, fvItemsListener: OnRetrieveFVItemsListener)

    fun getRestrictedItemsAggregateAsync(aggregatedParams: Map<String, List<String?>>, fvItemsListener: OnRetrieveFVItemsListener)

    /**
     * Callers must handle InterruptedException.
     */
    @Throws(InterruptedException::class)
    fun getOneRestrictedItemSync(sectionId: String, itemId: String, fvItemListener: OnRetrieveOneFVItemListener)
}
