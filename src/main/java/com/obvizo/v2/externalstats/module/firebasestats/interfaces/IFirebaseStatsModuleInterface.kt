package com.obvizo.v2.externalstats.module.firebasestats.interfaces

import com.obvizo.v2.externalstats.module.AbsCommerceStatsManager
import com.obvizo.v2.externalstats.core.providers.AbsBaseStatsProvider

/**
 * API of the Firebase stats module, reached through FirebaseStatsModuleManager's bridge.
 */
interface IFirebaseStatsModuleInterface {

    val firebaseStatsManager: AbsBaseStatsProvider

    val firebaseCommerceStatsManager: AbsCommerceStatsManager

    /** Starts the Firebase analytics provider. */
    fun initFirebaseProvider()

    /** Turns the provider's collection of analytics on or off, as the user's consent says. */
    fun updateTrackingConsent(consent: Boolean)
}
