package com.obvizo.v2.modules.externalStats.interfaces

import android.app.Activity
import android.location.Location
import com.obvizo.v2.core.data.stats.StatsManager
import java.util.HashMap

/**
 * Base interface for External Stats Modules
 */
interface IExternalStatsModuleInterface {

    /**
     * The class responsible of communicating Commerce Stats Events
     *
     * @see ICommerceStatsInterface
     */
    val commerceStatsManager: ICommerceStatsInterface

    /**
     * Initialization of the external tracking providers
     */
    fun initExternalProviders()

    /**
     * Tracking of external stats on session start
     *
     * @param activity the calling activity
     */
    fun startTrackingExternalStats(activity: Activity?)

    /**
     * Tracking of external stats on session end
     *
     * @param activity the calling activity
     */
    fun stopTrackingExternalStats(activity: Activity?)

    /**
     * Screen viewing tracking event
     *
     * @param pageName the page name
     * @param contentTitle the content title
     */
    fun trackPageView(pageName: String?, contentTitle: String?)

    /**
     * Sign in event
     *
     * @param method the sign in method
     */
    fun trackLogin(method: String)

    /**
     * Sign up event
     *
     * @param method the sign up method
     */
    fun trackSignUp(method: String)

    /**
     * Search event
     *
     * @param searchItem the event related data
     */
    fun trackSearch(searchItem: StatsManager.SearchStatsItem)

    /**
     * Content sharing event
     *
     * @param item the shared item details
     */
    fun trackSharingExternalStats(item: StatsManager.SharedStatsItem?)

    /**
     * Pre-defined event
     *
     * @param title the event title
     * @param action the event action
     * @param label the event label
     */
    fun trackEventExternalStats(title: String?, action: String?, label: String?)

    /**
     * Logout event, with no parameters.
     */
    fun trackLogout()

    /**
     * Location tracking event; the location may be null.
     */
    fun trackLocation(location: Location)
    /**
     * Custom event; both the map and its keys and values may be null, and HashMap is the java.util
     * type imported above.
     */
    fun trackEventWithCustomParams(mediaEvent: String, infoMap: HashMap<String?, String?>?)

    /**
     * Passes the user's tracking consent to the providers.
     */
    fun updateTrackingConsent(consent: Boolean)
}
