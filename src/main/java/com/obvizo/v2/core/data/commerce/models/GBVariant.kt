package com.obvizo.v2.core.data.commerce.models

import org.json.JSONObject

/**
 * One variant of a product, as the commerce API lists it under the product:
 * {"id": "…", "price": 12.5, "options": [{"name": "Size", "value": "M"}, …]}.
 */
class GBVariant(json: JSONObject, val product: GBProduct) : AbsCommerceBaseModel() {

    val price: Double = json.optDouble("price", 0.0)
    private val optionValues: List<String> = json.optJSONArray("options")?.let { options ->
        (0 until options.length()).mapNotNull { options.optJSONObject(it)?.optString("value")?.takeIf(String::isNotEmpty) }
    } ?: emptyList()

    init {
        id = json.optString("id")
    }

    /** The chosen option values, as stats report the variant: "M / Blue". */
    val optionsTextStats: String
        get() = optionValues.joinToString(" / ")
}
