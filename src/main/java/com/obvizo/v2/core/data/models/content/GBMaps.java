/*
 * Holds one map marker item, built either from a JSON object from the server or from a Parcel, and
 * turns its fields into display text. The JSON constructor reads every field and then works out
 * localDistance from the last known device location. getFromParcel and writeToParcel move the
 * fields in one fixed order that must stay the same on both sides. getDistanceString prefers
 * localDistance over the server or setDistance value, and DistanceComparator sorts markers by
 * localDistance. replaceTagsInString fills bracketed placeholders from the fields and then hands
 * the rest to the parent class.
 */
package com.obvizo.v2.core.data.models.content;

import android.graphics.Color;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.geoloc.GBGeolocManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;
import com.google.android.gms.maps.model.LatLng;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A representation of an address marker with its coordinates
 */

public class GBMaps extends GBItem
{
    private static final String TAG = GBMaps.class.getSimpleName();

    private String address;
    private String phoneNumber;
    private String email;
    private String website;
    private float longitude;
    private float latitude;
    private String categoryLabel;
    private String content;
    private String pinIconUrl;
    private String pinIconColoredUrl;
    /**
     * Android ARGB color int; 0 (fully transparent) means the JSON gave no color or "transparent".
     */
    private int pinIconColor;
    private boolean useThumbAsPinIcon;
    private String leadin;
    private String summary;
    /**
     * -1 means no distance is known; getDistanceString shows nothing for any value that is not
     * above 0.
     */
    private float distance = -1;
    private boolean commentsEnabled;
    private String commentsUrl;
    private String commentsPostUrl;
    private int nbComments;
    private boolean isHeadline;
    private String contentTemplate;
    private String disqusUrl;
    private String disqusIdentifier;
    private String filtering;
    /**
     * Stays -1 unless a last location existed when the object was built from JSON; only this value
     * drives DistanceComparator.
     */
    private float localDistance = -1;
    private List<GBItemPhoto> images;

    public GBMaps(JSONObject jsonItem)
    {
        super(jsonItem);

        address = Utils.retrieveStringValueFromJsonObject(jsonItem,"address","");
        phoneNumber = Utils.retrieveStringValueFromJsonObject(jsonItem,"phoneNumber","");
        email = Utils.retrieveStringValueFromJsonObject(jsonItem,"email","");
        longitude = (float) jsonItem.optDouble("longitude", 0.);
        latitude = (float) jsonItem.optDouble("latitude", 0.);
        categoryLabel = Utils.retrieveStringValueFromJsonObject(jsonItem,"categoryLabel","");
        content = Utils.retrieveStringValueFromJsonObject(jsonItem,"content","");
        smallThumbnail = Utils.retrieveStringValueFromJsonObject(jsonItem,"smallThumbnail","");
        thumbnail = Utils.retrieveStringValueFromJsonObject(jsonItem,"thumbnail","");
        largeThumbnail = GBItem.retrieveStringValueFromJsonObject(jsonItem,"largeThumbnail","");
        xLargeThumbnail = Utils.retrieveStringValueFromJsonObject(jsonItem,"xLargeThumbnail","");
        xxLargeThumbnail = Utils.retrieveStringValueFromJsonObject(jsonItem,"xxLargeThumbnail","");
        originalThumbnail = GBItem.retrieveStringValueFromJsonObject(jsonItem,"originalThumbnail","");
        pinIconUrl = Utils.retrieveStringValueFromJsonObject(jsonItem,"pinIconUrl",null);
        pinIconColoredUrl = Utils.retrieveStringValueFromJsonObject(jsonItem,"pinIconColoredUrl",null);
        // The "transparent" fallback routes a missing color to the 0 branch; Color.parseColor
        // accepts forms such as "#RRGGBB" or a named color.
        String color = Utils.retrieveStringValueFromJsonObject(jsonItem,"pinIconColor","transparent");
        if (Utils.isStringValid(color) && !color.contentEquals("transparent"))
        {
            pinIconColor = Color.parseColor(color);
        }
        else
        {
            pinIconColor = 0;
        }
        // True only for the integer 1; a missing key reads as 0, so false.
        useThumbAsPinIcon = jsonItem.optInt("useThumbAsPinIcon") == 1;
        leadin = Utils.retrieveStringValueFromJsonObject(jsonItem,"leadin","");
        summary = Utils.retrieveStringValueFromJsonObject(jsonItem,"summary","");

        String distanceString = Utils.retrieveStringValueFromJsonObject(jsonItem,"distance",null);
        // A present distance string is parsed as a float; otherwise the -1 "unknown" marker is
        // kept.
        distance = Utils.isStringNonNull(distanceString) ? Float.parseFloat(distanceString) : -1;
        commentsEnabled = jsonItem.optBoolean("commentsEnabled");
        commentsUrl = Utils.retrieveStringValueFromJsonObject(jsonItem,"commentsUrl",null);
        commentsPostUrl = Utils.retrieveStringValueFromJsonObject(jsonItem,"commentsPostUrl",null);
        nbComments = jsonItem.optInt("nbcomments");
        isHeadline = jsonItem.optBoolean("isHeadline",false);
        contentTemplate = Utils.retrieveStringValueFromJsonObject(jsonItem,"contentTemplate",null);
        // The literal text "null" is treated the same as a missing template.
        if (contentTemplate != null && contentTemplate.contentEquals("null"))
        {
            contentTemplate = null;
        }
        disqusUrl = Utils.retrieveStringValueFromJsonObject(jsonItem, "disqusUrl",null);
        disqusIdentifier = Utils.retrieveStringValueFromJsonObject(jsonItem, "disqusIdentifier",null);
        JSONObject jsonFiltering = jsonItem.optJSONObject("filtering");
        // Kept as JSON text so it can go through the Parcel as a plain string; getFiltering parses
        // it again on each call.
        filtering = jsonFiltering == null ? "" : jsonFiltering.toString();
        // Must run after latitude and longitude are read above, since it measures from the last
        // location to this point.
        calculateLocalDistance();

        images = new ArrayList<GBItemPhoto>();
        JSONArray array = jsonItem.optJSONArray("images");

        if (array != null) {
            for (int i = 0; i < array.length() ; i++) {
                // Array entries that are not JSON objects are skipped; id and url may be null, and
                // the large URL stays null without an "otherImagesUrl" object.
                JSONObject object = array.optJSONObject(i);
                if (object != null)
                {
                    String url = Utils.retrieveStringValueFromJsonObject(object,"url",null);
                    String id = Utils.retrieveStringValueFromJsonObject(object,"id",null);
                    JSONObject object2 = object.optJSONObject("otherImagesUrl");

                    String largeUrl = null;
                    if (object2 != null) {
                        largeUrl = Utils.retrieveStringValueFromJsonObject(object2,"large",null);
                    }
                    images.add(new GBItemPhoto(id, url, largeUrl));
                }
            }
        }
        // Done last because replaceTagsInString reads content, summary, address and the other
        // fields, which must already be set. website is still null during this call, so a
        // [WEBSITE] tag inside the website value itself is left as is.
        website = replaceTagsInString(jsonItem.optString("website",""));
    }

