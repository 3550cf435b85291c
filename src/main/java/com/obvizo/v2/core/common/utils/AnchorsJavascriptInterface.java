package com.obvizo.v2.core.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.obvizo.v2.core.common.utils.ui.UiUtils;

/**
 * Bridge "AnchorsInterface" of the detail pages: a click on a link to an anchor of the page gives
 * the anchor's offset from the top of the page (css pixels); the listener scrolls there.
 */
public class AnchorsJavascriptInterface {

    /** Scrolls the screen to an anchor of the page. */
    public interface AnchorClickListener {
        void onAnchorClicked(int offsetPixels);
    }

    private final AnchorClickListener mListener;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public AnchorsJavascriptInterface(AnchorClickListener listener) {
        mListener = listener;
    }

    /** Called by the page (on the bridge's thread) with the anchor's offset in css pixels. */
    @JavascriptInterface
    public void onAnchorClicked(int offsetCssPixels) {
        final int offsetPixels = UiUtils.convertDpToPixel(offsetCssPixels);
        mMainHandler.post(() -> mListener.onAnchorClicked(offsetPixels));
    }
}
