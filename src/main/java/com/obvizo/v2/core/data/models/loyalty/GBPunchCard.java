package com.obvizo.v2.core.data.models.loyalty;

import org.json.JSONObject;

/**
 * A user's punch card as the loyalty API returns it: {"id": 3, "shop": "…", "punches": 4,
 * "punches_needed": 5, "reward": {…}}. The reward says what the full card gives and which shop QR
 * code punches it.
 */
public class GBPunchCard extends GBBaseModel {

    private final GBReward reward;
    private final String shop;
    private final int punches;
    private final int punchesNeeded;

    public GBPunchCard(JSONObject json) {
        super(json);
        reward = new GBReward(json.optJSONObject("reward"));
        shop = json.optString("shop", "");
        punches = json.optInt("punches", 0);
        punchesNeeded = json.optInt("punches_needed", 0);
    }

    public String getShop() {
        return shop;
    }

    public int getPunches() {
        return punches;
    }

    public int getPunchesNeeded() {
        return punchesNeeded;
    }

    public GBReward getGBReward() {
        return reward;
    }
}
