/*
 * Builds an article model from a JSON object or a Parcel, writes it back to a Parcel, and fills
 * template strings with its values. The JSON constructor and getFromParcel both set the same
 * fields, including the thumbnail fields held in the superclass, and writeToParcel must emit them
 * in exactly the order getFromParcel reads them. replaceTagsInString swaps the article tags
 * ([CONTENT], [COMMENTS], [MAP], [CATEGORY] and the CAT_ tokens built from the subsections map),
 * then passes the result to the superclass. The formatSubtitle and formatText methods choose a
 * format string and route it through that same replacement.
 */
package com.obvizo.v2.core.data.models.content;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.TokenSystem;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class represents each article of the app.
 *
 */
public class GBArticle extends GBItem{

    /**
     * Log tag for the message of any exception caught while replacing tags.
     */
    private static final String TAG = "GBArticle";

    /**
     * Attributes of the class.
     */
    private int nbComments;
    private boolean commentsEnabled;
    private String commentsUrl;
    private String commentsPostUrl;
    private String content;
    private String summary;
    private String subtitle;
    private String latitude;
    private String longitude;
    private String leadin;
    /**
     * Kept as the raw JSON text, not converted to a boolean.
     */
    private String isFeatured;
    private String contentTemplate;
    private List<GBItemPhoto> images;
    private String disqusUrl;
    private String disqusIdentifier;
    private boolean isHeadline;
    private String distance;
    /**
     * Set only when the JSON has a "rubrique" object, and used to fill the [CATEGORY] tag.
     */
    private String rubriqueLabel;

    // Each subsection key maps to a list of values; only the first one is used.
    private Map<String, List<String>> subsections;

    /**
     * Used to create a Article from a parcel.
     */
    private GBArticle(Parcel in){
        // Only hands the parcel to the GBItem constructor; no article field is read here.
        super(in);
    }

    /**
     * Some conversion attributes.
     */
    public static final Parcelable.Creator<GBArticle> CREATOR= new Parcelable.Creator<GBArticle>() {
        public GBArticle createFromParcel(Parcel in) {
            return new GBArticle(in);
        }

        public GBArticle[] newArray(int size) {
            return new GBArticle[size];
        }
    };

    @Override
    public void getFromParcel(Parcel in) {
        // The superclass part is read first, matching writeToParcel, which writes the superclass
        // part first; every following read must keep the writer's order and types.
        super.getFromParcel(in);

        nbComments = in.readInt();
        commentsEnabled = in.readByte() == 1;
        commentsUrl = in.readString();
        commentsPostUrl = in.readString();

        // To copy the content, we need first to create a byte array, read the bytes from the parcel and then create the String
        byte bytes[] = new byte[in.readInt()];
        // The length prefix written by writeToParcel sizes the array, and readByteArray expects an
        // array of exactly that length; both sides use the platform default charset for the bytes.
        in.readByteArray(bytes);
        content = new String(bytes);

        // These thumbnail fields belong to the superclass but travel in this part of the parcel,
        // after the content bytes.
        smallThumbnail = in.readString();
        thumbnail = in.readString();
        largeThumbnail = in.readString();
        xLargeThumbnail = in.readString();
        xxLargeThumbnail = in.readString();
        originalThumbnail = in.readString();

        summary = in.readString();
        subtitle = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        leadin = in.readString();
        isFeatured = in.readString();
        contentTemplate = in.readString();
        disqusUrl = in.readString();
        disqusIdentifier = in.readString();
        // createTypedArrayList yields null when a null list was written, so it is swapped for an
        // empty list and getImages returns a list after a parcel read.
        images = in.createTypedArrayList(GBItemPhoto.CREATOR);
        if (images == null)
            images = new ArrayList<GBItemPhoto>();

        // Booleans travel as a byte: 1 is true, anything else is false.
        isHeadline = (in.readByte() == 1);
        distance = in.readString();

        subsections = new HashMap<String, List<String>>();
        // A count comes first, then that many key and list pairs, as written by writeToParcel.
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            String key = in.readString();
            List<String> subsectionValues = new ArrayList<String>();
            in.readList(subsectionValues, List.class.getClassLoader());
            subsections.put(key, subsectionValues);
        }
        // Read last because writeToParcel writes it last.
        rubriqueLabel = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeInt(nbComments);
        // Stored as 1 or 0, so getFromParcel's check for 1 restores it.
        dest.writeByte((byte) (commentsEnabled ? 1 : 0));
        dest.writeString(commentsUrl);
        dest.writeString(commentsPostUrl);

