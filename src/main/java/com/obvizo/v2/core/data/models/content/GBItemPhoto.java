/*
 * Holds one image of an item and carries it between Android components. parseImages turns an item
 * JSON's "images" array into a list of these, writeToParcel and the private Parcel constructor
 * move its three strings, and getLargeUrl falls back to the full-size URL when no medium URL
 * exists.
 */
package com.obvizo.v2.core.data.models.content;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One image of an item: its id, full-size URL and medium ("large" of otherImagesUrl) URL.
 */
public class GBItemPhoto implements Parcelable {

    private final String id;
    private final String url;
    private final String largeUrl;

    public GBItemPhoto(String id, String url, String largeUrl) {
        this.id = id;
        this.url = url;
        this.largeUrl = largeUrl;
    }

    private GBItemPhoto(Parcel in) {
        // Reads id, url and largeUrl in the order writeToParcel writes them. Java evaluates
        // arguments left to right, so changing either order alone would swap the fields.
        this(in.readString(), in.readString(), in.readString());
    }

    public static final Parcelable.Creator<GBItemPhoto> CREATOR = new Parcelable.Creator<GBItemPhoto>() {
        public GBItemPhoto createFromParcel(Parcel in) {
            return new GBItemPhoto(in);
        }

        public GBItemPhoto[] newArray(int size) {
            return new GBItemPhoto[size];
        }
    };

    /** The "images" of an item JSON ({id, url, otherImagesUrl: {large}}). */
    static List<GBItemPhoto> parseImages(JSONObject json) {
        // The result is never null. It is empty when "images" is absent or not an array, so
        // GBPhoto can call isEmpty on it directly.
        List<GBItemPhoto> images = new ArrayList<>();
        JSONArray array = json.optJSONArray("images");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject image = array.optJSONObject(i);
            // Entries that are not objects are skipped instead of failing, so the list can be
            // shorter than the array.
            if (image == null) continue;
            JSONObject others = image.optJSONObject("otherImagesUrl");
            // An image without otherImagesUrl gets a null large URL. For example,
            // {"id":"7","url":"a.jpg"} gives GBItemPhoto("7", "a.jpg", null), whose getLargeUrl()
            // returns "a.jpg".
            images.add(new GBItemPhoto(image.optString("id", null), image.optString("url", null), others == null ? null : others.optString("large", null)));
        }
        return images;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    /** The large copy's URL, the image's own one when there is none. */
    public String getLargeUrl() {
        return largeUrl != null ? largeUrl : url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must stay the same as the read order of the Parcel constructor.
        dest.writeString(id);
        dest.writeString(url);
        dest.writeString(largeUrl);
    }
}
