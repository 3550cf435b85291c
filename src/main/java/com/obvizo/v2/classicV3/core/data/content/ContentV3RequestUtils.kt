/*
 * Builds the URL and query parameters for the restricted items aggregate request, with one
 * parameter per section holding its item ids joined by commas.
 */
package com.obvizo.v2.classicV3.core.data.content

import com.obvizo.v2.GBApplication
import com.obvizo.v2.data.Settings

object ContentV3RequestUtils {

    fun getItemsAggregateUrl(): String {
        return String.format("https://api.appbuilder.example/front/restricted/items_aggregate/%s/", Settings.getWebzineid())
    }

    fun getItemsAggregateParams(aggregatedParams: Map<String, List<String>?>): Map<String, String> {
        val params = HashMap<String, String>()
        for (sectionId in aggregatedParams.keys) {
            val itemsList = aggregatedParams[sectionId]
            val aggregatedIds = StringBuilder()
            if (itemsList != null) {
                for (i in itemsList.indices) {
                    aggregatedIds.append(itemsList[i])
                    if (i != itemsList.size - 1) {
                        aggregatedIds.append(",")
                    }
                }
            }
            // Example: {"s1": ["a","b"], "s2": null} gives s1="a,b" and s2="", so a section with a
            // null list is still sent.
            params.put(sectionId, aggregatedIds.toString())

            if (GBApplication.isSandboxApp()) {
                // Sandbox builds add local=1, which is written once per section but kept as a
                // single entry.
                params.put("local", "1")
            }
        }
        return params
    }
}
