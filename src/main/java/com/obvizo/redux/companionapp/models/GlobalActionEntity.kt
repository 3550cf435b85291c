package com.obvizo.redux.companionapp.models

import org.json.JSONException
import org.json.JSONObject

/**
 * One action recorded by the companion app: what was dispatched on which store, and the store's
 * state before and after it, as text and as JSON.
 */
class GlobalActionEntity {
    var mActionID: String = ""
    var mStoreID: String = ""
    var mActionName: String = ""
    var mPayload: String = ""
    var mPayloadJSON: String? = null
    var mOnCreationTimestamp: Long = 0
    var mOnReduceTimestamp: Long = 0
    var mPreviousState: String = ""
    var mPreviousStateJSON: String? = null
    var mReducedState: String = ""
    var mReducedStateJSON: String? = null

    /** The value of a top-level key of the payload JSON, or null without one. */
    fun getPayloadValueForKey(key: String): String? {
        val json = mPayloadJSON
        if (json.isNullOrEmpty()) return null
        return try {
            val payload = JSONObject(json)
            if (payload.isNull(key)) null else payload.get(key).toString()
        } catch (e: JSONException) {
            null
        }
    }
}
