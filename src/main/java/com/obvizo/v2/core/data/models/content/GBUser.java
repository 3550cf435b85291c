/*
 * Builds a directory member from its item JSON, either directly or, after unparcelling, by reading
 * again the JSON string the base item kept. Both constructors run the same parse, so both paths
 * fill the same fields in the same way. The display helpers derive a name, a distance from the
 * device's last known location and a section subtitle from those fields. Social accounts and
 * custom attributes are kept as JSON objects and looked up by key or by index.
 */
package com.obvizo.v2.core.data.models.content;

import android.os.Parcel;
import android.os.Parcelable;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.geoloc.GBGeolocManager;
import com.obvizo.v2.data.Settings;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.DecimalFormat;


/**
 * A member of the directory (and the signed-in classic user): names, photo, description, location, social accounts, custom attributes, contact permission, section authorisations. Parcelled as its item JSON, from which it is read again.
 */
public class GBUser extends GBItem {

    private String firstname;
    private String lastname;
    private String login;
    private String email;
    private String urlPhoto;
    private String description;
    private String location;
    private String latitude;
    private String longitude;
    private boolean allowContact;
    private JSONObject socialAccounts;
    private JSONObject internAttribs;
    private JSONArray authorizedSections;

    public GBUser(JSONObject json) {
        super(json);
        parse(json);
    }

    private GBUser(Parcel in) {
        super(in);
        try {
            // When the stored JSON can't be read, the error is logged and the fields keep Java's
            // defaults, null and false, instead of the defaults parse would give.
            parse(new JSONObject(getItemJsonString()));
        } catch (Exception e) {
            GBLog.e("GBUser", "Parcelled item unreadable", e);
        }
    }

    public static final Parcelable.Creator<GBUser> CREATOR = new Parcelable.Creator<GBUser>() {
        public GBUser createFromParcel(Parcel in) {
            return new GBUser(in);
        }

        public GBUser[] newArray(int size) {
            return new GBUser[size];
        }
    };

    /**
     * The thumbnail fields belong to the base item, and they are set here first because urlPhoto
     * below falls back to thumbnail.
     */
    private void parse(JSONObject json) {
        smallThumbnail = json.optString("smallThumbnail", null);
        thumbnail = json.optString("thumbnail", null);
        largeThumbnail = retrieveStringValueFromJsonObject(json, "largeThumbnail", null);
        xLargeThumbnail = json.optString("xLargeThumbnail", null);
        xxLargeThumbnail = json.optString("xxLargeThumbnail", null);
        originalThumbnail = retrieveStringValueFromJsonObject(json, "originalThumbnail", null);
        firstname = json.optString("firstname", "");
        lastname = json.optString("lastname", "");
        login = json.optString("login", "");
        email = json.optString("email", "");
        // With no "photoUrl" key, the photo is the thumbnail just read, which may itself be null.
        urlPhoto = json.optString("photoUrl", thumbnail);
        // The description falls back to the "summary" key, then to an empty string.
        description = json.optString("description", json.optString("summary", ""));
        location = json.optString("location", "");
        latitude = json.optString("latitude", null);
        longitude = json.optString("longitude", null);
        // Contact is allowed unless the JSON says otherwise.
        allowContact = json.optBoolean("allowContact", true);
        socialAccounts = json.optJSONObject("socialAccounts");
        // Missing objects become empty ones so the social and attribute getters can query them
        // without a null check.
        if (socialAccounts == null) socialAccounts = new JSONObject();
        internAttribs = json.optJSONObject("attributes");
        if (internAttribs == null) internAttribs = new JSONObject();
        // Left null when absent, which hasAuthorizationForSection reads as every section being
        // open.
        authorizedSections = json.optJSONArray("authorizedSections");
    }

