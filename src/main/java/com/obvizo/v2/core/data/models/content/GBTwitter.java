/*
 * A tweet item built from its item JSON: after the superclass constructor, parse reads the
 * thumbnail URLs, the text and the image list. Rebuilding from a Parcel reruns parse on the item
 * JSON string the superclass restores. If that fails, the exception is logged, and content and
 * images stay null instead of their parsed defaults.
 */
package com.obvizo.v2.core.data.models.content;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.core.common.utils.GBLog;

import org.json.JSONObject;

import java.util.List;

/**
 * A tweet: its text and images. Parcelled as its item JSON, from which it is read again.
 */
public class GBTwitter extends GBItem {

    private String content;
    private List<GBItemPhoto> images;

    public GBTwitter(JSONObject json) {
        super(json);
        parse(json);
    }

    private GBTwitter(Parcel in) {
        super(in);
        try {
            parse(new JSONObject(getItemJsonString()));
        } catch (Exception e) {
            GBLog.e("GBTwitter", "Parcelled item unreadable", e);
        }
    }

    public static final Parcelable.Creator<GBTwitter> CREATOR = new Parcelable.Creator<GBTwitter>() {
        public GBTwitter createFromParcel(Parcel in) {
            return new GBTwitter(in);
        }

        public GBTwitter[] newArray(int size) {
            return new GBTwitter[size];
        }
    };

    private void parse(JSONObject json) {
        smallThumbnail = json.optString("smallThumbnail", null);
        thumbnail = json.optString("thumbnail", null);
        largeThumbnail = retrieveStringValueFromJsonObject(json, "largeThumbnail", null);
        xLargeThumbnail = json.optString("xLargeThumbnail", null);
        xxLargeThumbnail = json.optString("xxLargeThumbnail", null);
        originalThumbnail = retrieveStringValueFromJsonObject(json, "originalThumbnail", null);
        // Defaults to "" so a successfully parsed tweet never has null text.
        content = json.optString("content", "");
        // After a successful parse this is a list, possibly empty, never null.
        images = GBItemPhoto.parseImages(json);
    }

    @Override
    public GBItemType getItemType() {
        return GBItemType.TWITTER;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getContent() { return content; }

    public List<GBItemPhoto> getImages() { return images; }
}
