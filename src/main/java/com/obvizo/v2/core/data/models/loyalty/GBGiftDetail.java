/*
 * Holds one loyalty gift as read from a loyalty API JSON object and decides whether it can still
 * be used. The JSON constructor fills the fields, using -1 for missing integer ids, false for a
 * missing expiry flag and null for missing dates, and wraps the nested reward object in a
 * GBReward. isGiftValid reads the redemption date, expiry flag and reward through the getters, so
 * values changed through the setters also affect the check.
 */
package com.obvizo.v2.core.data.models.loyalty;

import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.loyalty.data.LoyaltyApiUtils;

import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class GBGiftDetail extends GBBaseModel {

    private String          redeemedOn;
    private String          rewardedOn;
    private int             webzineId;
    private int             id;
    private boolean         hasExpired      = false;
    private int             userId;
    private GBReward        reward;

    public GBGiftDetail() {

    }

    public GBGiftDetail(JSONObject giftDetailJson) {
        super(giftDetailJson);

        // A null object leaves every field at its Java default (ids 0, not -1) and reward null.
        if (giftDetailJson != null) {
            redeemedOn = LoyaltyApiUtils.retrieveStringValueFromJsonObject(giftDetailJson, "redeemed_on", null);
            rewardedOn = LoyaltyApiUtils.retrieveStringValueFromJsonObject(giftDetailJson, "rewarded_on", null);
            webzineId = giftDetailJson.optInt("webzine_id", -1);
            id = giftDetailJson.optInt("id", -1);
            hasExpired = giftDetailJson.optBoolean("has_expired", false);
            userId = giftDetailJson.optInt("user_id", -1);
            // The reward is built even when the key is absent, since optJSONObject then passes
            // null to GBReward.
            reward = new GBReward(giftDetailJson.optJSONObject("reward"));
        }
    }

    public String getRedeemedOn() {
        return redeemedOn;
    }

    public void setRedeemedOn(String redeemedOn) {
        this.redeemedOn = redeemedOn;
    }

    public String getRewardedOn() {
        return rewardedOn;
    }

    public void setRewardedOn(String rewardedOn) {
        this.rewardedOn = rewardedOn;
    }

    public int getWebzineId() {
        return webzineId;
    }

    public void setWebzineId(int webzineId) {
        this.webzineId = webzineId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isHasExpired() {
        return hasExpired;
    }

    public void setHasExpired(boolean hasExpired) {
        this.hasExpired = hasExpired;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public GBReward getReward() {
        return reward;
    }

    public void setReward(GBReward reward) {
        this.reward = reward;
    }

    /**
     * A redeemed date or the expired flag makes any gift invalid. A happy hour gift is valid only
     * while the current time falls inside at least one of its time frames. Every other reward type
     * is valid.
     */
    public boolean isGiftValid() {
        if (Utils.isStringValid(getRedeemedOn()) || isHasExpired()) {
            return false;
        }

        if (getReward().getType() == GBReward.GBRewardType.HAPPY_HOUR_GIFT) {
            List<GBReward.HappyHourRewardTimeFrame> listHappyHourRewardTimeFrames = getReward().getListHappyHourRewardTimeFrames();

            if (listHappyHourRewardTimeFrames == null || listHappyHourRewardTimeFrames.isEmpty()) {
                return false;
            }

            // One Calendar for the current time is shared by the loop, so every frame is tested
            // against the same instant; with two frames where only the second matches, the loop
            // returns true on the second.
            Calendar calendar = Calendar.getInstance();

            for (GBReward.HappyHourRewardTimeFrame timeFrame : listHappyHourRewardTimeFrames) {
                if (timeFrame.isOnTimeFrame(calendar)) {
                    return true;
                }
            }

            return false;
        }

        return true;
    }
}
