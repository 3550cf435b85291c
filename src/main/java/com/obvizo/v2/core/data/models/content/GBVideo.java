/*
 * Builds a video item from its item JSON, either directly or after unparcelling, by parsing again
 * the JSON string the base item kept. Both constructors go through the same parse. The getters
 * expose the stream, the comment settings and the length, and getDuration turns the length in
 * seconds into clock text.
 */
package com.obvizo.v2.core.data.models.content;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.core.common.utils.GBLog;

import org.json.JSONObject;


/**
 * A video: its stream URL, length in seconds and comments. Parcelled as its item JSON, from which it is read again.
 */
public class GBVideo extends GBItem {

    private int nbComments;
    private boolean commentsEnabled;
    private String commentsUrl;
    private String commentsPostUrl;
    private String summary;
    private String streamUrl;
    private int length;

    public GBVideo(JSONObject json) {
        super(json);
        parse(json);
    }

    private GBVideo(Parcel in) {
        super(in);
        try {
            // If this parse fails, the error is logged and the fields keep Java's defaults: null,
            // 0 and false.
            parse(new JSONObject(getItemJsonString()));
        } catch (Exception e) {
            GBLog.e("GBVideo", "Parcelled item unreadable", e);
        }
    }

    public static final Parcelable.Creator<GBVideo> CREATOR = new Parcelable.Creator<GBVideo>() {
        public GBVideo createFromParcel(Parcel in) {
            return new GBVideo(in);
        }

        public GBVideo[] newArray(int size) {
            return new GBVideo[size];
        }
    };

    private void parse(JSONObject json) {
        smallThumbnail = json.optString("smallThumbnail", null);
        thumbnail = json.optString("thumbnail", null);
        largeThumbnail = retrieveStringValueFromJsonObject(json, "largeThumbnail", null);
        xLargeThumbnail = json.optString("xLargeThumbnail", null);
        xxLargeThumbnail = json.optString("xxLargeThumbnail", null);
        originalThumbnail = retrieveStringValueFromJsonObject(json, "originalThumbnail", null);
        // optInt and optBoolean without a fallback give 0 and false when the key is absent.
        nbComments = json.optInt("nbcomments");
        commentsEnabled = json.optBoolean("commentsEnabled");
        commentsUrl = json.optString("commentsUrl", null);
        commentsPostUrl = json.optString("commentsPostUrl", null);
        summary = json.optString("summary", null);
        streamUrl = json.optString("streamUrl", null);
        // Read as seconds; 0 when absent, which getDuration shows as empty text.
        length = json.optInt("length");
    }

    @Override
    public GBItemType getItemType() {
        return GBItemType.VIDEO;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getNbComments() { return nbComments; }

    public boolean isCommentsEnabled() { return commentsEnabled; }

    public String getCommentsUrl() { return commentsUrl; }

    public String getCommentsPostUrl() { return commentsPostUrl; }

    public String getSummary() { return summary; }

    public String getStreamUrl() { return streamUrl; }

    /** Length in seconds. */
    public int getLength() { return length; }

    /** Length as m:ss, or h:mm:ss from one hour; empty when unknown. */
    public String getDuration() {
        if (length <= 0) return "";
        // Example: 3725 s gives h=1, m=2, s=5, so "1:02:05"; 65 s gives "1:05". Locale.US keeps
        // the digits ASCII whatever the device locale.
        int h = length / 3600, m = (length % 3600) / 60, s = length % 60;
        return h > 0 ? String.format(java.util.Locale.US, "%d:%02d:%02d", h, m, s) : String.format(java.util.Locale.US, "%d:%02d", m, s);
    }

    /** The subtitle built from a format with tags ([AUTHOR], [AGO], dates…); empty without format. */
    public String formatSubtitleWithInfosContentType(String infosContentType) {
        // A null format is replaced by an empty string before the base item fills in its tags.
        return replaceTagsInString(infosContentType == null ? "" : infosContentType);
    }
}
