/*
 * Builds an app-settings model from a JSON object and keeps the raw object for later reads. Each
 * field is read only when its key is present, so missing keys leave strings null and flags false.
 * The product array is turned into GBAppInfoProduct entries that are indexed by their Android
 * store id. Passing no object leaves every field at its default and the product map empty.
 */
package com.obvizo.v2.core.data.models

import org.json.JSONObject

class GBClassicAppInfo(o: JSONObject? = null) {

    private val CREATED_AT = "created_at"
    private val UPDATED_AT = "updated_at"
    private val WEBZINE_ID = "webzine_id"
    private val NAME = "name"
    private val CONTACT_MAIL = "contact_mail"
    private val TWITTER_URL = "twitter_url"
    private val INSTAGRAM_URL = "instagram_url"
    private val FACEBOOK_URL = "facebook_url"
    private val LOGO = "logo"
    private val PHONE = "phone"
    private val PRIVACY_POLICY = "privacy_policy"
    private val PRIVACY_POLICY_TITLE = "privacy_policy_title"
    private val TERMS_OF_SERVICES = "terms_of_services"
    private val TERMS_OF_SERVICES_TITLE = "terms_of_services_title"
    private val DOMINANT_COLOR = "dominant_color"
    private val PRODUCT_IDS = "product_ids"
    private val ANDROID = "android"
    private val IAP_ACCOUNT_MANDATORY = "iap_account_mandatory"
    private val IN_APP_PURCHASE_ENABLED = "in_app_purchase_enabled"
    private val IAP_ADS_GLOBAL_DISABLED_FOR_SUBSCRIBERS =
        "iap_ads_global_disabled_for_subscribers"

    /**
     * Maps each product's store id to its product. Filled only while the JSON is parsed.
     */
    val products = HashMap<String, GBAppInfoProduct>()
    /**
     * Keeps the object as given, so callers can read keys that are not parsed here.
     */
    var jsonObject: JSONObject? = null
        private set
    private var createdAt: String? = null
    private var updatedAt: String? = null
    private var webzineId: Int? = null
    private var name: String? = null
    var contactMail: String? = null
        private set
    private var twitterUrl: String? = null
    private var instagramUrl: String? = null
    private var facebookUrl: String? = null
    private var logo: String? = null
    private var phone: String? = null
    var privacyPolicy: String? = null
        private set
    var privacyPolicyTitle: String? = null
        private set
    var termsOfServices: String? = null
        private set
    var termsOfServicesTitle: String? = null
        private set
    private var dominantColor: String? = null
    var isIAPAccountMandatory = false
        private set
    var inAppPurchaseEnabled = false
        private set
    var iapAdsDisabledForSubscribers = false
        private set

    init {
        o?.let {
            jsonObject = o

            if (o.has(CREATED_AT))
                createdAt = o.optString(CREATED_AT)
            if (o.has(UPDATED_AT))
                updatedAt = o.optString(UPDATED_AT)
            if (o.has(WEBZINE_ID))
                // optInt gives 0 when the value cannot be read as a number, so a present but bad
                // id becomes 0 rather than null.
                webzineId = o.optInt(WEBZINE_ID)
            if (o.has(NAME))
                name = o.optString(NAME)
            if (o.has(CONTACT_MAIL))
                contactMail = o.optString(CONTACT_MAIL)
            if (o.has(TWITTER_URL))
                twitterUrl = o.optString(TWITTER_URL)
            if (o.has(INSTAGRAM_URL))
                instagramUrl = o.optString(INSTAGRAM_URL)
            if (o.has(FACEBOOK_URL))
                facebookUrl = o.optString(FACEBOOK_URL)
            if (o.has(LOGO))
                logo = o.optString(LOGO)
            if (o.has(PHONE))
                phone = o.optString(PHONE)
            if (o.has(PRIVACY_POLICY))
                privacyPolicy = o.optString(PRIVACY_POLICY)
            if (o.has(PRIVACY_POLICY_TITLE))
                privacyPolicyTitle = o.optString(PRIVACY_POLICY_TITLE)
            if (o.has(TERMS_OF_SERVICES))
                termsOfServices = o.optString(TERMS_OF_SERVICES)
            if (o.has(TERMS_OF_SERVICES_TITLE))
                termsOfServicesTitle = o.optString(TERMS_OF_SERVICES_TITLE)
            if (o.has(DOMINANT_COLOR))
                dominantColor = o.optString(DOMINANT_COLOR)

            // Entries with a null or empty store id are skipped. A repeated store id overwrites
            // the earlier one. For
            // [{"android_product_id":"a","id":"x"},{"id":"y"},{"android_product_id":"a","id":"z"}],
            // the map ends with one key, "a", pointing to the product with id "z".
            if (o.has(PRODUCT_IDS)) {
                // getJSONObject throws on an element that is not an object. The exception is
                // swallowed, so products added before that element stay in the map and the ones
                // after it are lost.
                try {
                    o.optJSONArray(PRODUCT_IDS)?.let { array ->
                        for (i in 0 until array.length()) {
                            val p = GBAppInfoProduct(array.getJSONObject(i))
                            val storeId = p.productStoreId
                            if (storeId.isNullOrEmpty().not()) {
                                products[storeId!!] = p
                            }
                        }
                    }
                } catch (e: Exception) {

                }
            }

            // optBoolean accepts a boolean or the strings "true" and "false". Any other value
            // gives false.
            if (o.has(IAP_ACCOUNT_MANDATORY))
                isIAPAccountMandatory = o.optBoolean(IAP_ACCOUNT_MANDATORY, false)

            if (o.has(IN_APP_PURCHASE_ENABLED))
                // The one-argument optBoolean also falls back to false, the same as the calls that
                // pass it explicitly.
                inAppPurchaseEnabled = o.optBoolean(IN_APP_PURCHASE_ENABLED)

            if (o.has(IAP_ADS_GLOBAL_DISABLED_FOR_SUBSCRIBERS))
                iapAdsDisabledForSubscribers =
                    o.optBoolean(IAP_ADS_GLOBAL_DISABLED_FOR_SUBSCRIBERS, false)
        }
    }
}
