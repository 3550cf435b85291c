package com.obvizo.v2.core.data.commerce.models

import org.json.JSONObject

/**
 * A shop product as the commerce API sends it: {"id": "…", "title": "…", "collection_ids": [12, 15]},
 * the collections (shop sections) it is listed in coming in the shop's order.
 */
class GBProduct(json: JSONObject) : AbsCommerceBaseModel() {

    val title: String = json.optString("title")
    private val collectionIds: List<Long> =
        json.optJSONArray("collection_ids")?.let { ids -> (0 until ids.length()).map { ids.optLong(it) } } ?: emptyList()

    init {
        id = json.optString("id")
    }

    /** The id of the product's collection at that index, null when it has fewer. */
    fun getCollectionIdFromIndex(index: Int): Long? = collectionIds.getOrNull(index)
}
