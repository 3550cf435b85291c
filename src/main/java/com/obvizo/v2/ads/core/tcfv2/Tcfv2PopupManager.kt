/*
 * Handles TCF v2 consent through Google's User Messaging Platform and derives an analytics consent
 * flag from it. initTcfv2Popup checks that consent is enabled in settings. It resets stored
 * consent after CONSENT_TIMEOUT and requests a consent info update. It then either loads the form
 * or notifies the listener straight away. loadForm shows the form when consent is required or
 * forced, then reloads itself unforced after dismissal, so every path ends in one listener call.
 * updateConsentsList reads per-purpose flags from the standard IABTCF preference strings into
 * consentsList and passes isAnalyticsAllowed to the external stats module when that module is
 * active.
 */
package com.obvizo.v2.ads.core.tcfv2

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import com.obvizo.v2.GBApplication
import com.obvizo.v2.ads.core.tcfv2.Tcfv2PopupManager.PurposesConsent.*
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.data.Settings
import com.obvizo.v2.modules.AbsBaseModuleManager
import com.obvizo.v2.modules.ads.interfaces.ITcfv2PopupManager
import com.obvizo.v2.modules.externalStats.ExternalStatsModuleManager
import com.obvizo.v2.modules.externalStats.interfaces.IExternalStatsModuleInterface
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import java.util.Calendar

object Tcfv2PopupManager {

    private val TAG: String = "Tcfv2PopupManager"

    private val TCF_SHARED_PREFERENCES: String = "GB_tcf_preferences"
    private val TCF_TIMESTAMP_KEY: String = "tcf_timeout"
    /**
     * Maximum age, in milliseconds, of the saved form-display timestamp before hasConsentExpired
     * reports true.
     */
    private val CONSENT_TIMEOUT: Long = 34187400000

    private var consentsList: ArrayList<PurposesConsent> = ArrayList()

    /**
     * allowed is mutable, but updateConsentsList clears the list and adds new instances on each
     * call instead of updating the old ones.
     */
    sealed class PurposesConsent(var allowed: Boolean) {
        class StoreOrAccessDataOnTerminal(allowed: Boolean) : PurposesConsent(allowed)
        class SelectStandardAds(allowed: Boolean) : PurposesConsent(allowed)
        class CreateAdsPersonalizedProfile(allowed: Boolean) : PurposesConsent(allowed)
        class SelectPersonalizedAds(allowed: Boolean) : PurposesConsent(allowed)
        class CreateContentPersonalizedProfile(allowed: Boolean) : PurposesConsent(allowed)
        class SelectPersonalizedContent(allowed: Boolean) : PurposesConsent(allowed)
        class MeasureAdsPerformance(allowed: Boolean) : PurposesConsent(allowed)
        class MeasureContentPerformance(allowed: Boolean) : PurposesConsent(allowed)
        class UseMarketSearchForAudienceDataGeneration(allowed: Boolean) : PurposesConsent(allowed)
        class DevelopAndImproveProducts(allowed: Boolean) : PurposesConsent(allowed)
    }

    /**
     * Builds the list from stored preferences the first time the object is used, so
     * isAnalyticsAllowed has values even before any popup runs in this session.
     */
    init {
        updateConsentsList()
    }

    /**
     * Uses the same sandbox-prefixed file and key as hasConsentExpired; the two must stay in step.
     * commit writes synchronously.
     */
    private fun saveTCFFormTimestamp() {
        val preferences: SharedPreferences = GBApplication.getAppContext().getSharedPreferences(
            GBApplication.getSandboxDirPrefix() + TCF_SHARED_PREFERENCES, Context.MODE_PRIVATE
        )
        val editor: SharedPreferences.Editor = preferences.edit()
        editor.putLong(TCF_TIMESTAMP_KEY, Calendar.getInstance().getTimeInMillis())
        editor.commit()
    }

    fun initTcfv2Popup(
        activity: Activity,
        forceLoadPopup: Boolean,
        listener: ITcfv2PopupManager.TcfPopupDismissListener?
    ) {
        if (shouldDisplayPopup()) {
            val params = ConsentRequestParameters.Builder().setAdMobAppId(Settings.getGbsettingsConsentAppId()).build()
            val consentInformation = UserMessagingPlatform.getConsentInformation(activity)
            // Clearing UMP's stored consent makes the following update report the form as required
            // again.
            if (hasConsentExpired()) {
                consentInformation.reset()
            }
            consentInformation.requestConsentInfoUpdate(activity, params,
                ConsentInformation.OnConsentInfoUpdateSuccessListener {
                    // When no form is available and consent is NOT_REQUIRED, every purpose is
                    // marked allowed. The other outcomes, including the error callback, only
                    // notify the listener.
                    if (consentInformation.isConsentFormAvailable) {
                        loadForm(activity, forceLoadPopup, listener)
                    } else if (consentInformation.consentStatus == ConsentInformation.ConsentStatus.NOT_REQUIRED) {
                        updateConsentsList(true)
                        listener?.let { listener.onPopupDismissed() }
                    } else listener?.let { listener.onPopupDismissed() }
                }) {
                GBLog.e(TAG, it.message)
                listener?.let { listener.onPopupDismissed() }
            }
        } else listener?.let { listener.onPopupDismissed() }
    }

