package com.obvizo.v2.core.data.models.couponing;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A coupon as the couponing API lists it:
 * {"id": 7, "title": "…", "shop_name": "…", "end_date": "…", "thumbnail": "https://…", "distance": 120.5}
 * ("distance" in metres from the user, absent when unknown). It keeps the categories and the sort
 * of the list request it came from, so its detail screen can page through the same list.
 */
public class GBCoupon implements Serializable {

    private final int id;
    private final String title;
    private final String shopName;
    private final String endDate;
    private final String thumbnail;
    private final double distanceMeters;
    private final ArrayList<String> listCategories;
    private final String sortRequested;

    public GBCoupon(JSONObject json, List<String> listCategories, String sortRequested) {
        id = json.optInt("id", -1);
        title = json.optString("title", "");
        shopName = json.optString("shop_name", "");
        endDate = json.optString("end_date", "");
        thumbnail = json.optString("thumbnail", null);
        distanceMeters = json.optDouble("distance", -1);
        this.listCategories = listCategories == null ? null : new ArrayList<>(listCategories);
        this.sortRequested = sortRequested;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getShopName() {
        return shopName;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    /** Metres from the user, negative when not known. */
    public double getDistanceMeters() {
        return Double.isNaN(distanceMeters) ? -1 : distanceMeters;
    }

    public List<String> getListCategories() {
        return listCategories;
    }

    public String getSortRequested() {
        return sortRequested;
    }

    /**
     * The section's infos format with [TITLE], [SHOP] and [ENDDATE] filled in; with removeOtherTokens
     * the tokens left ("[…]") are removed.
     */
    public String getInfosText(String infosContentType, boolean removeOtherTokens) {
        if (infosContentType == null) {
            return "";
        }
        String text = infosContentType.replace("[TITLE]", title).replace("[SHOP]", shopName).replace("[ENDDATE]", endDate);
        return removeOtherTokens ? text.replaceAll("\\[[A-Z0-9_]+\\]", "").trim() : text;
    }
}
