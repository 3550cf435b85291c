/*
 * Fans each analytics call out to every provider contributed by the activated stats modules. The
 * init block checks Facebook, SmartProfile, Firebase, Countly and AppsFlyer in that order and
 * appends each active module's provider to mProviders. It also collects the commerce managers of
 * Facebook, Firebase and AppsFlyer into one CommerceStatsManager. Each tracking method then loops
 * over mProviders in that same order. Consent updates and initFirebaseProvider skip the list and
 * call the module bridges directly.
 */
package com.obvizo.v2.externalstats.module

import android.app.Activity
import android.location.Location
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.externalstats.core.providers.AbsBaseStatsProvider
import com.obvizo.v2.externalstats.module.appsflyerstats.AppsFlyerStatsModuleManager
import com.obvizo.v2.externalstats.module.appsflyerstats.interfaces.IAppsFlyerStatsModuleInterface
import com.obvizo.v2.externalstats.module.countlystats.CountlyStatsModuleManager
import com.obvizo.v2.externalstats.module.countlystats.interfaces.ICountlyStatsModuleInterface
import com.obvizo.v2.externalstats.module.facebookstats.FacebookStatsModuleManager
import com.obvizo.v2.externalstats.module.facebookstats.interfaces.IFacebookStatsModuleInterface
import com.obvizo.v2.externalstats.module.firebasestats.FirebaseStatsModuleManager
import com.obvizo.v2.externalstats.module.firebasestats.interfaces.IFirebaseStatsModuleInterface
import com.obvizo.v2.externalstats.module.implementations.CommerceStatsManager
import com.obvizo.v2.externalstats.module.smartprofilestats.SmartProfileStatsModuleManager
import com.obvizo.v2.externalstats.module.smartprofilestats.interfaces.ISmartProfileStatsModuleInterface
import com.obvizo.v2.modules.externalStats.interfaces.ICommerceStatsInterface
import com.obvizo.v2.modules.externalStats.interfaces.IExternalStatsModuleInterface
import java.util.ArrayList
import java.util.HashMap

class GBExternalStatsModuleBridge : IExternalStatsModuleInterface {
    /**
     * Filled only in the init block. With no module active it stays empty, and every forwarding
     * method below does nothing.
     */
    private var mProviders = ArrayList<AbsBaseStatsProvider>()
    private val mCommerceStatsManager: ICommerceStatsInterface

    /**
     * Returns the CommerceStatsManager built once in init. It wraps the commerce managers of
     * whichever of Facebook, Firebase and AppsFlyer are active, or an empty list when none are.
     */
    override val commerceStatsManager: ICommerceStatsInterface
        get() = mCommerceStatsManager

    /**
     * Construction only collects the providers; their initProvider runs here, once per call, in
     * mProviders order.
     */
    override fun initExternalProviders() {
        for (provider in mProviders) provider.initProvider()
    }

    /**
     * This is not an interface override and does not use mProviders. It calls the Firebase module
     * bridge directly and does nothing when that module is inactive.
     */
    fun initFirebaseProvider() {
        if (FirebaseStatsModuleManager.isModuleActivated())
            (FirebaseStatsModuleManager.bridgeImplementation as IFirebaseStatsModuleInterface).initFirebaseProvider()
    }

    override fun startTrackingExternalStats(activity: Activity?) {
        // Providers are called in sequence with no catch, so an exception thrown by one provider
        // skips every provider after it.
        for (provider in mProviders)
            provider.startTrackingStats(activity)
    }

    override fun stopTrackingExternalStats(activity: Activity?) {
        for (provider in mProviders)
            provider.stopTrackingStats(activity)
    }

    override fun trackSharingExternalStats(item: StatsManager.SharedStatsItem?) {
        for (provider in mProviders)
            provider.trackSharing(item)
    }

    override fun trackEventExternalStats(title: String?, action: String?, label: String?) {
        for (provider in mProviders)
            provider.trackEvent(title, action, label)
    }

