/*
 * Reads a custom field definition only from the nested config object of its input and ignores keys
 * at the top level. A null input, a missing config, or a config that is not an object leaves every
 * field null.
 */
package com.obvizo.v2.core.users.data.userv3

import org.json.JSONObject

class GBSocialCustomField(o: JSONObject?) {

    // JSON keys
    private val CONFIG = "config"
    private val ID = "id"
    private val CREATEDAT = "created_at"
    private val NAME = "name"
    private val FIELD_TYPE = "field_type"
    private val VISIBILITY = "visibility"
    private val REQUIRED = "required"
    private val ACCEPTEDVALUES = "accepted_values"

    // Data members
    private var id: String? = null
    private var createdAt: String? = null
    private var name: String? = null
    private var fieldType: String? = null
    private var visibility: String? = null
    private var required: Boolean? = null
    private var acceptedValues: ArrayList<String?>? = null

    init {
        if (o != null && o.has(CONFIG)) {
            val config = o.optJSONObject(CONFIG)
            if (config != null) {
                if (config.has(ID)) id = config.optString(ID)
                if (config.has(CREATEDAT)) createdAt = config.optString(CREATEDAT)
                if (config.has(NAME)) name = config.optString(NAME)
                if (config.has(FIELD_TYPE)) fieldType = config.optString(FIELD_TYPE)
                if (config.has(VISIBILITY)) visibility = config.optString(VISIBILITY)
                // A required value that is not a boolean gives false.
                if (config.has(REQUIRED)) required = config.optBoolean(REQUIRED)
                if (config.has(ACCEPTEDVALUES)) {
                    val acceptedValuesArray = config.optJSONArray(ACCEPTEDVALUES)
                    if (acceptedValuesArray != null) {
                        // The list is created whenever accepted_values is an array, even an empty
                        // one, so an empty list means the key was sent without values while null
                        // means it was absent or not an array.
                        acceptedValues = ArrayList()
                        val nbValues: Int = acceptedValuesArray.length()
                        for (i in 0 until nbValues) {
                            // optString turns numbers into their text, so ["S", 10] gives [S, 10];
                            // an element for which it returns null is skipped.
                            val value = acceptedValuesArray.optString(i, null)
                            if (value != null) acceptedValues?.add(value)
                        }
                    }
                }
            }
        }
    }
}