    private GBMaps(Parcel in)
    {
        super(in);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; any change to one side must be
     * made on the other, or every later field is read from the wrong bytes.
     */
    @Override
    public void getFromParcel(Parcel in)
    {
        super.getFromParcel(in);

        address = in.readString();
        phoneNumber = in.readString();
        email = in.readString();
        website = in.readString();
        longitude = in.readFloat();
        latitude = in.readFloat();
        categoryLabel = in.readString();

        // A zero length stands for a null or empty content; both come back as "", the same value
        // the JSON constructor gives a missing content.
        int length = in.readInt();
        if (length == 0)
		{
			content = "";
		}
		else
        {
            byte[] data = new byte[length];

            in.readByteArray(data);

            content = new String(data);
        }

        smallThumbnail = in.readString();
        thumbnail = in.readString();
        largeThumbnail = in.readString();
        xLargeThumbnail = in.readString();
        xxLargeThumbnail = in.readString();
        originalThumbnail = in.readString();
        pinIconUrl = in.readString();
        pinIconColoredUrl = in.readString();
        pinIconColor = in.readInt();
        useThumbAsPinIcon = (in.readByte() == (byte)1);
        leadin = in.readString();
        summary = in.readString();
        distance = in.readFloat();
        commentsEnabled = (in.readByte() == (byte)1);
        commentsUrl = in.readString();
        commentsPostUrl = in.readString();
        nbComments = in.readInt();
        isHeadline = (in.readByte() == (byte)1);
        contentTemplate = in.readString();
        disqusUrl = in.readString();
        disqusIdentifier = in.readString();
        filtering = in.readString();
        localDistance = in.readFloat();
        // Falls back to an empty list so getImages never returns null after a parcel round trip.
        images = in.createTypedArrayList(GBItemPhoto.CREATOR);
        if(images==null){
            images = new ArrayList<GBItemPhoto>();
        }
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        // The parent fields go first, matching super.getFromParcel being read first.
        super.writeToParcel(out, flags);

        out.writeString(address);
        out.writeString(phoneNumber);
        out.writeString(email);
        out.writeString(website);
        out.writeFloat(longitude);
        out.writeFloat(latitude);
        out.writeString(categoryLabel);

        // content goes out as a length-prefixed byte array in the platform default charset, which
        // new String(data) in getFromParcel reads back; null and empty both write length 0.
        if (content != null)
        {
            byte[] data = content.getBytes();

            out.writeInt(data.length);
            out.writeByteArray(data);
        }
        else
        {
            out.writeInt(0);
        }
        out.writeString(smallThumbnail);
        out.writeString(thumbnail);
        out.writeString(largeThumbnail);
        out.writeString(xLargeThumbnail);
        out.writeString(xxLargeThumbnail);
        out.writeString(originalThumbnail);
        out.writeString(pinIconUrl);
        out.writeString(pinIconColoredUrl);
        out.writeInt(pinIconColor);
        out.writeByte(useThumbAsPinIcon ? (byte)1 : (byte)0);
        out.writeString(leadin);
        out.writeString(summary);
        out.writeFloat(distance);
        out.writeByte(commentsEnabled ? (byte)1 : (byte)0);
        out.writeString(commentsUrl);
        out.writeString(commentsPostUrl);
        out.writeInt(nbComments);
        out.writeByte(isHeadline ? (byte)1 : (byte)0);
        out.writeString(contentTemplate);
        out.writeString(disqusUrl);
        out.writeString(disqusIdentifier);
        out.writeString(filtering);
        out.writeFloat(localDistance);
        // writeTypedList writes each GBItemPhoto through its own Parcelable code, read back with
        // GBItemPhoto.CREATOR.
        out.writeTypedList(images);
    }

    @Override
    public GBItem.GBItemType getItemType()
    {
        return GBItem.GBItemType.MAPS;
    }

    public String getAddress()
    {
        return address;
    }

    public String getPhoneNumber()
    {
        return phoneNumber;
    }

    public String getPhoneNumberUrl()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("tel");
        sb.append(":");
        // Removes every non-digit character except '+', so "+33 (1) 23-45" becomes "tel:+3312345".
        sb.append(phoneNumber.replaceAll("(?=[^\\+])\\D", ""));

        return sb.toString();
    }

