package com.obvizo.v2.core.loyalty.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.data.models.loyalty.GBBaseModel;
import com.obvizo.v2.core.data.models.loyalty.GBGiftDetail;
import com.obvizo.v2.core.data.models.loyalty.GBPunchCard;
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
 * Client of the loyalty API, https://api.appbuilder.example/front/loyalty/{webzineid}/, for the
 * signed-in user (user_id): GET cards/ (the user's punch cards, {"stat":"ok","items":[…]}), GET
 * gifts/ (the user's gifts, {"stat":"ok","items":[…]}), GET gift/{id}/,
 * POST gift/{id}/redeem/, and POST punch/ (qrcode: the scanned text, card: the validation URL of
 * the card's reward) which punches the card and answers it ({"item": card}); a full card becomes a
 * gift. Failures answer {"error_description": "…"}; 410 means the loyalty add-on is switched off
 * ({@link #isAddonDeactivated()}). Listeners are called on the main thread.
 */
public class LoyaltyManager {

    private static final String TAG = "LoyaltyManager";
    private static final String API_URL = "https://" + CommonConstants.BASE_URL + "/front/loyalty/%s/";

    public enum GBLoyaltyApiRequestType {
        GET_USERREWARD_LIST,
        GET_PUNCHCARD_LIST,
        GET_GIFT_DETAIL,
        DO_GIFT_REDEEM,
        DO_PUNCHCARD_PUNCH
    }

    public interface GBLoyaltyApiListener {
        /** isRefresh: the answer came from the API (false: from the gifts kept from the last answer). */
        void onRequestSuccess(GBLoyaltyApiRequestType type, GBBaseModel model, boolean isRefresh);

        void onRequestListSuccess(GBLoyaltyApiRequestType type, List<GBBaseModel> models, boolean isRefresh);

        void onRequestFailed(GBLoyaltyApiRequestType type, String errorMessage);
    }

    private static LoyaltyManager sInstance;

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private List<GBGiftDetail> mGiftsCache;
    private volatile boolean mAddonDeactivated;

    private LoyaltyManager() {
    }

    public static synchronized LoyaltyManager instance() {
        if (sInstance == null) {
            sInstance = new LoyaltyManager();
        }
        return sInstance;
    }

    /** True once the API answered that the loyalty add-on is switched off (HTTP 410). */
    public boolean isAddonDeactivated() {
        return mAddonDeactivated;
    }

    /**
     * The user's gifts. useCache: the gifts of the last answer are given first; onlyValidGifts:
     * only the gifts that can be used now (not redeemed, not expired, in their happy hour);
     * refresh: the API is asked.
     */
    public void getUserRewardList(Context context, GBLoyaltyApiListener listener, boolean useCache, boolean onlyValidGifts, boolean refresh) {
        if (useCache && mGiftsCache != null) {
            listener.onRequestListSuccess(GBLoyaltyApiRequestType.GET_USERREWARD_LIST, filter(mGiftsCache, onlyValidGifts), false);
        }
        if (!refresh) {
            return;
        }
        Map<String, String> params = userParams();
        mExecutor.execute(() -> {
            HttpResult result = GBNetworkManager.instance().get(getUrl("gifts/"), params);
            JSONObject body = result.getJsonBody();
            if (!result.is2XX() || body == null) {
                fail(GBLoyaltyApiRequestType.GET_USERREWARD_LIST, result, listener);
                return;
            }
            List<GBGiftDetail> gifts = new ArrayList<>();
            JSONArray items = body.optJSONArray("items");
            for (int i = 0; items != null && i < items.length(); i++) {
                if (items.optJSONObject(i) != null) {
                    gifts.add(new GBGiftDetail(items.optJSONObject(i)));
                }
            }
            mMainHandler.post(() -> {
                mAddonDeactivated = false;
                mGiftsCache = gifts;
                listener.onRequestListSuccess(GBLoyaltyApiRequestType.GET_USERREWARD_LIST, filter(gifts, onlyValidGifts), true);
            });
        });
    }

    /** The user's punch cards, one a shop, with the punches on each. */
    public void getPunchCards(Context context, GBLoyaltyApiListener listener) {
        Map<String, String> params = userParams();
        mExecutor.execute(() -> {
            HttpResult result = GBNetworkManager.instance().get(getUrl("cards/"), params);
            JSONArray items = result.getJsonBody() == null ? null : result.getJsonBody().optJSONArray("items");
            if (!result.is2XX() || items == null) {
                fail(GBLoyaltyApiRequestType.GET_PUNCHCARD_LIST, result, listener);
                return;
            }
            List<GBBaseModel> cards = new ArrayList<>();
            for (int i = 0; i < items.length(); i++) {
                if (items.optJSONObject(i) != null) {
                    cards.add(new GBPunchCard(items.optJSONObject(i)));
                }
            }
            mMainHandler.post(() -> listener.onRequestListSuccess(GBLoyaltyApiRequestType.GET_PUNCHCARD_LIST, cards, true));
        });
    }

    /** One gift of the user. */
    public void getGiftDetail(Context context, GBLoyaltyApiListener listener, String giftId) {
        requestGift(GBLoyaltyApiRequestType.GET_GIFT_DETAIL, "gift/" + giftId + "/", false, userParams(), listener);
    }

    /** Redeems a gift at the shop: it then shows in the history. */
    public void doRedeemGiftRequest(Context context, GBLoyaltyApiListener listener, String giftId) {
        requestGift(GBLoyaltyApiRequestType.DO_GIFT_REDEEM, "gift/" + giftId + "/redeem/", true, userParams(), listener);
    }

    /** Punches the card with the text read from the shop's QR code. */
    public void doPunchRequest(Context context, GBLoyaltyApiListener listener, GBPunchCard punchCard, String qrcodeText, String sectionId) {
        Map<String, String> params = userParams();
        params.put("qrcode", qrcodeText);
        params.put("card", punchCard.getGBReward().getQrcodeValidationUrl());
        GBLog.d(TAG, "Punch request for section " + sectionId);
        mExecutor.execute(() -> {
            HttpResult result = GBNetworkManager.instance().post(getUrl("punch/"), params, -1, true);
            JSONObject body = result.getJsonBody();
            JSONObject item = body == null ? null : body.optJSONObject("item");
            if (!result.is2XX() || item == null) {
                fail(GBLoyaltyApiRequestType.DO_PUNCHCARD_PUNCH, result, listener);
                return;
            }
            GBPunchCard card = new GBPunchCard(item);
            mMainHandler.post(() -> {
                // a full card gave a gift: the next list asks the API
                mGiftsCache = null;
                listener.onRequestSuccess(GBLoyaltyApiRequestType.DO_PUNCHCARD_PUNCH, card, true);
            });
        });
    }

    private void requestGift(GBLoyaltyApiRequestType type, String path, boolean post, Map<String, String> params, GBLoyaltyApiListener listener) {
        mExecutor.execute(() -> {
            HttpResult result = post ? GBNetworkManager.instance().post(getUrl(path), params, -1, true)
                    : GBNetworkManager.instance().get(getUrl(path), params);
            JSONObject body = result.getJsonBody();
            JSONObject item = body == null ? null : body.optJSONObject("item");
            if (!result.is2XX() || item == null) {
                fail(type, result, listener);
                return;
            }
            GBGiftDetail gift = new GBGiftDetail(item);
            mMainHandler.post(() -> {
                if (post) {
                    mGiftsCache = null;
                }
                listener.onRequestSuccess(type, gift, true);
            });
        });
    }

    private void fail(GBLoyaltyApiRequestType type, HttpResult result, GBLoyaltyApiListener listener) {
        JSONObject body = result.getJsonBody();
        String message = body == null ? null : LoyaltyApiUtils.retrieveStringValueFromJsonObject(body, "error_description", null);
        GBLog.e(TAG, type.name() + " failed with HTTP " + result.getHTTPCode() + ": " + message);
        boolean gone = result.getHTTPCode() == 410;
        mMainHandler.post(() -> {
            mAddonDeactivated = gone;
            listener.onRequestFailed(type, message);
        });
    }

    private static List<GBBaseModel> filter(List<GBGiftDetail> gifts, boolean onlyValidGifts) {
        List<GBBaseModel> models = new ArrayList<>();
        for (GBGiftDetail gift : gifts) {
            if (!onlyValidGifts || gift.isGiftValid()) {
                models.add(gift);
            }
        }
        return models;
    }

    private static Map<String, String> userParams() {
        Map<String, String> params = new HashMap<>();
        String userId = GBAppUser.instance().getUserId();
        if (userId != null && !userId.isEmpty()) {
            params.put("user_id", userId);
        }
        return params;
    }

    private static String getUrl(String path) {
        return String.format(API_URL, Settings.getWebzineid()) + path;
    }
}
