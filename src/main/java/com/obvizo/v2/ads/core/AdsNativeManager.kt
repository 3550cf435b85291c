/*
 * Keeps a small pool of preloaded native ads and hands them to consumers by id. initManager picks
 * one ad handler from the ad strategy. Each change of display context then queues five load
 * requests that popPreloadingQueue sends to the handler one at a time. didGetNative and
 * didFailGetNative end each request and start the next. getNativeAd ties a pooled ad to a consumer
 * id, publishes the consumer map through LiveData and queues one replacement load. Most callbacks
 * touch the plain, unsynchronised maps and lists, and the LiveData value is set directly, so calls
 * are expected on the main thread.
 */
package com.obvizo.v2.ads.core

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.lifecycle.MutableLiveData
import com.obvizo.v2.ads.core.providers.admob.AdmobAdItem
import com.obvizo.v2.ads.module.ads.admob.GBAdmobModuleManager
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.users.data.GBApiUserHelper
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants
import com.obvizo.v2.modules.ads.NativeAdsDisplayContext
import com.obvizo.v2.modules.ads.data.AbsNativeAdsInfo
import com.obvizo.v2.modules.ads.data.GBNativeAd
import com.obvizo.v2.modules.ads.interfaces.AbstractAdHandler
import com.obvizo.v2.modules.ads.interfaces.AdsHandlerListener
import com.obvizo.v2.modules.ads.interfaces.INativeAdsManager
import com.obvizo.v2.modules.ads.interfaces.NativeAdsHandlerListener
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3ModuleInterface
import java.util.UUID

object AdsNativeManager : INativeAdsManager, AdsHandlerListener, NativeAdsHandlerListener {

    private val TAG = AdsNativeManager::class.simpleName
    private var currentHandler: AbstractAdHandler? = null
    var currentAdType: SettingsConstants.AdType = SettingsConstants.AdType.UNKNOWN
        private set
    /**
     * Runs only when the identifier changes; setting an equal context does nothing. Ads still in
     * the pool survive the change. Ads already bound to consumers are destroyed, and pending ids
     * are dropped so late answers for them get discarded.
     */
    override var nativeAdsDisplayContext: NativeAdsDisplayContext = NativeAdsDisplayContext.Unknown
        set(value) {
            if (value.identifier != field.identifier) {
                flushAdsMap(isFullReset = false)
                // resetting queue
                mPreloadingQueue.clear()
                flushConsumersQueue()
                mNbTries = 0
                // The field must be assigned before preloadAds, because preloadAds reads the
                // activity from the new context and returns an empty list without one.
                field = value
                preloadAds(5)
            }
        }
    /**
     * Loaded ads keyed by request id. An id is in mNativeAdsPool while the ad is unclaimed, and in
     * mConsumersQueue's values once a consumer holds it.
     */
    private val mNativeAdsMap = HashMap<String, AbsNativeAdsInfo<*>>()
    private var mIsLoading = false
    private val mNativeAdsPool = ArrayList<String>(5)
    private val mConsumersQueue = HashMap<String, String>()

    /**
     * Each post sends the same map instance rather than a copy, so observers read its contents as
     * they stand when they look.
     */
    private val mConsumersQueueLiveData = MutableLiveData<HashMap<String, String>>(mConsumersQueue)

    private var mPreloadingQueue = mutableListOf<String>()
    /**
     * Counts failed loads since the last success or reset. popPreloadingQueue only proceeds while
     * it is below 1, so a single failure halts preloading until a success, a context change or a
     * handler change resets it.
     */
    private var mNbTries = 0

    fun initManager() {
        initHandler()
    }

    /**
     * The first strategy item that yields a handler wins, and later items are skipped.
     * currentAdType ends as that item's type, or as the last item's type if none produced a
     * handler. Only ADMOB can produce one, and only when its module is active and its native id is
     * valid.
     */
    private fun initHandler() {
        AdsStrategy.getInstance().getStrategyAdItems()?.let {
            it.forEach {
                if (currentHandler == null) {
                    currentAdType = it.type
                    when(it.type) {
                        SettingsConstants.AdType.ADMOB -> {
                            if(GBAdmobModuleManager.getInstance().isModuleActivated) {
                                val item = AdsStrategy.getInstance().getAditemByIdentifier(SettingsConstants.AdType.ADMOB.toString()) as AdmobAdItem
                                if (Utils.isStringValid(item.nativeId)) {
                                    GBAdmobModuleManager.getInstance().bridgeImplementation.createAdAdmod(item, this)
                                    setCurrentHandler(GBAdmobModuleManager.getInstance().bridgeImplementation.admodHandler)
                                }
                            }
                        }
                        else -> {
                            //nothing
                        }
                    }
                }
            }
        }
    }

    fun reset() {
        // The work is posted to the main looper, which LiveData's value setter requires. With the
        // handler cleared, the context setter's preloadAds(5) returns an empty list.
        Handler(Looper.getMainLooper()).post {
            setCurrentHandler(null)
            currentAdType = SettingsConstants.AdType.UNKNOWN
            nativeAdsDisplayContext = NativeAdsDisplayContext.Unknown
        }
    }

    /**
     * A full reset destroys every loaded ad, pooled or bound, because those ads came from the
     * previous handler.
     */
    private fun setCurrentHandler(value: AbstractAdHandler?) {
        // reset everything
        flushAdsMap(isFullReset = true)
        mPreloadingQueue.clear()
        mNativeAdsPool.clear()
        flushConsumersQueue()
        mNbTries = 0
        currentHandler = value
    }

