package com.obvizo.v2.modules.ads.interfaces;

import android.app.Activity;
import android.content.Context;

/**
 * One ad network's ad requests. Results go to the handler's {@link AdsHandlerListener}.
 */
public abstract class AbstractAdHandler {

    protected final AdsHandlerListener mListener;

    protected AbstractAdHandler(AdsHandlerListener listener) {
        mListener = listener;
    }

    /** Requests a native ad stored under the given id. */
    public abstract void getNative(Activity activity, String id);

    /** Requests a splash (app open) ad; the listener gets didGetSplash or didFailGetSplash. */
    public abstract void getSplash(Context context);
}
