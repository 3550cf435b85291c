package com.obvizo.v2.core.users.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.models.content.GBUser;
import com.obvizo.v2.core.users.data.userv3.GBClassicUserV3;
import com.obvizo.v2.data.SettingsConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user of the app, whichever user API signed it in: a classic (v1) user, a classic
 * v3 user (the commerce customer is the commerce module's). It is kept in the statistics preferences, so it survives a
 * restart, until resetUser.
 */
public class GBAppUser {

    private static final String TAG = "GBAppUser";

    private static final String KEY_CLASSIC_USER = "appUserClassic";
    private static final String KEY_CLASSIC_USER_V3 = "appUserClassicV3";
    private static final String KEY_SOCIAL_SERVICE = "appUserSocialService";

    /** The social service an Apple sign-in is recorded under. */
    private static final String SOCIAL_SERVICE_APPLE = "apple";

    private static GBAppUser sInstance;

    private GBUser mClassicUser;
    private GBClassicUserV3 mClassicUserV3;
    /** The commerce customer: filled by the commerce module when it signs one in. */
    private final GBCustomer mCustomer = new GBCustomer();
    private String mSocialService;

    private GBAppUser() {
        SharedPreferences preferences = getPreferences();
        mClassicUser = readClassicUser(preferences.getString(KEY_CLASSIC_USER, null));
        mClassicUserV3 = readClassicUserV3(preferences.getString(KEY_CLASSIC_USER_V3, null));
        mSocialService = preferences.getString(KEY_SOCIAL_SERVICE, null);
    }

    public static synchronized GBAppUser instance() {
        if (sInstance == null) sInstance = new GBAppUser();
        return sInstance;
    }

    // <editor-fold desc="Signing in and out">

    /** A classic (v1) user signed in, from the user API's JSON; socialService is null for a login and password. */
    public void refreshAppUserFromClassicUser(JSONObject userJson, String socialService) {
        mClassicUser = new GBUser(userJson);
        mSocialService = socialService;
        getPreferences().edit()
                .putString(KEY_CLASSIC_USER, userJson.toString())
                .putString(KEY_SOCIAL_SERVICE, socialService)
                .apply();
    }

    /** The classic v3 user got its latest info; a null user leaves the current one. */
    public void refreshAppUserFromClassicUserV3(GBClassicUserV3 user) {
        if (user == null || user.getJsonObject() == null) return;
        mClassicUserV3 = user;
        getPreferences().edit().putString(KEY_CLASSIC_USER_V3, user.getJsonObject().toString()).apply();
    }

    /** Signs every kind of user out. */
    public void resetUser() {
        mClassicUser = null;
        mClassicUserV3 = null;
        mSocialService = null;
        getPreferences().edit()
                .remove(KEY_CLASSIC_USER)
                .remove(KEY_CLASSIC_USER_V3)
                .remove(KEY_SOCIAL_SERVICE)
                .apply();
    }

    // </editor-fold>

    // <editor-fold desc="State">

    public boolean isValid() {
        return isValidClassicUser() || isValidClassicUserV3();
    }

    public boolean isValidClassicUser() {
        return mClassicUser != null && isSet(mClassicUser.getUnformattedId());
    }

    public boolean isValidClassicUserV3() {
        return mClassicUserV3 != null && isSet(mClassicUserV3.getId());
    }

    /** The social service the classic user signed in with, null for a login and password. */
    public String getSocialService() {
        return mSocialService;
    }

    public boolean isAppleLogin() {
        return SOCIAL_SERVICE_APPLE.equals(mSocialService);
    }

    // </editor-fold>

    // <editor-fold desc="The user's data">

    /** The signed-in user's id on its user API, or "" when nobody is signed in. */
    public String getUserId() {
        if (isValidClassicUserV3()) return mClassicUserV3.getId();
        if (isValidClassicUser()) return mClassicUser.getUnformattedId();
        return "";
    }

    public GBUser getClassicUser() {
        return mClassicUser;
    }

    public GBCustomer getCustomer() {
        return mCustomer;
    }

    public String getLogin() {
        return isValidClassicUser() ? mClassicUser.getLogin() : "";
    }

    public String getDisplayName() {
        if (isValidClassicUserV3()) return mClassicUserV3.getDisplayName();
        if (isValidClassicUser()) return mClassicUser.getDisplayName();
        return "";
    }

    public String getEmail() {
        if (isValidClassicUserV3()) return mClassicUserV3.getEmail();
        if (isValidClassicUser()) return mClassicUser.getEmail();
        return "";
    }

    /** The avatar's address, or null when the user has none. */
    public String getProfilePictureUrl() {
        if (isValidClassicUserV3()) {
            return mClassicUserV3.getPicture() == null ? null : mClassicUserV3.getPicture()
                    .getMediaUrl(SettingsConstants.ThumbFormat.SQUARE, CommonConstants.ImageSize.QUARTERSCREEN_WIDTH);
        }
        return isValidClassicUser() ? mClassicUser.getProfilePictureUrl() : null;
    }

    // </editor-fold>

    private static boolean isSet(String value) {
        return value != null && !value.isEmpty();
    }

    private static SharedPreferences getPreferences() {
        return GBApplication.getAppContext().getSharedPreferences(
                GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE);
    }

    private static JSONObject readJson(String json) {
        if (json == null) return null;
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            GBLog.e(TAG, "Stored user unreadable", e);
            return null;
        }
    }

    private static GBUser readClassicUser(String json) {
        JSONObject object = readJson(json);
        return object == null ? null : new GBUser(object);
    }

    private static GBClassicUserV3 readClassicUserV3(String json) {
        JSONObject object = readJson(json);
        return object == null ? null : new GBClassicUserV3(object);
    }
}
