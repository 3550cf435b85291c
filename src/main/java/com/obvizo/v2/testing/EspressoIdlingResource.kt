package com.obvizo.v2.testing

import androidx.test.espresso.idling.CountingIdlingResource

/**
 * Idle while no network request is running: GBTestingManager counts each request up when it
 * starts and down when its response arrives, so UI tests wait for the app's requests.
 */
object EspressoIdlingResource {

    private const val RESOURCE = "GLOBAL"

    @JvmField
    val countingIdlingResource = CountingIdlingResource(RESOURCE)

    fun increment() {
        countingIdlingResource.increment()
    }

    fun decrement() {
        if (!countingIdlingResource.isIdleNow) {
            countingIdlingResource.decrement()
        }
    }
}
