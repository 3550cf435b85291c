package com.obvizo.v2.externalstats.module.implementations

import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.commerce.models.AbsCommerceBaseModel
import com.obvizo.v2.core.data.commerce.models.GBVariant
import com.obvizo.v2.data.Settings
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager
import com.obvizo.v2.modules.commerce.data.types.BagActionType
import com.obvizo.v2.modules.commerce.interfaces.ICommerceModuleInterface
import com.obvizo.v2.modules.externalStats.interfaces.ICommerceStatsInterface

/**
 * Forwards commerce stats to every shop stats provider.
 */
class CommerceStatsManager(private val mShopProviders: List<ICommerceStatsInterface>) : ICommerceStatsInterface {

    private val TAG = "CommerceFirebaseStatsManager"

    /**
     * Called for ADD events and for UPDATE_QUANTITY with a quantity of zero or more.
     */
    override fun trackAddToCard(itemId: String, itemName: String, itemCategory: String,
                       itemVariant: String, quantity: Long, price: Double, currency: String) {
        // Every provider gets the same event in list order; an empty list means nothing is
        // tracked.
        for (icsi in mShopProviders) icsi.trackAddToCard(itemId, itemName, itemCategory, itemVariant, quantity, price, currency)
    }

    override fun trackRemoveFromCart(itemId: String, itemName: String?, itemCategory: String,
                                     itemVariant: String, quantity: Long, price: Double, currency: String) {
        // A zero quantity removes nothing, so no provider is told about it.
        if (quantity == 0L) return
        for (icsi in mShopProviders) icsi.trackRemoveFromCart(itemId, itemName, itemCategory, itemVariant, quantity, price, currency)
    }

    /**
     * Track commerce item stats.
     * Stats take the product price into account depending on its variant.
     *
     * @param variant Product variant.
     * @param quantity Quantity of item.
     * @param actionType Action made on item (add, remove, update quantity).
     * (update with negative quantity will be seen as a remove event).
     */
    override fun trackCartEvent(variant: GBVariant?, quantity: Long, actionType: BagActionType) {
        // A null variant is ignored.
        variant?.let { gbVariant ->
            try {
                // The category comes from the first collection of the product only; products in
                // several collections are reported under that one.
                val collectionId = Settings.getCommerceSectionId(gbVariant.product.getCollectionIdFromIndex(0).toString())
                val category = Settings.getGbsettingsSectionsTitle(collectionId)
                // Items with no valid section title are never tracked, so every event carries a
                // category.
                if (Utils.isStringValid(category)) {
                    // Product id and product title
                    val id = (gbVariant.product as AbsCommerceBaseModel).id
                    val title = gbVariant.product.title
                    // Option values description
                    val options = gbVariant.optionsTextStats
                    // Price of the product (depends on the variant)
                    val price = gbVariant.price
                    trackCartEvent(id, title, category, options, quantity, price, actionType)
                }
            } catch (e: Exception) {
                // Any failure while reading the variant is logged and the event dropped, so
                // tracking never breaks the cart action.
                GBLog.e(TAG, e.message, e)
            }
        }
    }

    /**
     * Track commerce item stats.
     *
     * @param itemId Id of the item being added or removed from the cart.
     * @param itemName Name of the item being added or removed from the cart.
     * @param itemCategory The section title of the item being added to or
     * removed from the cart.
     * @param itemVariant Selected options of the variant.
     * @param quantity Quantity of item.
     * @param price The item product price.
     * @param actionType Action type (add, remove, update quantity).
     * (update with negative quantity will be seen as a remove event).
     */
    fun trackCartEvent(itemId: String, itemName: String, itemCategory: String,
                       itemVariant: String, quantity: Long, price: Double, actionType: BagActionType) {

        // Nothing is sent while the commerce module is off, and the bridge below is only read
        // after this check.
        if (GBCommerceModuleManager.getInstance().isModuleActivated()) {

            val gbCommerceModuleBridge = GBCommerceModuleManager.getInstance().getBridgeImplementation()!! as ICommerceModuleInterface

            val fromApi = gbCommerceModuleBridge.getCommerceBaseInfos()?.run { currency }
            // Falls back to "$" when the commerce infos or their currency are missing or invalid.
            val currency: String = if (Utils.isStringValid(fromApi)) fromApi!! else "$"

            when(actionType) {
                BagActionType.ADD -> trackAddToCard(itemId, itemName, itemCategory, itemVariant,
                        quantity, price, currency)
                BagActionType.UPDATE_QUANTITY -> {
                    // A negative update counts as a removal and keeps its negative quantity; zero
                    // goes to trackAddToCard, while trackRemoveFromCart would have dropped it.
                    if (quantity < 0)
                        trackRemoveFromCart(itemId, itemName, itemCategory, itemVariant,
                                quantity, price, currency)
                    else
                        trackAddToCard(itemId, itemName, itemCategory, itemVariant,
                                quantity, price, currency)
                }
                BagActionType.REMOVE -> trackRemoveFromCart(itemId, itemName, itemCategory, itemVariant,
                        quantity, price, currency)
                else -> {}
            }
        }
    }
}
