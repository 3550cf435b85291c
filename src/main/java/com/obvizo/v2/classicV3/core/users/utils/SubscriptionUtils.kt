/*
 * Compares lists of subscription ids, and swaps items in a content list for the restricted
 * versions that share their id.
 */
package com.obvizo.v2.classicV3.core.users.utils

import com.obvizo.v2.core.data.models.content.GBItem

import java.util.ArrayList

object SubscriptionUtils {
    fun areSubscriptionsMatching(
            subscriptionIdsSet: List<String?>?,
            subscriptionIdsSet2: List<String?>?
    ): Boolean {
        val match = getFirstMatchingSubscription(subscriptionIdsSet, subscriptionIdsSet2)
        return match != null
    }

    /**
     * Returns the first id, in the first list's order, that also appears in the second list. It
     * returns null when either list is null or empty, or when they share nothing. A null entry
     * present in both lists also yields null, which areSubscriptionsMatching reports as no match.
     */
    fun getFirstMatchingSubscription(
            subscriptionIdsSet: List<String?>?,
            subscriptionIdsSet2: List<String?>?
    ): String? {
        if (!subscriptionIdsSet.isNullOrEmpty() && !subscriptionIdsSet2.isNullOrEmpty()) {
            for (string in subscriptionIdsSet) {
                if (subscriptionIdsSet2.contains(string)) {
                    return string
                }
            }
        }
        return null
    }

    /**
     * Always returns a new list in sourceList's order, with each item replaced by the first
     * restricted item that has an equal id. For example, source [a, b] and restricted [b'] give
     * [a, b'].
     */
    fun getRestrictedFilteredList(
            sourceList: List<GBItem>?,
            restrictedContentList: List<GBItem>?
    ): List<GBItem> {
        val result: MutableList<GBItem> = ArrayList()
        if (sourceList.isNullOrEmpty()) {
            return result
        }
        if (restrictedContentList.isNullOrEmpty()) {
            result.addAll(sourceList)
            return result
        }
        for (item in sourceList) {
            val itemRestrictedVersion = findItemById(item.id, restrictedContentList)
            if (itemRestrictedVersion != null) {
                result.add(itemRestrictedVersion)
            } else {
                result.add(item)
            }
        }
        return result
    }


    private fun findItemById(itemId: String, items: List<GBItem>): GBItem? {
        for (item in items) {
            val id: String = item.id
            if (id.contentEquals(itemId)) {
                return item
            }
        }
        return null
    }
}
