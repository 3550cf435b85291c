package com.obvizo.v2.core.data.models.content;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.core.common.utils.GBLog;

import org.json.JSONObject;

import java.util.List;

/**
 * An event: place (address, coordinates), contacts, shop link, all-day flag, images. Parcelled as its item JSON, from which it is read again.
 */
public class GBEvent extends GBItem {

    private String subtitle;
    private String content;
    private String address;
    private String latitude;
    private String longitude;
    private String email;
    private String phoneNumber;
    private String shopUrl;
    private String eventUrl;
    private boolean allDay;
    private String sortDate;
    private List<GBItemPhoto> images;

    public GBEvent(JSONObject json) {
        super(json);
        parse(json);
    }

    private GBEvent(Parcel in) {
        super(in);
        try {
            parse(new JSONObject(getItemJsonString()));
        } catch (Exception e) {
            GBLog.e("GBEvent", "Parcelled item unreadable", e);
        }
    }

    public static final Parcelable.Creator<GBEvent> CREATOR = new Parcelable.Creator<GBEvent>() {
        public GBEvent createFromParcel(Parcel in) {
            return new GBEvent(in);
        }

        public GBEvent[] newArray(int size) {
            return new GBEvent[size];
        }
    };

    private void parse(JSONObject json) {
        smallThumbnail = json.optString("smallThumbnail", null);
        thumbnail = json.optString("thumbnail", null);
        largeThumbnail = retrieveStringValueFromJsonObject(json, "largeThumbnail", null);
        xLargeThumbnail = json.optString("xLargeThumbnail", null);
        xxLargeThumbnail = json.optString("xxLargeThumbnail", null);
        originalThumbnail = retrieveStringValueFromJsonObject(json, "originalThumbnail", null);
        subtitle = json.optString("subtitle", "");
        content = json.optString("content", null);
        address = json.optString("address", null);
        latitude = json.optString("latitude", null);
        longitude = json.optString("longitude", null);
        email = json.optString("email", null);
        phoneNumber = json.optString("phoneNumber", null);
        shopUrl = json.optString("shopUrl", null);
        eventUrl = json.optString("eventUrl", null);
        allDay = json.optBoolean("allDay");
        sortDate = json.optString("sortDate", null);
        images = GBItemPhoto.parseImages(json);
    }

    @Override
    public GBItemType getItemType() {
        return GBItemType.EVENT;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getSubtitle() { return subtitle; }

    public String getContent() { return content; }

    public String getAddress() { return address; }

    public String getLatitude() { return latitude; }

    public String getLongitude() { return longitude; }

    public String getEmail() { return email; }

    public String getPhoneNumber() { return phoneNumber; }

    /** The phone number as a tel: URL, null without number. */
    public String getPhoneNumberUrl() { return phoneNumber == null ? null : "tel:" + phoneNumber.replaceAll("[^0-9+]", ""); }

    public String getShopUrl() { return shopUrl; }

    public String getEventUrl() { return eventUrl; }

    public boolean isAllDay() { return allDay; }

    public List<GBItemPhoto> getImages() { return images; }

    /**
     * The date the lists order and group the event by ("sortDate": the day an event running over
     * several days is listed on), its start date when the item has none.
     */
    public String getSortDate() { return sortDate != null && !sortDate.isEmpty() ? sortDate : getDate(); }

    /** Start and end dates as one text: "start - end", or the start alone. */
    public String getDates() {
        String start = getFormattedDate();
        String end = getEndDateObject() == null ? "" : getFormattedDate(com.obvizo.v2.CommonConstants.DATE_OUTPUT_FORMATTER_ddMMyyyy, getEndDate());
        return end.isEmpty() || end.equals(start) ? start : start + " - " + end;
    }

    /** The day the event starts (yyyy-MM-dd), used to group events by day. */
    public String getGroupDate() {
        java.util.Date date = getDateObject();
        return date == null ? "" : new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(date);
    }

    /** The start day as shown above a day's events. */
    public String getWhenString() { return getFormattedDate(); }
}
