/*
 * Reads a Twitter account's profile fields once, in the constructor, from the feed's "infos" JSON.
 * It keeps that same JSONObject so toJson can return it. Text fields default to "", images to null
 * and counts to "0".
 */
package com.obvizo.v2.core.data.models.content;

import org.json.JSONObject;

/**
 * The Twitter account a feed belongs to ("infos" of a Twitter page).
 */
public class GBTwitterPageInfos {

    private final String userId;
    private final String fullName;
    private final String screenName;
    private final String bio;
    private final String largethumbnail;
    private final String bannerImage;
    private final String nbFollowers;
    private final String nbFollowing;
    private final String nbTweets;
    /**
     * This is the object passed in, not a copy. Later changes to it show through toJson but not in
     * the fields already read.
     */
    private final JSONObject json;

    public GBTwitterPageInfos(JSONObject json) {
        this.json = json;
        userId = json.optString("userId", "");
        fullName = json.optString("fullName", "");
        screenName = json.optString("screenName", "");
        bio = json.optString("bio", "");
        largethumbnail = json.optString("largethumbnail", null);
        bannerImage = json.optString("bannerImage", null);
        // Counts are kept as text. A numeric JSON value becomes its string form through optString,
        // so 1200 gives "1200".
        nbFollowers = json.optString("nbFollowers", "0");
        nbFollowing = json.optString("nbFollowing", "0");
        nbTweets = json.optString("nbTweets", "0");
    }

    /** The infos as the feed gave them (kept with a cached page). */
    public JSONObject toJson() { return json; }

    public String getUserId() { return userId; }

    public String getFullName() { return fullName; }

    public String getScreenName() { return screenName; }

    public String getBio() { return bio; }

    public String getLargethumbnail() { return largethumbnail; }

    public String getBannerImage() { return bannerImage; }

    public String getNbFollowers() { return nbFollowers; }

    public String getNbFollowing() { return nbFollowing; }

    public String getNbTweets() { return nbTweets; }
}
