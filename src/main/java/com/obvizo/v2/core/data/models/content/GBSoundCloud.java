/*
 * Builds a SoundCloud track item from item JSON: parse runs after the superclass constructor and
 * reads the thumbnails, then the track fields. Rebuilding from a Parcel reruns parse on the item
 * JSON string the superclass gives back. If that string cannot be parsed, the error is logged and
 * the track fields keep Java defaults: null URLs and zero duration and counts. getCover300 derives
 * a bigger cover from coverUrl.
 */
package com.obvizo.v2.core.data.models.content;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.core.common.utils.GBLog;

import org.json.JSONObject;


/**
 * A SoundCloud track: stream URL, cover, duration and counts. Parcelled as its item JSON, from which it is read again.
 */
public class GBSoundCloud extends GBItem {

    private String streamUrl;
    private String coverUrl;
    private long duration;
    private int playbackCount;
    private int nbFavoritings;

    public GBSoundCloud(JSONObject json) {
        super(json);
        parse(json);
    }

    private GBSoundCloud(Parcel in) {
        super(in);
        try {
            // Any exception here, such as malformed JSON, is only logged, so an unparcelled track
            // can come back without a stream URL.
            parse(new JSONObject(getItemJsonString()));
        } catch (Exception e) {
            GBLog.e("GBSoundCloud", "Parcelled item unreadable", e);
        }
    }

    public static final Parcelable.Creator<GBSoundCloud> CREATOR = new Parcelable.Creator<GBSoundCloud>() {
        public GBSoundCloud createFromParcel(Parcel in) {
            return new GBSoundCloud(in);
        }

        public GBSoundCloud[] newArray(int size) {
            return new GBSoundCloud[size];
        }
    };

    private void parse(JSONObject json) {
        smallThumbnail = json.optString("smallThumbnail", null);
        thumbnail = json.optString("thumbnail", null);
        largeThumbnail = retrieveStringValueFromJsonObject(json, "largeThumbnail", null);
        xLargeThumbnail = json.optString("xLargeThumbnail", null);
        xxLargeThumbnail = json.optString("xxLargeThumbnail", null);
        originalThumbnail = retrieveStringValueFromJsonObject(json, "originalThumbnail", null);
        streamUrl = json.optString("streamUrl", null);
        // Without "artworkUrl" the cover falls back to the thumbnail read a few lines above, so
        // this line must stay after it. Both values may be null.
        coverUrl = json.optString("artworkUrl", thumbnail);
        // A missing key gives 0, and so do missing playbackCount and favoritingsCount below.
        duration = json.optLong("duration");
        playbackCount = json.optInt("playbackCount");
        nbFavoritings = json.optInt("favoritingsCount");
    }

    @Override
    public GBItemType getItemType() {
        return GBItemType.SOUNDCLOUD;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getStreamUrl() { return streamUrl; }

    /** Duration in milliseconds. */
    public long getDuration() { return duration; }

    public int getPlaybackCount() { return playbackCount; }

    public int getNbFavoritings() { return nbFavoritings; }

    /** The cover at 300x300: SoundCloud names that size "t300x300" instead of "large". */
    public String getCover300() { return coverUrl == null ? null : coverUrl.replace("-large.", "-t300x300."); }
}
