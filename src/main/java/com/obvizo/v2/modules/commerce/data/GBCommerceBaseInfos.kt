package com.obvizo.v2.modules.commerce.data

/**
 * The shop's base information from the commerce API; the stats read its currency.
 */
class GBCommerceBaseInfos(val currency: String?)
