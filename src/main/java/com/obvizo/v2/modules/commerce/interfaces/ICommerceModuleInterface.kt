package com.obvizo.v2.modules.commerce.interfaces

import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3UserLogin
import com.obvizo.v2.modules.commerce.data.GBCommerceBaseInfos

/**
 * API of the commerce module, reached through GBCommerceModuleManager's bridge.
 */
interface ICommerceModuleInterface {

    /** Removes the commerce data cached on the device. */
    fun clearCache()

    /** The shop's base information, or null before the commerce API answered. */
    fun getCommerceBaseInfos(): GBCommerceBaseInfos?

    /** The commerce module's login screens (forgotten password from a link…). */
    fun getCommerceUserLoginV2(): IClassicV3UserLogin

    /** The commerce module's home widgets; its type belongs to the module. */
    fun getCommerceWidgetsModule(): Any
}
