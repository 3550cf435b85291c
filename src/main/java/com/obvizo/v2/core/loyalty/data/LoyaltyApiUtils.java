package com.obvizo.v2.core.loyalty.data;

import org.json.JSONObject;

/**
 * Reading helpers for the loyalty API's JSON.
 */
public class LoyaltyApiUtils {

    private LoyaltyApiUtils() {
    }

    /** The key's text, or defaultValue when the object is null or the key is absent, null or empty. */
    public static String retrieveStringValueFromJsonObject(JSONObject json, String key, String defaultValue) {
        if (json == null || !json.has(key) || json.isNull(key)) {
            return defaultValue;
        }
        String value = json.optString(key, defaultValue);
        return value == null || value.isEmpty() ? defaultValue : value;
    }
}