    public String getEmail()
    {
        return email;
    }

    public String getWebsite()
    {
        return website;
    }

    public float getLongitude()
    {
        return longitude;
    }

    public float getLatitude()
    {
        return latitude;
    }

    public String getCategoryLabel()
    {
        return categoryLabel;
    }

    public String getContent()
    {
        return content;
    }

    public String getPinIconUrl()
    {
        return pinIconUrl;
    }

    public String getPinIconColoredUrl()
    {
        return pinIconColoredUrl;
    }

    public int getPinIconColor()
    {
        return pinIconColor;
    }

    public boolean getUseThumbAsPinIcon()
    {
        return useThumbAsPinIcon;
    }

    public String getContentTemplate()
    {
        return contentTemplate;
    }

    public String getLeadin()
    {
        return leadin;
    }

    public String getSummary()
    {
        return summary;
    }

    public List<GBItemPhoto> getImages()
    {
        return images;
    }

    public int getNbComments()
    {
        return nbComments;
    }

    public boolean isCommentsEnabled()
    {
        return commentsEnabled;
    }

    public boolean isHeadLine()
    {
        return isHeadline;
    }

    public String getCommentsUrl()
    {
        return commentsUrl;
    }

    public JSONObject getFiltering() {
        // Returns a new object on each call, or null when the stored text does not parse, which
        // includes the empty string stored when the JSON had no "filtering" object.
        JSONObject jsonFiltering = null;
        try {
            jsonFiltering = new JSONObject(filtering);
        } catch (JSONException e) {
            GBLog.e("error while parsing filtering gmap",e.toString());
        }

        return jsonFiltering;
    }

    public String getCommentsPostUrl()
    {
        return commentsPostUrl;
    }

    public String getDistanceString()
    {
        // Values are treated as kilometres; localDistance wins whenever it is known, otherwise the
        // server or setDistance value is used.
        float distanceTemp = localDistance == -1 ? distance : localDistance;

        if (distanceTemp > 0)
        {
            // In miles, values under 100 get one decimal and larger ones are cut to whole miles,
            // e.g. 150.9 gives "150 miles".
            if (Utils.useMilesFromPreferences())
            {
                final float distanceInMiles = Utils.convertKmIntoMiles(distanceTemp);

                if (distanceInMiles < 100)
                    return new DecimalFormat("###.#").format(distanceInMiles) + " miles";
                else
                    return (int) distanceInMiles + " miles";
            }
            else {
                // Under 1 km shows whole metres, e.g. 0.25 gives "250 m"; under 100 km shows one
                // decimal, e.g. 12.34 gives "12.3 km"; larger values are truncated, e.g. 150.7
                // gives "150 km". DecimalFormat uses the default locale's decimal separator.
                if (distanceTemp < 1) {
                    return (int) (distanceTemp * 1000) + " m";
                } else if (distanceTemp < 100)
                    return new DecimalFormat("###.#").format(distanceTemp) + " km";
                else
                    return (int) distanceTemp + " km";
            }
        }

        return "";
    }

