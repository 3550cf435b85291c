/*
 * Serializes any object to a JSON string with one shared Jackson mapper, logging and returning
 * null instead of throwing when it fails.
 */
package com.obvizo.redux.companionapp.core.utils

import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.SerializationFeature
import com.obvizo.redux.BaseStoreManagement
import com.obvizo.v2.core.common.utils.GBLog

object JsonParser {

    /**
     * Without this, a class with no serializable properties throws; with it, such a class yields
     * {} instead.
     */
    private val mMapper = ObjectMapper().disable(SerializationFeature.FAIL_ON_EMPTY_BEANS)

    /** The object's properties as JSON, or null when it can't be converted. */
    fun converToJSON(data: Any?): String? {
        if (data == null) return null
        return try {
            mMapper.writeValueAsString(data)
        } catch (e: Exception) {
            GBLog.w(BaseStoreManagement.TAG, "No JSON for ${data.javaClass.simpleName}: ${e.message}")
            null
        }
    }
}
