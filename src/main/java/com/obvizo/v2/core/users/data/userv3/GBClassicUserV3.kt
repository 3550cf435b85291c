/*
 * Turns a user JSON object into typed fields, building nested GBMedia, GBSocialUser and GBGroup
 * objects from the picture, social_user and groups entries. The constructor and
 * refreshUserFromJson share one path: every field is cleared, the source object is kept in
 * jsonObject, and each key present in it is copied over. displayName and accessLevelsJSON compute
 * their values from the parsed fields on each read, so they follow the latest refresh.
 */
package com.obvizo.v2.core.users.data.userv3

import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.commerce.models.GBMedia
import org.json.JSONArray
import org.json.JSONObject

class GBClassicUserV3(o: JSONObject?=null) {

    private val TAG = GBClassicUserV3::class.simpleName

    // Json constants
    private val ID = "id"
    private val EMAIL = "email"
    private val CREATED_AT = "created_at"
    private val IS_ACTIVE = "is_active"
    private val FIRST_NAME = "first_name"
    private val LAST_NAME = "last_name"
    private val CUSTOM = "custom"
    private val PICTURE = "picture"
    private val SOCIAL_USER = "social_user"
    private val LAST_LOGIN = "last_login"
    private val GROUPS = "groups"
    private val ACCESS_LEVELS = "access_levels"
    private val ACCESS_LEVELS_RENEW_DATE = "access_levels_renew_date"
    var id: String? = null
        private set
    var email: String? = null
        private set
    var createdAt: String? = null
        private set
    var isActive: Boolean? = null
        private set
    var firstName: String? = null
        private set
    var lastName: String? = null
        private set
    private var custom: String? = null
    var picture: GBMedia? = null
    var socialUser: GBSocialUser? = null
        private set
    private var lastLogin: String? = null
    private var groups: ArrayList<GBGroup?>? = null
    var accessLevels: ArrayList<String>? = null
        private set
    var accessLevelsRenewDate: String? = null
        private set
    /**
     * Holds the same JSONObject instance last passed to refreshUserFromJson, including null.
     */
    var jsonObject: JSONObject? = null
        private set

    /**
     * Clears every parsed field except jsonObject, which refreshUserFromJson sets right after;
     * without this step a key missing from the new JSON would keep the previous user's value.
     */
    private fun resetUser() {
        id = null
        email = null
        createdAt = null
        isActive = null
        firstName = null
        lastName = null
        custom = null
        picture = null
        socialUser = null
        lastLogin = null
        groups = null
        accessLevels = null
        accessLevelsRenewDate = null
    }

    /**
     * An absent key leaves its field null, while a key present with an unexpected type still sets
     * it, e.g. a non-boolean is_active gives false. A non-object groups element or a failing
     * GBSocialUser throws JSONException out of this method, and fields read before that point stay
     * set.
     */
    fun refreshUserFromJson(o: JSONObject?) {
        resetUser()
        this.jsonObject = o
        if (o != null) {
            if (o.has(ID)) id = o.optString(ID)
            if (o.has(EMAIL)) email = o.optString(EMAIL)
            if (o.has(CREATED_AT)) createdAt = o.optString(CREATED_AT)
            if (o.has(IS_ACTIVE)) isActive = o.optBoolean(IS_ACTIVE)
            if (o.has(FIRST_NAME)) firstName = o.optString(FIRST_NAME)
            if (o.has(LAST_NAME)) lastName = o.optString(LAST_NAME)
            if (o.has(CUSTOM)) custom = o.optString(CUSTOM)
            // optJSONObject passes null to GBMedia when picture is not an object.
            if (o.has(PICTURE)) picture = GBMedia(o.optJSONObject(PICTURE))
            if (o.has(SOCIAL_USER)) socialUser = GBSocialUser(o.optJSONObject(SOCIAL_USER))
            if (o.has(LAST_LOGIN)) lastLogin = o.optString(LAST_LOGIN)
            if (o.has(GROUPS)) {
                val groupsArray = o.optJSONArray(GROUPS)
                if (groupsArray != null) {
                    groups = ArrayList<GBGroup?>()
                    val nbGroups = groupsArray.length()
                    for (i in 0 until nbGroups) {
                        groups!!.add(GBGroup(groupsArray.getJSONObject(i)))
                    }
                }
            }
            if (o.has(ACCESS_LEVELS)) {
                val accessLevelsArray = o.optJSONArray(ACCESS_LEVELS)
                if (accessLevelsArray != null) {
                    accessLevels = ArrayList<String>()
                    val nbAL = accessLevelsArray.length()
                    for (i in 0 until nbAL) {
                        val accessLevelString: String = accessLevelsArray.optString(i)
                        // Empty strings are dropped, so ["admin", "", "editor"] yields [admin,
                        // editor]; an access_levels value that is not an array leaves the list
                        // null.
                        if (accessLevelString.isNotEmpty()) accessLevels?.add(accessLevelString)
                    }
                }
            }
            if (o.has(ACCESS_LEVELS_RENEW_DATE)) accessLevelsRenewDate =
                o.optString(ACCESS_LEVELS_RENEW_DATE)
        }
    }

    // Utility methods
    val displayName: String
        get() {
            // Adds a space and the last name only when firstName also passes
            // Utils.isStringNonNull: Ann and Lee give "Ann Lee", only Lee gives "Lee", and neither
            // gives an empty string.
            var displayName = ""
            if (Utils.isStringNonNull(firstName)) {
                displayName = "" + firstName
                if (Utils.isStringNonNull(lastName)) {
                    displayName += " " + lastName
                }
            } else if (Utils.isStringNonNull(lastName)) {
                displayName = "" + lastName
            }
            return displayName
        }

    // Helper method for access_levels
    val accessLevelsJSON: JSONArray
        get() {
            // Builds a new array from accessLevels on each read, so edits to the result do not
            // change the user; a null or empty list, or any exception while building, yields an
            // empty array.
            return try {
                val accessLevelsArray = JSONArray()
                if (!accessLevels.isNullOrEmpty()) for (accessLevel in accessLevels!!) {
                    accessLevelsArray.put(accessLevel)
                }
                accessLevelsArray
            } catch (e: Exception) {
                JSONArray()
            }
        }

    /**
     * Must stay below the key constants and field declarations, because Kotlin runs initializers
     * in textual order; placed earlier, the keys would still be null and the field initializers
     * would then wipe the parsed values.
     */
    init {
        refreshUserFromJson(o)
    }
}
