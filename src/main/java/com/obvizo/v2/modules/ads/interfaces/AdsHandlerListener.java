package com.obvizo.v2.modules.ads.interfaces;

import android.view.View;

/**
 * Told by an ad network handler when a splash (app open) or banner ad arrived or failed.
 */
public interface AdsHandlerListener {

    void didGetSplash(View pView, boolean needCloseButton, boolean needTimer, AbstractAdHandler handler);

    void didFailGetSplash();

    void didGetBanner(View pView);

    void didFailGetBanner();
}