    private fun shouldDisplayPopup(): Boolean {
        return Utils.isStringValid(Settings.getGbsettingsConsentAppId()) && Settings.getGbsettingsTcFormEnabled()
    }

    private fun hasConsentExpired(): Boolean {
        val preferences: SharedPreferences = GBApplication.getAppContext().getSharedPreferences(
            GBApplication.getSandboxDirPrefix() + TCF_SHARED_PREFERENCES, Context.MODE_PRIVATE
        )
        // With no saved timestamp the default of 1 makes the elapsed time roughly the whole
        // current epoch time, so consent counts as expired.
        val timestamp: Long = preferences.getLong(TCF_TIMESTAMP_KEY, 1)
        return Calendar.getInstance().getTimeInMillis() - timestamp.toLong() >= CONSENT_TIMEOUT
    }

    fun loadForm(
        activity: Activity,
        forceLoadPopup: Boolean,
        listener: ITcfv2PopupManager.TcfPopupDismissListener?
    ) {
        UserMessagingPlatform.loadConsentForm(activity,
            UserMessagingPlatform.OnConsentFormLoadSuccessListener {
                val consentInformation = UserMessagingPlatform.getConsentInformation(activity)
                if (consentInformation.consentStatus == ConsentInformation.ConsentStatus.REQUIRED || forceLoadPopup) {
                    saveTCFFormTimestamp()
                    // On dismissal the form is loaded again with forceLoadPopup false. If the
                    // status is now OBTAINED, the list is refreshed and the listener fires. If it
                    // is still REQUIRED, the form is shown again.
                    it.show(activity) { loadForm(activity, false, listener) }
                } else if (consentInformation.consentStatus == ConsentInformation.ConsentStatus.OBTAINED) {
                    updateConsentsList()
                    listener?.let { listener.onPopupDismissed() }
                } else listener?.let { listener.onPopupDismissed() }
            }) {
            GBLog.e(TAG, it.message); listener?.let { listener.onPopupDismissed() }
        }
    }

    /**
     * The add order is significant: entry i is read from character i of the IABTCF strings below,
     * so it must follow the TCF purpose order.
     */
    private fun updateConsentsList(forceConsent: Boolean = false) {
        consentsList.clear()

        // storage
        consentsList.add(StoreOrAccessDataOnTerminal(forceConsent))

        // ads
        consentsList.add(SelectStandardAds(forceConsent))
        consentsList.add(CreateAdsPersonalizedProfile(forceConsent))
        consentsList.add(SelectPersonalizedAds(forceConsent))

        // content
        consentsList.add(CreateContentPersonalizedProfile(forceConsent))
        consentsList.add(SelectPersonalizedContent(forceConsent))

        // measure
        consentsList.add(MeasureAdsPerformance(forceConsent))
        consentsList.add(MeasureContentPerformance(forceConsent))

        // data
        consentsList.add(UseMarketSearchForAudienceDataGeneration(forceConsent))
        consentsList.add(DevelopAndImproveProducts(forceConsent))

        // forceConsent true keeps every purpose allowed and skips the stored strings.
        if (!forceConsent) {
            // updating values
            val preferences = GBApplication.getAppContext().getSharedPreferences(
                GBApplication.getAppContext().packageName + "_preferences", Context.MODE_PRIVATE
            )
            val consents = preferences.getString("IABTCF_PurposeConsents", "")
            val legitimateInterests =
                preferences.getString("IABTCF_PurposeLegitimateInterests", "")
            for (i in consentsList.indices) {
                // Each string holds one '0' or '1' per purpose. A purpose beyond the string's
                // length counts as 0, and either consent or legitimate interest is enough to allow
                // it. Example: consents "1011" with empty interests marks entries 0, 2 and 3
                // allowed and the rest not.
                val hasConsent = if(i < consents!!.length) Integer.parseInt(consents[i].toString()) else 0
                val hasLegitimateInterest = if(i < legitimateInterests!!.length) Integer.parseInt(legitimateInterests[i].toString()) else 0
                consentsList[i].allowed = hasConsent == 1 || hasLegitimateInterest == 1
            }
        }

        // Updating Analytics
        val analyticsModuleManager =
            ExternalStatsModuleManager as AbsBaseModuleManager<*>
        if (analyticsModuleManager.isModuleActivated) {
            val analyticsInterface =
                analyticsModuleManager.bridgeImplementation as IExternalStatsModuleInterface
            analyticsInterface.updateTrackingConsent(isAnalyticsAllowed())
        }
    }

    /**
     * Returns true when the popup is disabled in settings. Otherwise it needs the storage,
     * measure-ads-performance and develop-products purposes to be allowed, and all three are false
     * if the list lacks them.
     */
    fun isAnalyticsAllowed(): Boolean {
        if (!shouldDisplayPopup())
            return true

        var isStorageAllowed = false
        var isDevelopProductAllowed = false
        var isMeasureAdsAllowed = false

        for (consent in consentsList) {
            when (consent) {
                is PurposesConsent.StoreOrAccessDataOnTerminal -> isStorageAllowed = consent.allowed
                is PurposesConsent.DevelopAndImproveProducts -> isDevelopProductAllowed =
                    consent.allowed
                is PurposesConsent.MeasureAdsPerformance -> isMeasureAdsAllowed = consent.allowed
                else -> {}
            }
        }
        return isStorageAllowed && isDevelopProductAllowed && isMeasureAdsAllowed
    }
}