    override fun refreshAds() {
        // Keeps pooled ads and destroys only those already given to consumers. The next
        // getNativeAd call from each consumer then draws a fresh ad from the pool.
        flushAdsMap(isFullReset = false)
        flushConsumersQueue()
    }

    private fun generateID(): String {
        return UUID.randomUUID().toString()
    }

    private fun flushAdsMap(isFullReset: Boolean) {
        val toBeRemoved = mutableListOf<String>()
        // Keys are gathered first and removed afterwards, because removing from a HashMap while
        // iterating its key set throws ConcurrentModificationException.
        for (key in mNativeAdsMap.keys) {
            if (!isFullReset && mNativeAdsPool.contains(key)) continue

            mNativeAdsMap[key]?.destroy()
            toBeRemoved.add(key)
        }
        toBeRemoved.forEach {
            mNativeAdsMap.remove(it)
        }
    }

    private fun flushConsumersQueue() {
        mConsumersQueue.clear()
        mConsumersQueueLiveData.value = mConsumersQueue
    }

    /**
     * Only the head of the queue is requested, and mIsLoading keeps it to one request in flight.
     * The id is removed from the queue in didGetNative or didFailGetNative, not here.
     */
    private fun popPreloadingQueue(activity: Activity) {
        val handler = currentHandler ?: return
        if (!mIsLoading && mNbTries < 1 && mPreloadingQueue.isNotEmpty()){
            mIsLoading = true
            handler.getNative(activity, mPreloadingQueue[0])
        }
    }

    /**
     * The returned ids are request ids that the handler echoes back in its callbacks. Without a
     * handler or an activity, nothing is queued and the list is empty.
     */
    override fun preloadAds(amount: Int): List<String> = ArrayList<String>(amount).let {

        currentHandler ?: return it
        val activity = nativeAdsDisplayContext.activity ?: return it

        for (i in 0 until amount) {
            val id = generateID()
            it.add(id)
        }
        mPreloadingQueue.addAll(it)

        popPreloadingQueue(activity)

        return it
    }

    /**
     * Three checks are applied in turn: whether the section is disabled, whether the user has ads
     * off, and the display context. Unknown always yields false, and Home also needs
     * AdsAppOpenManager to allow home ads.
     */
    override fun shouldDisplayNativeAds(sectionId: String): Boolean {

        // checking global settings
        // checking user settings
        // checking user context settings

        var shouldDisplay = true

        // global settings
        if (!shouldDisplay || Settings.getGbsettingsSectionsAdsDisabled(sectionId)) {
            shouldDisplay = false
        }

        // checking if ads off for user
        // respecting subscription manager
        if (shouldDisplay && GBApiUserHelper.isAdsDisabledForCachedUser()) {
            // When ads are disabled for the cached user, display still stays on unless the
            // ClassicV3 module is active and reports a subscription.
            shouldDisplay = !(GBClassicV3ModuleManager.isModuleActivated && (GBClassicV3ModuleManager.bridgeImplementation as IClassicV3ModuleInterface).subscriptionsManager.isUserSubscribed())
        }

        when(nativeAdsDisplayContext) {
            is NativeAdsDisplayContext.HomeDisplayContext -> {
                shouldDisplay = shouldDisplay && AdsAppOpenManager.shouldDisplayHomeAds()
            }
            NativeAdsDisplayContext.Unknown -> {
                shouldDisplay = false
            }
        }

        return shouldDisplay
    }

    /**
     * Example: with a list of 10, index 2 and frequency 3, the result is 1 + (10 - 2) / 2 = 5. An
     * index of 0 or 11 gives 0, and any frequency below 2 gives 1.
     */
    override fun getNumberOfAdsForList(sourceListSize: Int, index: Int, frequency: Int): Int {
        // checking for sourceListSize size
        if (index !in 1..sourceListSize) return 0
        if (frequency < 2) return 1

        return 1 + (sourceListSize - index) / (frequency - 1)
    }

    override fun getNativeAd(consumerId: String): GBNativeAd? {
        // A consumer that already holds an id gets the same ad again, with no new preload.
        // Otherwise the oldest pooled id is bound to it. The result is null if the pool is empty
        // or the stored ad is not a GBNativeAd.
        val adId = mConsumersQueue[consumerId] ?: mNativeAdsPool.firstOrNull()?.also {
            mNativeAdsPool.remove(it)
            mConsumersQueue[consumerId] = it
            mConsumersQueueLiveData.value = mConsumersQueue
            preloadAds(1)
        }
        return adId?.let { mNativeAdsMap[it]?.nativeAd as? GBNativeAd }
    }

    override fun didGetNative(ad: AbsNativeAdsInfo<*>) {
        mIsLoading = false
        mNbTries = 0
        // An answer for a context that has since been left is dropped.
        if (mPreloadingQueue.remove(ad.id)) {
            mNativeAdsMap[ad.id] = ad
            mNativeAdsPool.add(ad.id)
        } else {
            ad.destroy()
        }
        nativeAdsDisplayContext.activity?.let { popPreloadingQueue(it) }
    }

    /**
     * The failed id leaves the queue, but because mNbTries is now at least 1 the following pop
     * does not start another load.
     */
    override fun didFailGetNative(id: String) {
        mIsLoading = false
        mNbTries++
        mPreloadingQueue.remove(id)
        nativeAdsDisplayContext.activity?.let { popPreloadingQueue(it) }
    }

    override fun didGetSplash(pView: View?, needCloseButton: Boolean, needTimer: Boolean, handler: AbstractAdHandler?) {
        // ignore
    }

    override fun didFailGetSplash() {
        // ignore
    }

    override fun didGetBanner(pView: View?) {
        // ignore
    }

    override fun didFailGetBanner() {
        // ignore
    }


}
