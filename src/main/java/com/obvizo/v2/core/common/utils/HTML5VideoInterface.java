package com.obvizo.v2.core.common.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

/**
 * Bridge "VideoHTML5" of the pages the app shows: the page hands it the address of a video it
 * can't play well inline; YouTube videos open in the app that shows YouTube links, others in
 * the device's video player.
 */
public class HTML5VideoInterface {

    private static final String TAG = HTML5VideoInterface.class.getSimpleName();

    private final Activity mActivity;
    private final String mSectionId;

    public HTML5VideoInterface(Activity activity, String sectionId) {
        mActivity = activity;
        mSectionId = sectionId;
    }

    /** Called by the page (on the bridge's thread) with the video's address. */
    @JavascriptInterface
    public void playVideo(final String url) {
        if (mActivity == null || !Utils.isStringValid(url)) {
            return;
        }
        mActivity.runOnUiThread(() -> {
            if (Utils.getYoutubeIdFromUrl(url) != null) {
                IntentUtils.doActionView(mActivity, url);
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "video/*");
            try {
                mActivity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                GBLog.w(TAG, "No player for the video of section " + mSectionId + ": " + url);
            }
        });
    }
}
