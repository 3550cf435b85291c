package com.obvizo.v2.modules.commerce.data.types

/**
 * What a cart (bag) action did to an item: added it, removed it, or changed its quantity (a
 * negative change counts as a removal in the stats).
 */
enum class BagActionType {
    ADD,
    REMOVE,
    UPDATE_QUANTITY
}
