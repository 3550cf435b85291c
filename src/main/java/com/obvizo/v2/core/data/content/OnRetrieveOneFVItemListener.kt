package com.obvizo.v2.core.data.content

import com.obvizo.v2.core.data.models.content.GBItem

/** Receives one full-version item, null when it could not be fetched. */
fun interface OnRetrieveOneFVItemListener {
    fun onRetrieveOneFVItem(item: GBItem?)
}
