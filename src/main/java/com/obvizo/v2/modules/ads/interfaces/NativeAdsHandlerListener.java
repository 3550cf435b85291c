package com.obvizo.v2.modules.ads.interfaces;

import com.obvizo.v2.modules.ads.data.AbsNativeAdsInfo;

/**
 * Told by an ad network handler when a native ad it was asked for arrived (under the id it was
 * asked with) or could not be had.
 */
public interface NativeAdsHandlerListener extends AdsHandlerListener {

    void didGetNative(AbsNativeAdsInfo<?> ad);

    void didFailGetNative(String id);
}
