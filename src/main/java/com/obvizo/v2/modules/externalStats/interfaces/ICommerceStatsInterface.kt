package com.obvizo.v2.modules.externalStats.interfaces

import com.obvizo.v2.core.data.commerce.models.GBVariant
import com.obvizo.v2.modules.commerce.data.types.BagActionType

/**
 * API for communicating Commerce Stats Events
 */
interface ICommerceStatsInterface {

    /**
     * A Cart event has occurred
     *
     * @param variant - the selected variant
     * @param quantity - the quantity added/removed or affected to the cart
     * @param actionType - The event of caused by any cart action
     */
    fun trackCartEvent(variant: GBVariant?, quantity: Long, actionType: BagActionType)

    /**
     * A Remove From Cart event has occurred
     *
     * @param itemId - the id of the removed variant
     * @param itemName - the name of the removed variant
     * @param itemCategory - the category of the removed variant
     * @param itemVariant - the id of the variant
     * @param quantity - the quantity removed from the cart
     * @param price - the price of the removed variant
     * @param currency - the currency of the removed variant
     */
    fun trackRemoveFromCart(itemId: String, itemName: String?, itemCategory: String, itemVariant: String, quantity: Long, price: Double, currency: String)

    /**
     * An Add To Cart event has occurred
     *
     * @param itemId - the id of the added variant
     * @param itemName - the name of the added variant
     * @param itemCategory - the category of the added variant
     * @param itemVariant - the id of the variant
     * @param quantity - the quantity added to the cart
     * @param price - the price of the added variant
     * @param currency - the currency of the added variant
     */
    fun trackAddToCard(itemId: String, itemName: String, itemCategory: String, itemVariant: String, quantity: Long, price: Double, currency: String)
}
