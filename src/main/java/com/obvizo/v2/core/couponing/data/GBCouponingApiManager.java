package com.obvizo.v2.core.couponing.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.data.models.couponing.GBCoupon;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.data.Settings;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Client of the couponing API, https://api.appbuilder.example/front/couponing/{webzineid}/:
 * GET coupons/ (page, categories, sort, user_id: the coupons the user can still get, paged, as
 * {"stat":"ok","items":[…],"page":1,"next_page":2}, next_page -1 after the last page),
 * GET saved/ and redeemed/ (user_id: the user's saved and redeemed coupons),
 * GET coupon/{id}/ (one coupon with description, code, saved and redeemed flags) and
 * POST coupon/{id}/save/ (saved=true|false) and coupon/{id}/redeem/. The saved and redeemed lists
 * and the actions need a signed-in user; a section whose couponing is switched off answers 410.
 * Listeners are called on the main thread.
 */
public class GBCouponingApiManager {

    private static final String TAG = "GBCouponingApiManager";
    private static final String API_URL = "https://" + CommonConstants.BASE_URL + "/front/couponing/%s/";

    public enum RequestType {
        GET_USER_AVAILABLE_COUPONS,
        GET_USER_FAVORITE_COUPONS,
        GET_USER_REDEEMED_COUPONS,
        GET_COUPON_DETAILS,
        SAVE_COUPON,
        REDEEM_COUPON
    }

    public interface OnCouponingApiResponseListener {
        /** cached: the answer came from the last answer kept for the same request. */
        void onSuccessResponse(RequestType request, GBCouponingResponse response, boolean cached);

        void onFailedResponse(RequestType request, GBCouponingResponse response);
    }

    private static GBCouponingApiManager sInstance;

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /** The last coupons of the saved and redeemed lists, answered first while the API is asked again. */
    private final Map<RequestType, List<GBCoupon>> mListsCache = new HashMap<>();

    private GBCouponingApiManager() {
    }

    public static synchronized GBCouponingApiManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GBCouponingApiManager();
        }
        return sInstance;
    }

    /**
     * Asks a page of the coupons the user can get. page -1 asks the first page; contentUrl, when
     * set, is the URL an earlier answer named for this list.
     */
    public void getUserAvailableCoupons(Context context, String sectionId, List<String> listCategories, boolean withDistance,
                                        String contentUrl, String sort, OnCouponingApiResponseListener listener, int page) {
        Map<String, String> params = userParams();
        int pageAsked = page < 1 ? 1 : page;
        params.put("page", String.valueOf(pageAsked));
        if (listCategories != null && !listCategories.isEmpty()) {
            params.put("categories", join(listCategories));
        }
        if (sort != null && !sort.isEmpty()) {
            params.put("sort", sort);
        }
        params.put("distance", String.valueOf(withDistance));
        String url = contentUrl != null && contentUrl.startsWith("https://") ? contentUrl : getUrl("coupons/");
        mExecutor.execute(() -> {
            HttpResult result = GBNetworkManager.instance().get(url, params);
            JSONObject body = result.getJsonBody();
            if (!result.is2XX() || body == null) {
                fail(RequestType.GET_USER_AVAILABLE_COUPONS, result, listener);
                return;
            }
            List<GBCoupon> coupons = parseCoupons(body.optJSONArray("items"), listCategories, sort);
            GBCouponingResponse response = new GBCouponingResponse(result.getHTTPCode(), coupons, null,
                    body.optInt("page", pageAsked), body.optInt("next_page", -1), url, null);
            mMainHandler.post(() -> listener.onSuccessResponse(RequestType.GET_USER_AVAILABLE_COUPONS, response, false));
        });
    }

    /** The user's saved coupons; with useCache the last list is answered first, then the API's. */
    public void getUserFavoriteCoupons(String sectionId, Context context, boolean useCache, OnCouponingApiResponseListener listener) {
        getUserList(RequestType.GET_USER_FAVORITE_COUPONS, "saved/", useCache, listener);
    }

    /** The coupons the user redeemed, latest first; with useCache the last list is answered first. */
    public void getUserRedeemedCoupons(String sectionId, boolean useCache, OnCouponingApiResponseListener listener) {
        getUserList(RequestType.GET_USER_REDEEMED_COUPONS, "redeemed/", useCache, listener);
    }

    /** One coupon with its description, code and the user's saved and redeemed flags. */
    public void getCouponDetails(String couponId, OnCouponingApiResponseListener listener) {
        requestOne(RequestType.GET_COUPON_DETAILS, "coupon/" + couponId + "/", false, userParams(), listener);
    }

    /** Saves the coupon to the user's coupons, or takes it out of them. */
    public void saveCoupon(String couponId, boolean saved, OnCouponingApiResponseListener listener) {
        Map<String, String> params = userParams();
        params.put("saved", String.valueOf(saved));
        requestOne(RequestType.SAVE_COUPON, "coupon/" + couponId + "/save/", true, params, listener);
    }

    /** Redeems the coupon: the answer carries its code; it then leaves the available coupons. */
    public void redeemCoupon(String couponId, OnCouponingApiResponseListener listener) {
        requestOne(RequestType.REDEEM_COUPON, "coupon/" + couponId + "/redeem/", true, userParams(), listener);
    }

    private void getUserList(RequestType type, String path, boolean useCache, OnCouponingApiResponseListener listener) {
        List<GBCoupon> cached = mListsCache.get(type);
        if (useCache && cached != null) {
            listener.onSuccessResponse(type, new GBCouponingResponse(200, new ArrayList<>(cached), null, 1, -1, getUrl(path), null), true);
        }
        Map<String, String> params = userParams();
        mExecutor.execute(() -> {
            HttpResult result = GBNetworkManager.instance().get(getUrl(path), params);
            JSONObject body = result.getJsonBody();
            if (!result.is2XX() || body == null) {
                fail(type, result, listener);
                return;
            }
            List<GBCoupon> coupons = parseCoupons(body.optJSONArray("items"), null, null);
            mMainHandler.post(() -> {
                mListsCache.put(type, coupons);
                listener.onSuccessResponse(type, new GBCouponingResponse(result.getHTTPCode(), coupons, null, 1, -1, getUrl(path), null), false);
            });
        });
    }

    private void requestOne(RequestType type, String path, boolean post, Map<String, String> params, OnCouponingApiResponseListener listener) {
        mExecutor.execute(() -> {
            HttpResult result = post ? GBNetworkManager.instance().post(getUrl(path), params, -1, true)
                    : GBNetworkManager.instance().get(getUrl(path), params);
            JSONObject body = result.getJsonBody();
            JSONObject item = body == null ? null : body.optJSONObject("item");
            if (!result.is2XX() || item == null) {
                fail(type, result, listener);
                return;
            }
            GBCoupon coupon = new GBCoupon(item, null, null);
            // the saved and redeemed lists changed: the next read asks the API before answering
            if (type != RequestType.GET_COUPON_DETAILS) {
                mMainHandler.post(mListsCache::clear);
            }
            GBCouponingResponse response = new GBCouponingResponse(result.getHTTPCode(), null, coupon, 1, -1, getUrl(path), item);
            mMainHandler.post(() -> listener.onSuccessResponse(type, response, false));
        });
    }

    private void fail(RequestType type, HttpResult result, OnCouponingApiResponseListener listener) {
        GBLog.e(TAG, type.name() + " failed with HTTP " + result.getHTTPCode());
        JSONObject body = result.getJsonBody();
        GBCouponingResponse response = new GBCouponingResponse(result.getHTTPCode(), null, null, 1, -1, result.getRequestUrl(),
                body);
        mMainHandler.post(() -> listener.onFailedResponse(type, response));
    }

    private static List<GBCoupon> parseCoupons(JSONArray items, List<String> listCategories, String sort) {
        List<GBCoupon> coupons = new ArrayList<>();
        if (items != null) {
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);
                if (item != null) {
                    coupons.add(new GBCoupon(item, listCategories, sort));
                }
            }
        }
        return coupons;
    }

    private static Map<String, String> userParams() {
        Map<String, String> params = new HashMap<>();
        String userId = GBAppUser.instance().getUserId();
        if (userId != null && !userId.isEmpty()) {
            params.put("user_id", userId);
        }
        return params;
    }

    private static String join(List<String> values) {
        StringBuilder sb = new StringBuilder();
        for (String value : values) {
            if (sb.length() > 0) sb.append(',');
            sb.append(value);
        }
        return sb.toString();
    }

    private static String getUrl(String path) {
        return String.format(API_URL, Settings.getWebzineid()) + path;
    }
}
