/*
 * Holds one sound item: stream, download and purchase URLs, length in seconds, comment settings
 * and linked images, built from a JSON object or from a Parcel. getFromParcel and writeToParcel
 * move the fields in one fixed order that must match on both sides. The subtitle methods take a
 * format pattern, remove the [CONTENT] and [AUTHOR_AVATAR] tags and fill the rest through
 * replaceTagsInString, which handles the sound tags before the parent class.
 * getImageIdFromThumbnail links the thumbnail to one of the images by comparing a path segment of
 * their URLs.
 */
package com.obvizo.v2.core.data.models.content;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A representation of a SoundItem
 */
public class GBSound extends GBItem
{
    private boolean commentsEnabled;
    private String commentsUrl;
    private String commentsPostUrl;
    private String content;
    private String downloadUrl;
    /**
     * Length in seconds; getLengthMillis and getDuration convert it.
     */
    private int length;
    private int nbFavoritings;
    private int nbcomments;
    private String purchaseUrl;
    private String purchaseUrlAndroid;
    private String streamUrl;
    private String summary;
    private String disqusUrl;
    private String disqusIdentifier;
    private List<GBItemPhoto> images;

    public GBSound(JSONObject jsonObject)
    {
        super(jsonObject);

        commentsEnabled = jsonObject.optBoolean("commentsEnabled");
        // These URL fields default to null when the key is missing.
        commentsUrl = jsonObject.optString("commentsUrl",null);
        commentsPostUrl = jsonObject.optString("commentsPostUrl",null);
        content = jsonObject.optString("content","");
        downloadUrl = jsonObject.optString("downloadUrl",null);
        length = jsonObject.optInt("length");
        nbFavoritings = jsonObject.optInt("nbFavoritings");
        nbcomments = jsonObject.optInt("nbcomments");
        streamUrl = jsonObject.optString("streamUrl",null);
        summary = jsonObject.optString("summary","");
        smallThumbnail = jsonObject.optString("smallThumbnail",null);
        thumbnail = jsonObject.optString("thumbnail",null);
        largeThumbnail = GBItem.retrieveStringValueFromJsonObject(jsonObject,"largeThumbnail",null);
        xLargeThumbnail = jsonObject.optString("xLargeThumbnail",null);
        xxLargeThumbnail = jsonObject.optString("xxLargeThumbnail",null);
        originalThumbnail = GBItem.retrieveStringValueFromJsonObject(jsonObject,"originalThumbnail",null);
        // With no fallback, optString gives "" for a missing key here, not null as for the other
        // URLs.
        disqusUrl = jsonObject.optString("disqusUrl");
        disqusIdentifier = jsonObject.optString("disqusIdentifier");
        images = new ArrayList<GBItemPhoto>();
        JSONArray array = jsonObject.optJSONArray("images");
        if (array != null) {
            for (int i = 0; i < array.length() ; i++) {
                JSONObject object = array.optJSONObject(i);
                if (object != null)
                {
                    String url = object.optString("url",null);
                    String id = object.optString("id",null);
                    JSONObject object2 = object.optJSONObject("otherImagesUrl");

                    String largeUrl = null;
                    if (object2 != null) {
                        largeUrl = object2.optString("large",null);
                    }

                    images.add(new GBItemPhoto(id, url, largeUrl));
                }
            }
        }
        // Done last because replaceTagsInString reads content, summary and length, which must be
        // set first; an input that Utils.isStringValid rejects is stored as "".
        purchaseUrl = replaceTagsInString(jsonObject.optString("purchaseUrl", null));
        purchaseUrlAndroid = replaceTagsInString(jsonObject.optString("purchaseUrlAndroid", null));
    }

    protected GBSound(Parcel in)
    {
        super(in);
    }

    @Override
    public void getFromParcel(Parcel in)
    {
        super.getFromParcel(in);

        // Read order must match writeToParcel exactly, or every later field is read from the wrong
        // bytes.
        commentsEnabled = (in.readByte() == (byte)1);
        commentsUrl = in.readString();
        commentsPostUrl = in.readString();

        // content comes as a length-prefixed byte array, decoded with the platform default charset
        // that getBytes used when writing.
        byte[] data = new byte[in.readInt()];

        in.readByteArray(data);

        content = new String(data);

        downloadUrl = in.readString();
        length = in.readInt();
        nbFavoritings = in.readInt();
        nbcomments = in.readInt();
        purchaseUrl = in.readString();
        purchaseUrlAndroid = in.readString();
        streamUrl = in.readString();
        summary = in.readString();
        smallThumbnail = in.readString();
        thumbnail = in.readString();
        largeThumbnail = in.readString();
        xLargeThumbnail = in.readString();
        xxLargeThumbnail = in.readString();
        originalThumbnail = in.readString();
        disqusUrl = in.readString();
        disqusIdentifier = in.readString();

        // Falls back to an empty list so getImages never returns null after a parcel round trip.
        images = in.createTypedArrayList(GBItemPhoto.CREATOR);
        if (images == null){
            images = new ArrayList<GBItemPhoto>();
        }

    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        super.writeToParcel(out, flags);

        out.writeByte(commentsEnabled ? (byte)1 : (byte)0);
        out.writeString(commentsUrl);
        out.writeString(commentsPostUrl);

        // content is sent as raw bytes with its length first, to be read back into the byte array
        // in getFromParcel.
        byte[] data = content.getBytes();

        out.writeInt(data.length);
        out.writeByteArray(data);

        out.writeString(downloadUrl);
        out.writeInt(length);
        out.writeInt(nbFavoritings);
        out.writeInt(nbcomments);
        out.writeString(purchaseUrl);
        out.writeString(purchaseUrlAndroid);
        out.writeString(streamUrl);
        out.writeString(summary);
        out.writeString(smallThumbnail);
        out.writeString(thumbnail);
        out.writeString(largeThumbnail);
        out.writeString(xLargeThumbnail);
        out.writeString(xxLargeThumbnail);
        out.writeString(originalThumbnail);
        out.writeString(disqusUrl);
        out.writeString(disqusIdentifier);

        out.writeTypedList(images);
    }

