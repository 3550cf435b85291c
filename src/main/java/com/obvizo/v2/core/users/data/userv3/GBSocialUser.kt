/*
 * Builds a social profile from JSON, creating a GBSocialLocation for location and one
 * GBSocialCustomField or GBSocialAccount per element of the two arrays, and copying the text
 * fields. Absent keys leave fields null. Array elements are read with getJSONObject, so a
 * non-object element throws JSONException out of the constructor and no instance is returned.
 */
package com.obvizo.v2.core.users.data.userv3

import org.json.JSONException
import org.json.JSONObject

class GBSocialUser @Throws(JSONException::class) constructor(o: JSONObject?) {

    // JSON keys
    private val ID = "id"
    private val CREATEDAT = "created_at"
    private val LOCATION = "location"
    private val CUSTOM_FIELDS = "custom_fields"
    private val SOCIAL_ACCOUNTS = "social_accounts"
    private val COUNTRY = "country"
    private val REGION = "region"
    private val NEARBY_CITY = "nearby_city"

    // Data members
    private var id: String? = null
    private var createdAt: String? = null
    private var location: GBSocialLocation? = null
    private var customFields: ArrayList<GBSocialCustomField?>? = null
    private var socialAccounts: ArrayList<GBSocialAccount?>? = null
    private var country: String? = null
    private var region: String? = null
    private var nearbyCity: String? = null

    init {
        if (o != null) {
            if (o.has(ID)) id = o.optString(ID)
            if (o.has(CREATEDAT)) createdAt = o.optString(CREATEDAT)
            // When location is not an object, null is passed and the GBSocialLocation keeps null
            // type and coordinates.
            if (o.has(LOCATION)) location = GBSocialLocation(o.optJSONObject(LOCATION))
            if (o.has(CUSTOM_FIELDS)) {
                val customFieldsArray = o.optJSONArray(CUSTOM_FIELDS)
                if (customFieldsArray != null) {
                    customFields = ArrayList()
                    var i = 0
                    // now is the last index, so the bound is inclusive; an empty array gives -1,
                    // skips the loop and leaves an empty, non-null list.
                    val now: Int = customFieldsArray.length() - 1
                    while (i <= now) {
                        val customField = customFieldsArray.getJSONObject(i)
                        customFields!!.add(GBSocialCustomField(customField))
                        i++
                    }
                }
            }
            if (o.has(SOCIAL_ACCOUNTS)) {
                val socialAccountsArray = o.optJSONArray(SOCIAL_ACCOUNTS)
                if (socialAccountsArray != null) {
                    socialAccounts = ArrayList()
                    var i = 0
                    // Same inclusive bound as for custom fields: three accounts give indices 0 to
                    // 2.
                    val now: Int = socialAccountsArray.length() - 1
                    while (i <= now) {
                        val socialAccount = socialAccountsArray.getJSONObject(i)
                        socialAccounts!!.add(GBSocialAccount(socialAccount))
                        i++
                    }
                }
            }
            if (o.has(COUNTRY)) country = o.optString(COUNTRY)
            if (o.has(REGION)) region = o.optString(REGION)
            if (o.has(NEARBY_CITY)) nearbyCity = o.optString(NEARBY_CITY)
        }
    }
}
