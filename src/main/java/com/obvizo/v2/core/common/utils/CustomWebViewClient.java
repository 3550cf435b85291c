package com.obvizo.v2.core.common.utils;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obvizo.v2.GBApplication;

/**
 * Web view client of the app's own pages (detail contents, about, terms, live descriptions).
 * The first page the view starts is the app's (its html and base url); the JavaScript interfaces
 * it was given are taken away as soon as the view loads a page from another host, so a foreign
 * site can't call the app's bridges.
 */
public abstract class CustomWebViewClient extends WebViewClient {

    private static final String TAG = CustomWebViewClient.class.getSimpleName();

    /** Host of the app's page, known from the first page started (null: none yet). */
    private String mAppPageHost;
    private boolean mAppPageStarted;

    /** Clears the web views' cache (pages, scripts and pictures they downloaded). */
    public static void clearCache() {
        new WebView(GBApplication.getAppContext()).clearCache(true);
    }

    /** Names of the JavaScript interfaces added to the web view (as given to addJavascriptInterface). */
    protected abstract String[] getJavascriptInterfaceNames();

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (!mAppPageStarted) {
            mAppPageStarted = true;
            mAppPageHost = hostOf(url);
        } else if (!isLocal(url) && !String.valueOf(hostOf(url)).equals(String.valueOf(mAppPageHost))) {
            for (String name : getJavascriptInterfaceNames()) {
                view.removeJavascriptInterface(name);
            }
            GBLog.d(TAG, "Page from elsewhere, JavaScript interfaces removed: " + url);
        }
    }

    private static String hostOf(String url) {
        return url == null ? null : Uri.parse(url).getHost();
    }

    /** Content of the app itself: its html, local files, scripts it runs. */
    private static boolean isLocal(String url) {
        return url == null || url.startsWith("about:") || url.startsWith("data:") || url.startsWith("file:")
                || url.startsWith("javascript:");
    }
}
