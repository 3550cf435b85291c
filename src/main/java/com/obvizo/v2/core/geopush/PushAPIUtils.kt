package com.obvizo.v2.core.geopush

import com.obvizo.v2.GBApplication
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Authentication of the app's calls to the push API: the app's API key, the time of the call,
 * and the HMAC-SHA256 of "key:time" with the app's secret (hex).
 */
object PushAPIUtils {

    @JvmStatic
    fun getAuthHeaders(): Map<String, String> {
        val apiKey = GBApplication.getApiKey() ?: ""
        val timestamp = (System.currentTimeMillis() / 1000).toString()
        val mac = Mac.getInstance("HmacSHA256")
        // An HMAC key may not be empty: a missing secret signs with a single zero byte.
        val secret = (GBApplication.getApiSecretKey() ?: "").toByteArray(Charsets.UTF_8)
        mac.init(SecretKeySpec(if (secret.isEmpty()) ByteArray(1) else secret, "HmacSHA256"))
        val signature = mac.doFinal("$apiKey:$timestamp".toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
        return mapOf("X-Api-Key" to apiKey, "X-Api-Timestamp" to timestamp, "X-Api-Signature" to signature)
    }
}