    override fun trackEventWithCustomParams(mediaEvent: String, item: HashMap<String?, String?>?) {
        for (provider in mProviders)
            provider.trackEventWithCustomParams(mediaEvent, item)
    }

    override fun trackPageView(pageName: String?, contentTitle: String?) {
        for (provider in mProviders)
            provider.trackPageView(pageName, contentTitle)
    }

    override fun trackLocation(location: Location) {
        for (provider in mProviders)
            provider.trackLocation(location)
    }

    override fun trackLogin(method: String) {
        for (provider in mProviders)
            provider.trackLogin(method)
    }

    override fun trackSearch(searchItem: StatsManager.SearchStatsItem) {
        for (provider in mProviders)
            provider.trackSearch(searchItem)
    }

    override fun trackSignUp(method: String) {
        for (provider in mProviders)
            provider.trackSignUp(method)
    }

    override fun trackLogout() {
        for (provider in mProviders)
            provider.trackLogout()
    }

    /**
     * Only Firebase and AppsFlyer receive the consent flag; the Facebook, SmartProfile and Countly
     * providers are not told.
     */
    override fun updateTrackingConsent(consent: Boolean) {
        if (FirebaseStatsModuleManager.isModuleActivated()) {
            (FirebaseStatsModuleManager.bridgeImplementation as IFirebaseStatsModuleInterface).updateTrackingConsent(consent)
        }
        if (AppsFlyerStatsModuleManager.isModuleActivated()) {
            (AppsFlyerStatsModuleManager.bridgeImplementation as IAppsFlyerStatsModuleInterface).updateTrackingConsent(consent)
        }
    }

    /**
     * Kotlin runs initializers in declaration order, so mProviders already exists when this block
     * appends to it. mCommerceStatsManager, a val, gets its only assignment at the end of this
     * block.
     */
    init {
        val commerceStatsManagerList: MutableList<AbsCommerceStatsManager> = ArrayList()

        if (FacebookStatsModuleManager.isModuleActivated()) {
            // Each cast assumes the module's bridgeImplementation implements the matching
            // interface. If it does not, the cast throws ClassCastException and construction
            // fails.
            mProviders.add((FacebookStatsModuleManager.bridgeImplementation as IFacebookStatsModuleInterface).facebookStatsManager)
            commerceStatsManagerList.add((FacebookStatsModuleManager.bridgeImplementation as IFacebookStatsModuleInterface).facebookCommerceStatsManager)
        }
        if (SmartProfileStatsModuleManager.isModuleActivated()) {
            mProviders.add((SmartProfileStatsModuleManager.bridgeImplementation as ISmartProfileStatsModuleInterface).smartProfileStatsManager)
        }
        if (FirebaseStatsModuleManager.isModuleActivated()) {
            mProviders.add((FirebaseStatsModuleManager.bridgeImplementation as IFirebaseStatsModuleInterface).firebaseStatsManager)
            commerceStatsManagerList.add((FirebaseStatsModuleManager.bridgeImplementation as IFirebaseStatsModuleInterface).firebaseCommerceStatsManager)
        }
        if (CountlyStatsModuleManager.isModuleActivated()) {
            mProviders.add((CountlyStatsModuleManager.bridgeImplementation as ICountlyStatsModuleInterface).countlyStatsManager)
        }
        if (AppsFlyerStatsModuleManager.isModuleActivated()) {
            mProviders.add((AppsFlyerStatsModuleManager.bridgeImplementation as IAppsFlyerStatsModuleInterface).appsFlyerStatsManager)
            commerceStatsManagerList.add((AppsFlyerStatsModuleManager.bridgeImplementation as IAppsFlyerStatsModuleInterface).appsFlyerCommerceStatsManager)
        }
        mCommerceStatsManager = CommerceStatsManager(commerceStatsManagerList)
    }
}
