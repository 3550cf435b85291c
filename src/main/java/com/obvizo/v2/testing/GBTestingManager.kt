/*
 * Checks once, on first use, whether the build type is autotest; otherwise every hook does
 * nothing. In test builds each request raises the Espresso idling counter and each response lowers
 * it, so tests wait for traffic. A URL found in the injector map gets its stored result, and JSON
 * bodies are captured and posted as the latest result.
 */
package com.obvizo.v2.testing

import androidx.lifecycle.MutableLiveData
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.network.HttpResult
import java.io.ByteArrayInputStream

/**
 * In the "autotest" build type, lets network requests be answered with injected results
 * and tracks them through the Espresso idling resource.
 */
object GBTestingManager {

    private val TAG = "GBTestingManager"

    /**
     * Keys are full request URLs matched by exact string equality, and the same HttpResult object
     * is returned on every matching request.
     */
    private var mapHttpResultsInjector: HashMap<String, HttpResult> = HashMap()

    private val lastNetworkHTTPResult: MutableLiveData<HttpResult> = MutableLiveData()

    private var isTestEnvEnabled: Boolean = false

    /**
     * If reading the build type throws, the flag stays false and all hooks stay inactive.
     */
    init {
        try {
            val dist = BuildConfig.BUILD_TYPE
            isTestEnvEnabled = (dist.lowercase() == "autotest")
        } catch (ex: Exception) {
            GBLog.e(TAG, ex.message, ex)
        }
        val message =
            "GBTestingManager is enabled: $isTestEnvEnabled BuildConfig.BUILD_TYPE: ${BuildConfig.BUILD_TYPE}"
        println(message)
    }

    fun isNetworkRequestResultInterceptable(requestUrl: String): Boolean {
        return isTestEnvEnabled && mapHttpResultsInjector.containsKey(requestUrl)
    }

    /**
     * Returns null when nothing is injected or testing is off. An injected URL increments and then
     * decrements at once, so the counter is unchanged. An unknown URL leaves it one higher until
     * onNetworkRequestResponse runs for the real response.
     */
    fun onNetworkRequestExecutedHTTPResultInterceptor(requestUrl: String): HttpResult? {

        var httpResult: HttpResult? = null
        if (isTestEnvEnabled) {

            onNetworkRequestExecutedHTTP()

            if (isNetworkRequestResultInterceptable(requestUrl)) {
                httpResult = mapHttpResultsInjector[requestUrl]
            }

            if (httpResult != null) {
                onNetworkRequestResponse(httpResult)
            }
        }
        return httpResult
    }

    fun onNetworkRequestExecutedHTTP() {
        if (isTestEnvEnabled) {
            EspressoIdlingResource.increment()
        }
    }

    fun onNetworkRequestResponse(httpResult: HttpResult) {
        if (isTestEnvEnabled) {

            EspressoIdlingResource.decrement()

            if (!httpResult.headers.isNullOrEmpty()) {
                if (httpResult.getHeader("Content-Type") != null) {
                    val contentType =
                        httpResult.getHeader("Content-Type")!![0]
                    if (contentType.startsWith("application/json")) {
                        // Read the body once and replace the consumed stream with a fresh copy
                        val jsonString: String = Utils.getTextFromStream(httpResult.downloadStream)
                        // Because an injected result is reused on each hit, restoring the stream
                        // keeps it readable after the body is consumed here.
                        httpResult.downloadStream =
                            ByteArrayInputStream(jsonString.toByteArray(Charsets.UTF_8))
                        httpResult.body = jsonString
                    }
                }
            }

            GBLog.d(TAG, "lastNetworkHTTPResult.url: ${httpResult.requestUrl}")
            // postValue works off the main thread; if several values arrive before dispatch,
            // observers see only the last.
            lastNetworkHTTPResult.postValue(httpResult)
        }
    }
}