    @Override
    public GBItemType getItemType() {
        return GBItemType.USER;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDisplayName() {
        // Example: firstname "Ann" and lastname "" give "Ann"; when both are empty the title is
        // used, or the login if the title is null.
        String name = (firstname + " " + lastname).trim();
        return name.isEmpty() ? (title != null ? title : login) : name;
    }

    public String getLogin() { return login; }

    /** Kilometres from the device's last known place to the member's, -1 when either is unknown. */
    public float getDistanceKm() {
        Location last = GBGeolocManager.getInstance().getLastLocation();
        if (last == null || latitude == null || longitude == null) return -1;
        // Coordinates that don't parse as numbers also give -1.
        try {
            return (float) Utils.getDistance(new LatLng(last.getLatitude(), last.getLongitude()),
                    new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude)));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The distance as the lists show it ("450 m", "12.3 km", "8 miles"), empty when unknown. */
    public String getDistanceString() {
        float km = getDistanceKm();
        // Also covers the -1 of an unknown distance, so unknown and zero distances both show as
        // empty.
        if (km <= 0) return "";
        if (Utils.useMilesFromPreferences()) {
            float miles = Utils.convertKmIntoMiles(km);
            // Example: 12.34 miles gives "12.3 miles", and 150.7 gives "150 miles" because the
            // cast truncates; DecimalFormat uses the default locale's decimal separator.
            return miles < 100 ? new DecimalFormat("###.#").format(miles) + " miles" : (int) miles + " miles";
        }
        // Example: 0.45 km gives "450 m".
        if (km < 1) return (int) (km * 1000) + " m";
        return km < 100 ? new DecimalFormat("###.#").format(km) + " km" : (int) km + " km";
    }

    /**
     * The section's infos format ([LOCATION], [DESCRIPTION], [LOGIN], [DISTANCE], [DATE]) filled
     * with the member's values; the location when the section names no format.
     */
    public String formatSubtitle(String sectionId) {
        String format = Settings.getGbsettingsSectionsInfoscontenttype(sectionId, "[LOCATION]");
        // A format that is empty is treated like a missing one.
        if (format == null || format.isEmpty()) format = "[LOCATION]";
        // Tokens without a value here, such as "[FOO]", are removed by the regex and the result is
        // trimmed; for example "[LOCATION] - [FOO]" with location "Paris" gives "Paris -".
        return format.replace("[LOCATION]", location).replace("[DESCRIPTION]", description).replace("[LOGIN]", login)
                .replace("[DISTANCE]", getDistanceString()).replace("[DATE]", getAgoString() == null ? "" : getAgoString())
                .replaceAll("\\[[A-Z0-9_]+\\]", "").trim();
    }

    public String getEmail() { return email; }

    public String getUrlPhoto() { return urlPhoto; }

    public String getProfilePictureUrl() { return urlPhoto; }

    public String getDescription() { return description; }

    public String getLocation() { return location; }

    /** Degrees, 0 when the member gave no place. */
    public float getLatitude() { return parseCoordinate(latitude); }

    /** Degrees, 0 when the member gave no place. */
    public float getLongitude() { return parseCoordinate(longitude); }

    /**
     * A null or unparseable coordinate gives 0, so callers can't tell "no place" from a real 0°
     * value.
     */
    private static float parseCoordinate(String value) {
        try {
            return value == null ? 0 : Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean isAllowContact() { return allowContact; }

    public boolean getAllowUser() { return allowContact; }

    public int getSocialAccountCount() { return socialAccounts.length(); }

    /** Name of the index-th social account (facebook, twitter…). */
    public String getSocialService(int index) {
        // Indexes follow the order that JSONObject.names returns; an index past the end gives
        // null.
        JSONArray names = socialAccounts.names();
        return names == null ? null : names.optString(index, null);
    }

    public String getSocialServiceURL(String service) { return socialAccounts.optString(service, null); }

    public String getAccountUrlWithSocialService(String service) { return getSocialServiceURL(service); }

    /** A custom profile attribute by field id, null when unset. */
    public String getInternAttribWithId(String fieldId) { return internAttribs.optString(fieldId, null); }

    /** Without a list of authorised sections every section is open. */
    public boolean hasAuthorizationForSection(String sectionId) {
        // A missing list opens every section, while an empty list closes all of them.
        if (authorizedSections == null) return true;
        for (int i = 0; i < authorizedSections.length(); i++) {
            // Needs an exact match; a null sectionId never matches.
            if (authorizedSections.optString(i).equals(sectionId)) return true;
        }
        return false;
    }
}
