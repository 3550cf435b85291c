package com.obvizo.v2.modules.ads.interfaces;

import android.app.Activity;
import android.content.Context;

import com.obvizo.v2.modules.ads.data.AbsNativeAdsInfo;

/**
 * One ad network's ad requests. Results go to the handler's {@link AdsHandlerListener}.
 */
public abstract class AbstractAdHandler {

    protected final AdsHandlerListener mListener;

    protected AbstractAdHandler(AdsHandlerListener listener) {
        mListener = listener;
    }

    /**
     * Requests a native ad stored under the given id; its answer goes through {@link #deliverNative}
     * or {@link #failNative}.
     */
    public abstract void getNative(Activity activity, String id);

    /** Requests a banner of the given ad unit; the listener gets didGetBanner or didFailGetBanner. */
    public abstract void getBanner(Context context, String adUnitId);

    /** Hands a loaded native ad to a listener that takes native ads. */
    protected void deliverNative(AbsNativeAdsInfo<?> ad) {
        if (mListener instanceof NativeAdsHandlerListener) {
            ((NativeAdsHandlerListener) mListener).didGetNative(ad);
        }
    }

    /** Tells a listener that takes native ads that the ad asked under id could not be had. */
    protected void failNative(String id) {
        if (mListener instanceof NativeAdsHandlerListener) {
            ((NativeAdsHandlerListener) mListener).didFailGetNative(id);
        }
    }

    /** Requests a splash (app open) ad; the listener gets didGetSplash or didFailGetSplash. */
    public abstract void getSplash(Context context);
}
