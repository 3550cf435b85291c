package com.obvizo.v2.core.data.models.content;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;

import org.json.JSONObject;

import java.util.List;

/**
 * A photo of a photo section: the picture URL ("photoUrl", else the first image), its text and its comments. Parcelled as its item JSON, from which it is read again.
 */
public class GBPhoto extends GBItem {

    private int nbComments;
    private boolean commentsEnabled;
    private String commentsUrl;
    private String commentsPostUrl;
    private String urlPhoto;
    private String content;
    private List<GBItemPhoto> images;

    public GBPhoto(JSONObject json) {
        super(json);
        parse(json);
    }

    private GBPhoto(Parcel in) {
        super(in);
        try {
            parse(new JSONObject(getItemJsonString()));
        } catch (Exception e) {
            GBLog.e("GBPhoto", "Parcelled item unreadable", e);
        }
    }

    public static final Parcelable.Creator<GBPhoto> CREATOR = new Parcelable.Creator<GBPhoto>() {
        public GBPhoto createFromParcel(Parcel in) {
            return new GBPhoto(in);
        }

        public GBPhoto[] newArray(int size) {
            return new GBPhoto[size];
        }
    };

    private void parse(JSONObject json) {
        smallThumbnail = json.optString("smallThumbnail", null);
        thumbnail = json.optString("thumbnail", null);
        largeThumbnail = retrieveStringValueFromJsonObject(json, "largeThumbnail", null);
        xLargeThumbnail = json.optString("xLargeThumbnail", null);
        xxLargeThumbnail = json.optString("xxLargeThumbnail", null);
        originalThumbnail = retrieveStringValueFromJsonObject(json, "originalThumbnail", null);
        nbComments = json.optInt("nbcomments");
        commentsEnabled = json.optBoolean("commentsEnabled");
        commentsUrl = json.optString("commentsUrl", null);
        commentsPostUrl = json.optString("commentsPostUrl", null);
        images = GBItemPhoto.parseImages(json);
        urlPhoto = json.optString("photoUrl", images.isEmpty() ? thumbnail : images.get(0).getUrl());
        // The caption: "content", else the "summary" the photo feeds carry.
        content = json.optString("content", json.optString("summary", null));
    }

    @Override
    public GBItemType getItemType() {
        return GBItemType.PHOTO;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getNbComments() { return nbComments; }

    /** The photo's caption ("content"), null without one. */
    public String getContent() { return content; }

    public boolean isCommentsEnabled() { return commentsEnabled; }

    public String getCommentsUrl() { return commentsUrl; }

    public String getCommentsPostUrl() { return commentsPostUrl; }

    public String getUrlPhoto() { return urlPhoto; }

    /** The item's "images". */
    public List<GBItemPhoto> getImages() { return images; }

    /** The picture of the photo: its first image, else one made of its picture URL. */
    public GBItemPhoto getPhotoImage() {
        return images != null && !images.isEmpty() ? images.get(0) : new GBItemPhoto(getId(), urlPhoto, null);
    }

    /** The photo's subtitle in the given format (tags replaced by their values); "" without format. */
    public String formatSubtitleWithInfosContentType(String infosContentType) {
        return Utils.isStringValid(infosContentType) ? replaceTagsInString(infosContentType) : "";
    }
}
