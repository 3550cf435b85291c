package com.obvizo.v2.core.common.music.utils;

import android.net.Uri;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Looks a live stream's title ("artist - title") up in the iTunes search API, for the cover,
 * length and store link of the song. Runs on the calling thread (a background one).
 */
public class ItunesQuery {

    private static final String TAG = "ItunesQuery";
    private static final String SEARCH_URL = "https://itunes.apple.com/search";

    private final String mUrl;
    private String mCoverartUrl;
    private int mDuration;
    private String mPurchaseUrl;

    public ItunesQuery(String streamTitle) {
        mUrl = Uri.parse(SEARCH_URL).buildUpon()
                .appendQueryParameter("term", streamTitle == null ? "" : streamTitle)
                .appendQueryParameter("media", "music")
                .appendQueryParameter("entity", "song")
                .appendQueryParameter("limit", "1")
                .build().toString();
    }

    /** Reads the first song found; with none (or no answer) the values stay unset. */
    public void execute() {
        HttpResult result = GBNetworkManager.instance().get(mUrl, null);
        if (!result.is2XX()) {
            GBLog.w(TAG, "iTunes search answered HTTP " + result.getHTTPCode());
            return;
        }
        JSONArray songs = result.getJsonBody().optJSONArray("results");
        JSONObject song = songs == null ? null : songs.optJSONObject(0);
        if (song != null) {
            mCoverartUrl = song.optString("artworkUrl100", null);
            mDuration = song.optInt("trackTimeMillis", 0);
            mPurchaseUrl = song.optString("trackViewUrl", null);
        }
    }

    public String getCoverartUrl() {
        return mCoverartUrl;
    }

    /** Length of the song in milliseconds, 0 when unknown. */
    public int getDuration() {
        return mDuration;
    }

    public String getPurchaseUrl() {
        return mPurchaseUrl;
    }

    /** Closes the connection of the search. */
    public void release() {
        GBNetworkManager.instance().disconnectHTTPConnection(mUrl);
    }
}
