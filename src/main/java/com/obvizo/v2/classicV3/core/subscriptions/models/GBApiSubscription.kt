/*
 * Builds a subscription record from a JSON object. Each field keeps its default when the object is
 * null or the key is missing. The platform string is matched exactly, and case-sensitively,
 * against the enum's type strings. For example, "ios" gives IOS, while "IOS" or any other
 * unmatched value gives UNKNOWN.
 */
package com.obvizo.v2.classicV3.core.subscriptions.models

import org.json.JSONObject

class GBApiSubscription(jsonObject: JSONObject?) {
    private val PLATFORM = "platform"
    private val IS_RENEWABLE = "is_renewable"
    private val PRODUCT_ID = "product_id"
    private val PRODUCT_SKU = "product_sku"

    private var platform: PlatformType = PlatformType.UNKNOWN
    private var isRenew: Boolean = false
    private var productId: Int = -1
    private var productSku: String = ""

    init {
        jsonObject?.let {
            if (it.has(PLATFORM)) {
                // Any exception thrown during the lookup also leaves the platform as UNKNOWN.
                platform = try {
                    PlatformType.getTypeByName(it.optString(PLATFORM))
                } catch (e: Exception) {
                    PlatformType.UNKNOWN
                }
            }
            if (it.has(IS_RENEWABLE)) {
                // org.json's optBoolean also accepts the strings "true" and "false".
                isRenew = it.optBoolean(IS_RENEWABLE, false)
            }
            if (it.has(PRODUCT_ID)) {
                productId = it.optInt(PRODUCT_ID, -1)
            }
            if (it.has(PRODUCT_SKU)) {
                productSku = it.optString(PRODUCT_SKU, "")
            }
        }
    }

    fun getPlatform(): PlatformType {
        return platform
    }

    fun getProductSku(): String {
        return productSku
    }

    fun isRenewable(): Boolean {
        return isRenew
    }

    /**
     * UNKNOWN takes the default "unknown", so that exact string also maps to UNKNOWN by a normal
     * match.
     */
    enum class PlatformType(val type: String = "unknown") {
        ANDROID("android"),
        IOS("ios"),
        INTERNAL("internal"),
        UNKNOWN;

        companion object{
            fun getTypeByName(name: String): PlatformType {
                PlatformType.values().forEach { type ->
                    if (type.type == name) {
                        return type
                    }
                }
                return UNKNOWN
            }
        }
    }
}
