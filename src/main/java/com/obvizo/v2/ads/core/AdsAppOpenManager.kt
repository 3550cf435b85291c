/*
 * Holds the app open ad's state in one singleton. fetchAd picks the first strategy entry that has
 * an app open unit on an activated network, builds that network's handler with this object as its
 * listener and asks it for a splash; the splash callbacks store the view or post LOAD_FAILED, and
 * showAd posts DISPLAYED only once a view is stored. Banners take a separate path: each
 * fetchBannerAd wraps its caller in a BannerRequest, so the network's banner answer goes back to
 * that caller and not to this object.
 */
package com.obvizo.v2.ads.core

import android.content.Context
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.obvizo.v2.GBApplication
import com.obvizo.v2.ads.core.providers.AdStrategyItem
import com.obvizo.v2.ads.core.providers.admob.AdmobAdItem
import com.obvizo.v2.ads.module.ads.admob.GBAdmobModuleManager
import com.obvizo.v2.ads.module.ads.internal.GBInternalAdModuleManager
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants
import com.obvizo.v2.modules.ads.data.OpenAdState
import com.obvizo.v2.modules.ads.interfaces.AbstractAdHandler
import com.obvizo.v2.modules.ads.interfaces.AdsHandlerListener
import com.obvizo.v2.modules.ads.interfaces.AdsManagerListener
import com.obvizo.v2.modules.ads.interfaces.IAppOpenAdManager

/**
 * App open ads: asks the first ad network of the strategy that has an app open ad unit and an
 * activated module, and reports each outcome through [getOpenAdStateLive].
 */
object AdsAppOpenManager : IAppOpenAdManager, AdsHandlerListener {

    private const val TAG = "AdsAppOpenManager"

    /**
     * Stays null until setOpenAdShownAtLaunch or a successful showAd sets it, so callers can tell
     * "not yet known" from false.
     */
    private var mOpenAdShownAtLaunch: Boolean? = null
    private val mOpenAdState = MutableLiveData<OpenAdState>()
    private var mLoadedAd: View? = null
    /**
     * Written by each fetchAd and read when the splash arrives, so it holds the choice of the
     * latest fetch.
     */
    private var mShowWhenLoaded = false
    private var mShouldDisplayHomeAds = true
    /**
     * Stays 0 until setBackgroundTimestamp runs, so before any background shouldShowBackgroundAd
     * sees a gap as large as the current time.
     */
    private var mBackgroundTimestamp = 0L

    override fun getOpenAdShownAtLaunch(): Boolean? = mOpenAdShownAtLaunch

    override fun setOpenAdShownAtLaunch(shown: Boolean) {
        mOpenAdShownAtLaunch = shown
    }

    override fun getOpenAdStateLive(): LiveData<OpenAdState> = mOpenAdState

    /**
     * Without a usable strategy entry, LOAD_FAILED is posted and mShowWhenLoaded keeps its earlier
     * value.
     */
    override fun fetchAd(showAd: Boolean) {
        val handler = createHandler()
        if (handler == null) {
            mOpenAdState.postValue(OpenAdState.LOAD_FAILED)
            return
        }
        mShowWhenLoaded = showAd
        handler.getSplash(GBApplication.getAppContext())
    }

    override fun showAd() {
        // Posts nothing when no ad is stored, and does not clear mLoadedAd.
        if (mLoadedAd != null) {
            mOpenAdShownAtLaunch = true
            mOpenAdState.postValue(OpenAdState.DISPLAYED)
        }
    }

    override fun checkOpenAdAvailability(): Boolean = mLoadedAd != null

    override fun shouldDisplayHomeAds(): Boolean = mShouldDisplayHomeAds

    override fun setShouldDisplayHomeAds(shouldDisplay: Boolean) {
        mShouldDisplayHomeAds = shouldDisplay
    }

    override fun setBackgroundTimestamp() {
        mBackgroundTimestamp = System.currentTimeMillis()
    }

    /**
     * The setting is in seconds: with 30 it needs 30000 ms; background at t and a check at t+20000
     * gives false, while t+31000 gives true.
     */
    override fun shouldShowBackgroundAd(): Boolean =
        System.currentTimeMillis() - mBackgroundTimestamp >= Settings.getGbsettingsAdsAppopenMinbackgroundtime() * 1000L