    public String formatSubtitleWithInfosContentType(String  section, String format){
        // A given format is used as is; when it is null, formatSubtitle's result is used, which is
        // already stripped and filled, and that text then goes through the removal and replacement
        // a second time.
        String f = format == null ? formatSubtitle(section) : format;
        f= f.replace("[CONTENT]","");
        f= f.replace("[AUTHOR_AVATAR]","");
        return replaceTagsInString(f);
    }

    public String formatSubtitle(String section) {
        // Looks up the subtitle format for this section, with the general sound format passed in
        // as the second argument; if the result is null, the language's default sound subtitle is
        // used.
        String format = Settings.getGbsettingsSectionsInfoscontenttype(section,Settings.getGbsettingsSoundinfoscontenttype());
        if (format == null ){
            format = Languages.getSoundSubtitle();
        }
        // [CONTENT] and [AUTHOR_AVATAR] are removed before replacement, so the subtitle never
        // shows the full content and never leaves the avatar tag in the text.
        format = format.replace("[CONTENT]","");
        format = format.replace("[AUTHOR_AVATAR]","");
        return replaceTagsInString(format);
    }

    @Override
    public String replaceTagsInString(String source) {
        // A source that Utils.isStringValid rejects gives "", and the parent replacement is
        // skipped.
        if(Utils.isStringValid(source))
        {
            String res = source;
            // Content goes through Utils.formatNewLinesInContent before it is inserted, and
            // [DURATION] comes from getDuration.
            res = res.replace("[CONTENT]", Utils.formatNewLinesInContent(getContent()));
            res = res.replace("[SUMMARY]", getSummary());
            res = res.replace("[DURATION]", getDuration());
            return super.replaceTagsInString(res);
        }
        return "";
    }


    /*
     * Getters
     */

    public boolean isCommentsEnabled()
    {
        return commentsEnabled;
    }

    public String getCommentsUrl()
    {
        return commentsUrl;
    }

    public String getCommentsPostUrl()
    {
        return commentsPostUrl;
    }

    public String getContent()
    {
        return content;
    }

    public String getDownloadUrl()
    {
        return downloadUrl;
    }

    public long getLengthMillis()
    {
        // The long literal makes the product a long, so large second counts do not overflow int;
        // e.g. 225 gives 225000.
        return length * 1000l;
    }

    public int getNbcomments()
    {
        return nbcomments;
    }

    public String getPurchaseUrl()
    {
        // The Android-specific purchase URL wins whenever Utils.isStringValid accepts it.
        return Utils.isStringValid(purchaseUrlAndroid) ? purchaseUrlAndroid : purchaseUrl;
    }

    public String getStreamUrl()
    {
        return streamUrl;
    }

    public String getSummary()
    {
        return summary;
    }

    public String getDisqusUrl() {
        return disqusUrl;
    }

    public String getDisqusIdentifier() {
        return disqusIdentifier;
    }

    public List<GBItemPhoto> getImages()
    {
        return images;
    }

    public String getDuration()
    {
        return Utils.convertMillisToDuration(getLengthMillis());
    }

    @Override
    public GBItem.GBItemType getItemType()
    {
        return GBItem.GBItemType.SOUND;
    }

    /**
     * Returns the id of the image linked with the sound file.
     * The rule is to find image which have the same path inside URL (for same website) as the thumbnail.
     */
    public String getImageIdFromThumbnail() {
        String result = "";

        // For each URL, the text before "?v=" is taken, then the part after the first "/art/",
        // then its second "/" segment. For ".../art/abc/123/img.jpg?v=5" that is "123". The first
        // image whose segment equals the thumbnail's wins, and "" is returned when none match.
        if (getImages() != null && getImages().size() > 0) {
            int nb = getImages().size();

            int i = 0;
            while (i < nb) {
                // A null getOriginalThumbnail() matches no image.
                if (getImages().get(i) != null &&
                    getOriginalThumbnail() != null &&
                    getImages().get(i).getUrl() != null &&
                    !getImages().get(i).getUrl().isEmpty() &&
                    getOriginalThumbnail().split("\\?v=").length > 0 && getImages().get(i).getUrl().split("\\?v=").length > 0 &&
                    getOriginalThumbnail().split("\\?v=")[0].split("/art/").length > 1 && getImages().get(i).getUrl().split("\\?v=")[0].split("/art/").length > 1 &&
                    getOriginalThumbnail().split("\\?v=")[0].split("/art/")[1].split("/").length > 1 && getImages().get(i).getUrl().split("\\?v=")[0].split("/art/")[1].split("/").length > 1 &&
                        getOriginalThumbnail().split("\\?v=")[0].split("/art/")[1].split("/")[1].equals(getImages().get(i).getUrl().split("\\?v=")[0].split("/art/")[1].split("/")[1])
                    )
                {
                    // Only the first match is used; later images with the same segment are never
                    // checked.
                    result = getImages().get(i).getId();
                    break;
                }
                i++;
            }
        }

        return result;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Lets Android rebuild GBSound objects and arrays from a Parcel through the protected Parcel
     * constructor.
     */
    public static final Parcelable.Creator<GBSound> CREATOR = new Parcelable.Creator<GBSound>()
    {
        @Override
        public GBSound createFromParcel(Parcel source) {
            return new GBSound(source);
        }

        @Override
        public GBSound[] newArray(int size) {
            return new GBSound[size];
        }
    };
}
