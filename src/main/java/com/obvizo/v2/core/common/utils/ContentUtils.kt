package com.obvizo.v2.core.common.utils

import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager

object ContentUtils {
    /**
     * Helper method that maps parent section ids to the ids of their child GBItems that are
     * not full versions but that the user's premium access covers.
     */
    fun getAggregationMapFromItems(itemsList: List<GBItem>): Map<String, List<String>> {
        val map = HashMap<String, ArrayList<String>>()
        for (item in itemsList) {
            // Only items that are not full versions, are covered by premium access and have a
            // valid parent id are kept.
            if (!item.isFullVersion() && GBClassicV3ModuleManager.getBridgeImplementation().subscriptionsManager.hasPremiumAccess(item) && Utils.isStringValid(item.parentSectionId)) {
                if (!map.containsKey(item.parentSectionId)) {
                    map[item.parentSectionId] = ArrayList()
                }
                // Ids are appended in input order, so a parent's list keeps its items' order and
                // may repeat ids.
                map[item.parentSectionId]?.add(item.unformattedId)
            }
        }
        return map
    }
}
