package com.obvizo.v2.core.data.content

import com.obvizo.v2.core.data.models.content.GBItem

/** Receives full-version (restricted) items, by section id. */
fun interface OnRetrieveFVItemsListener {
    fun onRetrieveFVItems(itemsBySection: MutableMap<String, List<GBItem>>)
}
