/*
 * Reads one group entry into private fields, copying the authorization object into a map from each
 * key to an integer; a null input or absent keys leave fields null.
 */
package com.obvizo.v2.core.users.data.userv3

import org.json.JSONObject

class GBGroup(o: JSONObject?) {

    // JSON keys
    private val ID = "id"
    private val NAME = "name"
    private val AUTHORIZATION = "authorization"
    private val ISDEFAULTGROUP = "isDefaultGroup"
    private val NB_USERS = "nb_users"

    // Data members
    private var id: String? = null
    private var name: String? = null
    private var authorization: HashMap<String?, Int?>? = null
    private var isDefaultGroup: Boolean? = null
    private var nbUsers: Int? = null

    init {
        if (o != null) {
            if (o.has(ID)) id = o.optString(ID)
            if (o.has(NAME)) name = o.optString(NAME)
            if (o.has(AUTHORIZATION)) {
                val authorizationObject = o.optJSONObject(AUTHORIZATION)
                if (authorizationObject != null) {
                    authorization = HashMap()
                    val keyIterator = authorizationObject.keys()
                    while (keyIterator.hasNext()) {
                        val key: String = keyIterator.next()
                        // A value that optInt cannot read as a number becomes -1, so {"read": 2,
                        // "write": "x"} gives read=2 and write=-1.
                        val value = authorizationObject.optInt(key, -1)
                        authorization!![key] = value
                    }
                }
            }
            if (o.has(ISDEFAULTGROUP)) isDefaultGroup = o.optBoolean(ISDEFAULTGROUP)
            // A nb_users value that cannot be read as a number gives 0.
            if (o.has(NB_USERS)) nbUsers = o.optInt(NB_USERS)
        }
    }
}
