package com.obvizo.v2.modules.ads

import android.app.Activity

/**
 * Where native ads are being displayed. The native ads manager resets its loaded ads when the
 * identifier changes, and needs the context's activity to request ads.
 */
sealed class NativeAdsDisplayContext(val identifier: String, val activity: Activity?) {

    /** Home screen widgets, shown in the given activity. */
    class HomeDisplayContext(activity: Activity) :
        NativeAdsDisplayContext("home_" + System.identityHashCode(activity), activity)

    /** No display context: native ads are not shown. */
    object Unknown : NativeAdsDisplayContext("unknown", null)
}
