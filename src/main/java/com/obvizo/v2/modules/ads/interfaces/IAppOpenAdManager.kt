package com.obvizo.v2.modules.ads.interfaces

import android.content.Context
import androidx.lifecycle.LiveData
import com.obvizo.v2.modules.ads.data.OpenAdState

/**
 * API available publically in [AppOpenAdManager]
 *
 */
interface IAppOpenAdManager {

    /**
     * Boolean indicating whether the last app open ad has been shown at app launch or not
     */
    fun getOpenAdShownAtLaunch(): Boolean?

    /**
     * Records whether the last app open ad has been shown at app launch
     */
    fun setOpenAdShownAtLaunch(shown: Boolean)

    /**
     * Live data object emumerating the available ad states
     *
     * @see OpenAdState
     */
    fun getOpenAdStateLive(): LiveData<OpenAdState>

    /**
     * Fetches a background Loading Ad
     */
    fun fetchAd(showAd: Boolean)

    /**
     * Shows a background Loading Ad only if it is already loaded
     */
    fun showAd()

    /**
     * Returns true if the ad manager have already fetched/loaded the ad that was shown
     */
    fun checkOpenAdAvailability(): Boolean

    /**
     * Boolean getting the display state of home ads
     */
    fun shouldDisplayHomeAds(): Boolean

    /**
     * Sets the display state of home ads
     */
    fun setShouldDisplayHomeAds(shouldDisplay: Boolean)

    /**
     * Records the current timestamp when the app is put in background
     *
     * @see shouldShowBackgroundAd
     */
    fun setBackgroundTimestamp()
    /**
     * Returns true if the time passed since the app being put in the background is bigger than the minimum time for background Ads refresh, false otherwise
     */
    fun shouldShowBackgroundAd(): Boolean

    /**
     * Indicates if the Banner ad should be shown
     */
    fun shouldShowBannerAd(): Boolean

    /**
     * Asks the first network of the strategy with a banner ad unit for a banner: the listener gets
     * onAdExists with the banner's view, or onAdFailed
     */
    fun fetchBannerAd(context: Context, listener: AdsManagerListener)

}
