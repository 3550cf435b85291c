package com.obvizo.v2.modules.ads.interfaces;

import android.view.View;

/**
 * Told by an ad banner container when its ad is shown, closed or could not be had.
 */
public interface AdsManagerListener {

    void onAdExists(View adView);

    void onCloseAd();

    void onAdFailed();
}
