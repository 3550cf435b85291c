package com.obvizo.v2.core.data.models.loyalty;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * Base of the loyalty API's models (punch cards, gifts). Serializable, so they travel in intents
 * and broadcasts; each subclass reads its own fields from the JSON the API returned.
 */
public abstract class GBBaseModel implements Serializable {

    protected GBBaseModel() {
    }

    protected GBBaseModel(JSONObject json) {
        this();
    }
}