    /**
     * == true turns a null list (a strategy with no entries) into false.
     */
    override fun shouldShowBannerAd(): Boolean =
        AdsStrategy.getInstance().getStrategyAdItems()?.any { Utils.isStringValid(it.bannerId) && isNetworkActivated(it.type) } == true

    override fun fetchBannerAd(context: Context, listener: AdsManagerListener) {
        val item = AdsStrategy.getInstance().getStrategyAdItems()
            ?.firstOrNull { Utils.isStringValid(it.bannerId) && isNetworkActivated(it.type) }
        val handler = item?.let { createHandler(it, BannerRequest(listener)) }
        // Fails at once when no entry has a banner unit on an activated network.
        if (handler == null) {
            listener.onAdFailed()
        } else {
            handler.getBanner(context, item.bannerId)
        }
    }

    /**
     * A null view is stored too, so showAd then posts nothing and no state is posted at all.
     */
    override fun didGetSplash(pView: View?, needCloseButton: Boolean, needTimer: Boolean, handler: AbstractAdHandler?) {
        mLoadedAd = pView
        if (mShowWhenLoaded) showAd()
    }

    override fun didFailGetSplash() {
        GBLog.d(TAG, "No app open ad")
        mLoadedAd = null
        mOpenAdState.postValue(OpenAdState.LOAD_FAILED)
    }

    override fun didGetBanner(pView: View?) {
        // banners are not asked for here
    }

    override fun didFailGetBanner() {
        // banners are not asked for here
    }

    /**
     * Networks other than AdMob and the internal module never count as activated, so their entries
     * are skipped.
     */
    private fun isNetworkActivated(type: SettingsConstants.AdType): Boolean = when (type) {
        SettingsConstants.AdType.ADMOB -> GBAdmobModuleManager.getInstance().isModuleActivated
        SettingsConstants.AdType.INTERNAL -> GBInternalAdModuleManager.getInstance().isModuleActivated
        else -> false
    }

    /** The handler of the first strategy entry with an app open ad unit whose module is activated. */
    private fun createHandler(): AbstractAdHandler? {
        val item = AdsStrategy.getInstance().getStrategyAdItems()
            ?.firstOrNull { Utils.isStringValid(it.appOpenId) && isNetworkActivated(it.type) } ?: return null
        return createHandler(item, this)
    }

    /** The handler of the item's network, whose answers go to listener. */
    private fun createHandler(item: AdStrategyItem, listener: AdsHandlerListener): AbstractAdHandler? {
        // Any entry that is not an AdmobAdItem goes to the internal module. The create call must
        // come first: the handler returned is the one the bridge made last.
        return if (item is AdmobAdItem) {
            GBAdmobModuleManager.getInstance().bridgeImplementation.createAdAdmod(item, listener)
            GBAdmobModuleManager.getInstance().bridgeImplementation.admodHandler
        } else {
            GBInternalAdModuleManager.getInstance().bridgeImplementation.createInternalAd(item, listener)
            GBInternalAdModuleManager.getInstance().bridgeImplementation.internalAdHandler
        }
    }

    /** One banner request: the network's answer goes to the banner container that asked. */
    private class BannerRequest(private val container: AdsManagerListener) : AdsHandlerListener {

        /**
         * A null banner view is reported to the container as a failure.
         */
        override fun didGetBanner(pView: View?) {
            if (pView != null) container.onAdExists(pView) else container.onAdFailed()
        }

        override fun didFailGetBanner() {
            container.onAdFailed()
        }

        /**
         * A splash answering a banner request is reported to the container as a failure.
         */
        override fun didGetSplash(pView: View?, needCloseButton: Boolean, needTimer: Boolean, handler: AbstractAdHandler?) {
            GBLog.w(TAG, "An app open ad answered a banner request")
            container.onAdFailed()
        }

        override fun didFailGetSplash() {
            container.onAdFailed()
        }
    }
}

/**
 * Listener whose callbacks all do nothing, so splash and banner results sent to it are dropped.
 */
class IgnoringAdsHandlerListener internal constructor() : AdsHandlerListener {
    override fun didGetSplash(pView: View, needCloseButton: Boolean, needTimer: Boolean, handler: AbstractAdHandler) {
    }

    override fun didFailGetSplash() {
    }

    override fun didGetBanner(pView: View) {
        //ignore
    }

    override fun didFailGetBanner() {
        //ignore
    }
}
