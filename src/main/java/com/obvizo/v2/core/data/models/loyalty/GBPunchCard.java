package com.obvizo.v2.core.data.models.loyalty;

import org.json.JSONObject;

/**
 * A user's punch card as the loyalty API returns it: {"id": 3, "punches": 4, "reward": {…}}. The
 * reward says what the full card gives and which shop QR code punches it.
 */
public class GBPunchCard extends GBBaseModel {

    private final GBReward reward;

    public GBPunchCard(JSONObject json) {
        super(json);
        reward = new GBReward(json.optJSONObject("reward"));
    }

    public GBReward getGBReward() {
        return reward;
    }
}
