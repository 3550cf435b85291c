package com.obvizo.v2.externalstats.module

import com.obvizo.v2.core.data.commerce.models.GBVariant
import com.obvizo.v2.externalstats.module.implementations.CommerceStatsManager
import com.obvizo.v2.modules.commerce.data.types.BagActionType
import com.obvizo.v2.modules.externalStats.interfaces.ICommerceStatsInterface

/**
 * Commerce stats of one stats provider: it receives add-to-cart and remove-from-cart events; a
 * cart event on a variant is turned into those as the combined [CommerceStatsManager] does.
 */
abstract class AbsCommerceStatsManager : ICommerceStatsInterface {

    override fun trackCartEvent(variant: GBVariant?, quantity: Long, actionType: BagActionType) {
        CommerceStatsManager(listOf(this)).trackCartEvent(variant, quantity, actionType)
    }
}