    public void setDistance(LatLng latLng)
    {
        // With no target point or no known device location, the existing distance is left
        // unchanged.
        if (latLng == null)
            return;

        Location lastLocation = GBGeolocManager.getInstance().getLastLocation();
        if (lastLocation == null)
            return;

        double latitude = latLng.latitude;
        double longitude = latLng.longitude;

        // Writes distance, not localDistance, so getDistanceString only shows this value while
        // localDistance is still -1.
        distance = (float) Utils.getDistance(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()), new LatLng(latitude, longitude));
        // Anything under one metre (0.001 km) counts as unknown and is reset to -1.
        if (distance * 1000 < 1) {
            distance = -1;
        }
    }

    private void calculateLocalDistance()
    {
        Location lastLocation = GBGeolocManager.getInstance().getLastLocation();
        // Without a location fix, localDistance keeps its -1 default.
        if(lastLocation!=null)
            localDistance = (float) Utils.getDistance(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()), new LatLng(latitude, longitude));
    }

    @Override
    public String replaceTagsInString(String source)
    {
        // A source that Utils.isStringValid rejects gives "", and the parent replacement is
        // skipped.
        String result = "";

        if(Utils.isStringValid(source))
        {
            try {
                result = source;

                // A null field here makes String.replace throw; the catch logs it and keeps the
                // replacements already done, and the parent pass still runs.
                result = result.replace("[CONTENT]", getContent());
                result = result.replace("[COMMENTS]", getCommentsTagValue());
                result = result.replace("[SUMMARY]", getSummary());
                result = result.replace("[NBCOMMENTS]", String.valueOf(nbComments));
                result = result.replace("[LEADIN]", getLeadin());
                result = result.replace("[ADDRESS]", getAddress());
                result = result.replace("[MAIL]", getEmail());

                // Only website is checked for null before replacing, because it is still null
                // while the constructor builds it.
                if (getWebsite() != null)
                    result = result.replace("[WEBSITE]", getWebsite());

                result = result.replace("[PHONE]", getPhoneNumber());
                result = result.replace("[LAT]", getLatitude() + "");
                result = result.replace("[LONG]", getLongitude() + "");
                result = result.replace("[CATEGORY]", getCategoryLabel() + "");
                result = result.replace("[SUMMARY]", getSummary());
                result = result.replace("[DISTANCE]", getDistanceString());
            } catch (Exception e) {
                GBLog.important(TAG, e.getMessage());
            }

            result = super.replaceTagsInString(result);

            return result;
        }

        return result;
    }

    private String getCommentsTagValue()
    {
        // The singular form is used only for exactly 1, so 0 and 2 both use the plural; "[X]"
        // becomes the count, e.g. "[X] comments" gives "3 comments".
        return (nbComments != 1 ? Languages.getXComments() : Languages.getXComment()).replace("[X]", String.valueOf(nbComments));
    }

    public String getDisqusUrl() {
        return disqusUrl;
    }

    public String getDisqusIdentifier() {
        return disqusIdentifier;
    }

    public String formatSubtitle(String section) {
        // Looks up the subtitle format for this section, with the general map format passed in as
        // the second argument; if the result is null, the address-only pattern is used, and the
        // tags are filled in either way.
        String format = Settings.getGbsettingsSectionsInfoscontenttype(section, Settings.getGbsettingsMapinfoscontenttype());
        if (format == null) {
            format = Languages.getEventSubtitlePatternAdressOnly();
        }
        return replaceTagsInString(format);
    }

    /**
     * Sorts by localDistance in ascending order, with markers of unknown distance (-1) after all
     * known ones.
     */
    public static class DistanceComparator implements Comparator<GBMaps>
    {
        @Override
        public int compare(GBMaps a, GBMaps b)
        {
            float distanceA = a.localDistance;
            float distanceB = b.localDistance;

            // When exactly one side is -1, that side sorts last. Two -1 values reach Float.compare
            // and count as equal, e.g. 2.0 vs -1 gives -1 and 2.0 vs 5.0 gives a negative result.
            if (distanceA == -1 && distanceB != -1)
                return 1;
            else if (distanceA != -1 && distanceB == -1)
                return -1;

            return Float.compare(distanceA, distanceB);
        }
    }

    /**
     * Lets Android rebuild GBMaps objects and arrays from a Parcel through the private Parcel
     * constructor.
     */
    public static final Parcelable.Creator<GBMaps> CREATOR = new Parcelable.Creator<GBMaps>()
    {
		@Override
		public GBMaps createFromParcel(Parcel source) {
			return new GBMaps(source);
		}
		
		@Override
		public GBMaps[] newArray(int size) {
			return new GBMaps[size];
		}
	};
}
