/*
 * Stand-in for the ad networks' SDKs (AdMob, internal house ads), which are not served here:
 * every request answers "no ad".
 */
package com.obvizo.v2.ad.standin

import android.app.Activity
import android.content.Context
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.modules.ads.interfaces.AbstractAdHandler
import com.obvizo.v2.modules.ads.interfaces.AdsHandlerListener

class NoAdHandler(private val network: String, listener: AdsHandlerListener) : AbstractAdHandler(listener) {

    override fun getNative(activity: Activity, id: String) {
        GBLog.d(network, "No native ad for $id")
    }

    override fun getSplash(context: Context) {
        GBLog.d(network, "No app open ad")
        mListener.didFailGetSplash()
    }
}
