/*
 * Each public call passes a request lambda to send, which gives it the Authorization headers. GET
 * and file upload go through GBNetworkManager; POST, PUT and DELETE use request, a plain
 * HttpURLConnection call. send dispatches the refresh action with dispatchSynchAction before it
 * reads the token for the headers.
 */
package com.obvizo.v2.classicV3.core.users.data.jwtoken

import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTActions
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreManagement
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.network.GBFileToUpload
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.common.utils.network.HttpResult
import org.json.JSONObject
import java.io.ByteArrayInputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * Requests to the ClassicV3 APIs that carry the JWT ("Authorization: Bearer <jwt>"). The token is
 * renewed first when it is no longer valid, and once more when the server answers 401.
 */
object ClassicUserV3AuthJWTRequests {

    private val TAG = ClassicUserV3AuthJWTRequests::class.java.simpleName
    /**
     * Used as both the connect and the read timeout, in milliseconds (30 s), including for the
     * GBNetworkManager calls.
     */
    private const val TIMEOUT = 30000

    suspend fun get(url: String, params: Map<String, String>?): HttpResult =
        send { headers -> GBNetworkManager.instance().get(url, params, headers, TIMEOUT) }

    suspend fun postWithJson(url: String, json: JSONObject): HttpResult = send { headers -> request("POST", url, json, headers) }

    suspend fun put(url: String, json: JSONObject): HttpResult = send { headers -> request("PUT", url, json, headers) }

    suspend fun delete(url: String): HttpResult = send { headers -> request("DELETE", url, null, headers) }

    suspend fun postFile(url: String, fileField: String, file: GBFileToUpload): HttpResult =
        send { headers -> GBNetworkManager.instance().postWithGBFileToUpload(url, null, headers, TIMEOUT, fileField, file, false) }

    private suspend fun send(call: (Map<String, String>) -> HttpResult): HttpResult {
        if (!JWTStoreManagement.selectorStore.isCurrentTokenValid()) {
            JWTStoreManagement.dispatchSynchAction(JWTActions.RefreshJWTokenAction())
        }
        val result = call(authHeaders())
        if (result.getHTTPCode() != HttpURLConnection.HTTP_UNAUTHORIZED) {
            return result
        }
        JWTStoreManagement.dispatchSynchAction(JWTActions.RefreshJWTokenAction())
        // authHeaders is called again so the retry carries the token that the refresh has just
        // stored. A second 401 is returned unchanged, with no further attempt.
        return call(authHeaders())
    }

    private fun authHeaders(): Map<String, String> {
        val token = JWTStoreManagement.selectorStore.token
        // Without a token no Authorization header is sent, so the request goes out unauthenticated
        // rather than with an empty bearer value.
        return if (token.isNullOrEmpty()) emptyMap() else mapOf("Authorization" to "Bearer $token")
    }

    /** A JSON request with a method GBNetworkManager has no call for (or with headers). */
    private fun request(method: String, url: String, json: JSONObject?, headers: Map<String, String>): HttpResult {
        return try {
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.requestMethod = method
            connection.connectTimeout = TIMEOUT
            connection.readTimeout = TIMEOUT
            headers.forEach { (name, value) -> connection.setRequestProperty(name, value) }
            if (json != null) {
                val body = json.toString().toByteArray(Charsets.UTF_8)
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8")
                // The body length is known in advance, so fixed-length streaming sends it with a
                // Content-Length header and without buffering the whole request.
                connection.setFixedLengthStreamingMode(body.size)
                connection.outputStream.use { it.write(body) }
            }
            val code = connection.responseCode
            // For codes of 400 and up the body is in errorStream. Either stream can be null, for
            // example when there is no body, so an empty stream is used and the HttpResult always
            // gets something to read.
            val stream = (if (code >= 400) connection.errorStream else connection.inputStream) ?: ByteArrayInputStream(ByteArray(0))
            HttpResult(url, code, connection.headerFields, stream)
        } catch (e: Exception) {
            GBLog.e(TAG, "$method $url failed", e)
            // Any failure, such as a bad URL, no network or a timeout, becomes an HttpResult with
            // code -1 and no headers or body instead of an exception. send returns it as is, since
            // -1 is not 401.
            HttpResult(url, -1, null, null)
        }
    }
}