        // Same as for the reading, we transform the String into a byte array before writing it to the parcel.
        byte bytes[] = content != null ? content.getBytes() : new byte[0];
        // A null content is written as length 0, so after a round trip the content is an empty
        // string, not null.
        dest.writeInt(bytes.length);
        dest.writeByteArray(bytes);

        dest.writeString(smallThumbnail);
        dest.writeString(thumbnail);
        dest.writeString(largeThumbnail);
        dest.writeString(xLargeThumbnail);
        dest.writeString(xxLargeThumbnail);
        dest.writeString(originalThumbnail);

        dest.writeString(summary);
        dest.writeString(subtitle);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(leadin);
        dest.writeString(isFeatured);
        dest.writeString(contentTemplate);
        dest.writeString(disqusUrl);
        dest.writeString(disqusIdentifier);
        dest.writeTypedList(images);

        dest.writeByte((byte) (isHeadline ? 1 : 0));
        dest.writeString(distance);

        // The count is written before the pairs so the reader knows how many key and list pairs
        // follow.
        dest.writeInt(subsections.size());
        for (Map.Entry<String, List<String>> entry : subsections.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeList(entry.getValue());
        }
        dest.writeString(rubriqueLabel);
    }

    /**
     * @param itemDictionary JSONObject corresponding to a Article.
     */
    public GBArticle(JSONObject itemDictionary) {
        // The superclass reads the common fields first.
        super(itemDictionary);

        // A missing key gives 0 comments and comments disabled.
        nbComments = itemDictionary.optInt("nbcomments");
        commentsEnabled = itemDictionary.optBoolean("commentsEnabled");
        // The null fallback keeps missing keys as null instead of empty strings.
        commentsUrl = itemDictionary.optString("commentsUrl", null);
        commentsPostUrl = itemDictionary.optString("commentsPostUrl", null);

        content = itemDictionary.optString("content", null);

        smallThumbnail = itemDictionary.optString("smallThumbnail",null);
        thumbnail = itemDictionary.optString("thumbnail",null);
        largeThumbnail = GBItem.retrieveStringValueFromJsonObject(itemDictionary, "largeThumbnail",null);
        xLargeThumbnail = itemDictionary.optString("xLargeThumbnail",null);
        xxLargeThumbnail = itemDictionary.optString("xxLargeThumbnail",null);
        originalThumbnail = GBItem.retrieveStringValueFromJsonObject(itemDictionary, "originalThumbnail",null);

        summary = itemDictionary.optString("summary", null);
        if (summary != null) {
            // Collapses every run of whitespace to one space, e.g. "a\n\n  b" becomes "a b".
            summary = summary.replaceAll("\\s+", " ");
        }
        // Subtitle and leadin fall back to "" rather than null when the key is missing.
        subtitle = itemDictionary.optString("subtitle", "");
        latitude = itemDictionary.optString("latitude", null);
        longitude = itemDictionary.optString("longitude", null);
        leadin = itemDictionary.optString("leadin", "");
        isFeatured = itemDictionary.optString("isFeatured", null);
        contentTemplate = itemDictionary.optString("contentTemplate", null);
        // A JSON null comes back from optString as the text "null", so that text is turned into a
        // real null.
        if ( contentTemplate != null && contentTemplate.contentEquals("null") )
            contentTemplate = null;

        // Without a fallback argument these become "" when the key is missing.
        disqusUrl = itemDictionary.optString("disqusUrl");
        disqusIdentifier = itemDictionary.optString("disqusIdentifier");

        images = new ArrayList<GBItemPhoto>();

        JSONArray imagesListArray = itemDictionary.optJSONArray("images");
        if ( imagesListArray != null) {
            for (int i = 0; i < imagesListArray.length(); i++) {
                // Array entries that are not objects are skipped; id and urls may each be null,
                // and the medium url comes from otherImagesUrl.large.
                JSONObject jsonImage = imagesListArray.optJSONObject(i);
                String imageId = null;
                String imageUrl = null;
                String imageMediumUrl = null;
                if (jsonImage != null) {
                    imageUrl = jsonImage.optString("url", null);
                    imageId = jsonImage.optString("id", null);
                    JSONObject otherImagesUrl = jsonImage.optJSONObject("otherImagesUrl");
                    if (otherImagesUrl != null) {
                        imageMediumUrl = otherImagesUrl.optString("large", null);
                    }
                    GBItemPhoto image = new GBItemPhoto(imageId, imageUrl, imageMediumUrl);
                    images.add(image);
                }
            }
        }

        // Only the value 1 marks a headline; a missing key gives 0, so false.
        isHeadline = itemDictionary.optInt("isHeadline", 0) == 1;

        distance = itemDictionary.optString("distance", null);

        subsections = new HashMap<String, List<String>>();
        JSONObject jsonSubsections = itemDictionary.optJSONObject("subsections");
        if (jsonSubsections != null) {
            Iterator<String> keys = jsonSubsections.keys();

            while (keys.hasNext()) {
                String key = keys.next();
                List<String> value = new ArrayList<String>();
                // A key whose value is not an array is still stored, with an empty list.
                JSONArray jsonArray = jsonSubsections.optJSONArray(key);
                if (jsonArray != null) {
                    int lenght = jsonArray.length();
                    for (int i = 0; i < lenght; i++) {
                        value.add(jsonArray.optString(i));
                    }
                }
                subsections.put(key, value);
            }
        }
        JSONObject jsonCategory = itemDictionary.optJSONObject("rubrique");
        if (jsonCategory != null) {
            // rubriqueLabel stays null when there is no "rubrique" object.
            rubriqueLabel = jsonCategory.optString("label");
        }
    }

    /**
     * Sets all non-parcel attributes to null.
     */
    public GBArticle() {
    }

    /**
     * GETTERS
     */
    public int getNbComments() {
        return nbComments;
    }

    public boolean isCommentsEnabled() {
        return commentsEnabled;
    }

    public String getCommentsUrl() {
        return commentsUrl;
    }

    public String getCommentsPostUrl() {
        return commentsPostUrl;
    }

    public String getContent() {
        return content;
    }

    public String getSummary() {
        return summary;
    }

    /**
     * Returns " " for a null summary, and cesure must be at least 1 or substring throws. Example:
     * cesure 10 and a 12-character summary give its first 9 characters plus "...", and a summary
     * of exactly 10 characters is also cut.
     */
    public String getSummaryWithCesure(int cesure){
        String ret = " ";
        if(summary == null)
            return ret;
        if (summary.length() >= cesure) {
            // Tabs and line breaks are replaced after the cut, so they count toward the length
            // limit.
            ret = summary.substring(0, cesure - 1).concat("...").replaceAll("[\\t\\n\\r]+", " ");
        } else {
            ret = summary.replaceAll("[\\t\\n\\r]+", " ");
        }

        return ret;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLeadin() {
        return leadin;
    }

    public String getIsfeatured() {
        return isFeatured;
    }

    public String getContentTemplate() {
        return contentTemplate;
    }

    public List<GBItemPhoto> getImages() {
        return images;
    }

    public boolean hasValidCoordinates(){
        // Both values must be present and not both exactly the text "0". "0" and "5.2" passes, "0"
        // and "0" fails, and "0.0" and "0.0" passes, because only the literal "0" is compared.
        return latitude != null && longitude != null && (!latitude.contentEquals("0") || !longitude.contentEquals("0"));
    }

    /**
     * Gets the first entry of the section's entries.
     *
     * @return The first subsection value for the section, or "" if none.
     */
    private String getFirstSubsectionForSectionId(String sectionId) {
        // Gives "" when the key is absent or its list is empty.
        String subsection = "";
        List<String> sectionSubsectionValues = subsections.get(sectionId);
        if (sectionSubsectionValues != null && !sectionSubsectionValues.isEmpty()) {
            subsection = sectionSubsectionValues.get(0);
        }
        return subsection;
    }

    @Override
    public String replaceTagsInString(String formatString)
    {
        String result;

        try
        {
            // The content is formatted only when the tag is present.
            if (formatString.contains("[CONTENT]")) {
                formatString = formatString.replace("[CONTENT]", Utils.formatNewLinesInContent(getContent()));
            }

            // If any replacement throws, for example on a null value, the rest of the tags in
            // this block are skipped, and the string as changed so far still goes to the
            // superclass.
            formatString = formatString.replace("[COMMENTS]", getCommentsTagValue());
            formatString = formatString.replace("[NBCOMMENTS]", String.valueOf(nbComments));
            formatString = formatString.replace("[SUBTITLE]", getSubtitle());
            formatString = formatString.replace("[LEADIN]", getLeadin());
            // [SUMMARYONLY] is filled with the leadin, not the summary.
            formatString = formatString.replace("[SUMMARYONLY]", getLeadin());
            formatString = formatString.replace("[SUMMARY]", getSummary() != null ? getSummary() : "");
            if (hasValidCoordinates()) {
                // The latitude and longitude are inserted as stored into both a maps link and a
                // static map image.
                formatString = formatString.replace("[MAP]", "<a href=\"https://maps.google.com/maps?ll=" + getLatitude() + "," + getLongitude() + "&q="  + getLatitude() + "," + getLongitude() + "\"><img src=\"https://maps.googleapis.com/maps/api/staticmap?center=" + getLatitude() + "," + getLongitude() + "&markers=color:red%7C" + getLatitude() + "," + getLongitude() + "&zoom=15&size=600x300&maptype=roadmap&sensor=false\"></img></a>");
            } else {
                formatString = formatString.replace("[MAP]", "");
            }

            // Only in this settings case are CAT_ tokens resolved and the two-character text
            // backslash-n turned into a real line break.
            if (Settings.isLaProvenceGroup()) {
                formatString = processCatReplacement(formatString);
                formatString = formatString.replace("\\n", "\n");
            }
            // Without a valid label the [CATEGORY] tag is left untouched here.
            if (Utils.isStringValid(rubriqueLabel)) {
                formatString = formatString.replace("[CATEGORY]", rubriqueLabel);
            }

        }
        catch (Exception e)
        {
            // Logs the message and goes on, so the method still returns a string.
            GBLog.important(TAG, e.getMessage());
        }

        // Always runs, whether or not the block above threw.
        result = super.replaceTagsInString(formatString);

        return result;
    }

    private String getCommentsTagValue()
    {
        // Only exactly 1 takes the singular text. For example, nbComments 3 picks the plural text,
        // and its [X] becomes "3".
        String result = nbComments != 1 ? Languages.getXComments() : Languages.getXComment();
        result = result.replace("[X]", String.valueOf(nbComments));
        return result;
    }

    private String processCatReplacement(String content){

        // Maps each subsection key to a CAT_ token and its first value. Example: {"12": ["Sport",
        // "Foot"]} gives CAT_12 mapped to "Sport".
        if (subsections != null && !subsections.isEmpty()) {
            String key;
            Map<String, String> replacements = new HashMap<>();

            for (Map.Entry<String, List<String>> entry : subsections.entrySet() ) {
                key = "CAT_" + entry.getKey();
                String subsection = getFirstSubsectionForSectionId(entry.getKey());
                replacements.put(key, subsection);
            }
            content = TokenSystem.replaceGBAttributes(content, replacements);
        }

        // Empty tokens are removed even when there are no subsections.
        return TokenSystem.removeEmptyTokens(content);
    }

    /**
     * Replaces the tags in the string given by theirs values and transforms the string to return a subtitle for the section given in parameter
     *
     * @param sectionId The sectionId
     * @return the formating subtitle
     */
    public String formatSubtitle(String sectionId)
    {
        // A section-specific setting is looked up with the article-wide setting as its fallback,
        // and the language default is used if both are null.
        String formatting = Settings.getGbsettingsSectionsInfoscontenttype(sectionId, Settings.getGbsettingsArticleinfoscontenttype());
        if (formatting == null)
            formatting = Languages.getArticleSubtitle();

        return replaceTagsInString(formatting);
    }

    /**
     * Replaces the tags in the string given by theirs values and transforms the string to return a subtitle
     *
     * @param infosContentType The infosContentType
     * @return the formating subtitle
     */
    public String formatSubtitleWithInfosContentType(String infosContentType)
    {
        // Same language fallback as formatSubtitle, but with no settings lookup.
        String formatting = infosContentType;
        if (formatting == null)
            formatting = Languages.getArticleSubtitle();

        return replaceTagsInString(formatting);
    }

    /**
     * Replaces the tags in the string given by theirs values and transforms the string to return the new formatted String which could be the subtitle or the summary of an article
     *
     * @param textContentType The textContentType
     * @return the formating text
     */
    public String formatTextWithTextContentType(String textContentType)
    {
        // An invalid format string gives "" without any tag replacement.
        if(!Utils.isStringValid(textContentType)) {
            return "";
        }

        return replaceTagsInString(textContentType);
    }

    @Override
    public GBItemType getItemType() {
        return GBItem.GBItemType.ARTICLE;
    }

    public String getDisqusUrl() {
        return disqusUrl;
    }
    public String getDisqusIdentifier() {
        return disqusIdentifier;
    }

    @Override
    public int describeContents() {
        // Declares no special objects such as file descriptors in the parcel.
        return 0;
    }
}
