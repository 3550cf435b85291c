/*
 * Holds one payment card's details parsed from a JSON object. Each scalar field is copied with an
 * empty-string default, and the card's available networks are collected into a list.
 */
package com.obvizo.v2.core.users.data;

import com.obvizo.v2.core.common.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GBCustomerCard {

    private String brand;
    private String country;
    private String expMonth;
    private String expYear;
    private String funding;
    private String last4;
    private String threeDSecure;
    private String displayBrand;

    /**
     * Starts empty and stays empty when networks or networks.available is absent or not of the
     * expected JSON type.
     */
    private List<String> available = new ArrayList<String>();

    public GBCustomerCard(JSONObject pJsonCard) {
        brand = Utils.retrieveStringValueFromJsonObject(pJsonCard, "brand", "");
        country = Utils.retrieveStringValueFromJsonObject(pJsonCard, "country", "");
        expMonth = Utils.retrieveStringValueFromJsonObject(pJsonCard, "exp_month", "");
        expYear = Utils.retrieveStringValueFromJsonObject(pJsonCard, "exp_year", "");
        funding = Utils.retrieveStringValueFromJsonObject(pJsonCard, "funding", "");
        last4 = Utils.retrieveStringValueFromJsonObject(pJsonCard, "last4", "");
        threeDSecure = Utils.retrieveStringValueFromJsonObject(pJsonCard, "three_d_secure", "");
        displayBrand = Utils.retrieveStringValueFromJsonObject(pJsonCard, "display_brand", "");

        JSONObject jsonObjectNetwork = pJsonCard.optJSONObject("networks");
        if (jsonObjectNetwork != null){
            JSONArray jsonArrayAvailable = jsonObjectNetwork.optJSONArray("available");
            if (jsonArrayAvailable != null){
                for (int i = 0; i < jsonArrayAvailable.length(); i++) {
                    // Adds one entry per array element in array order, so duplicate network names
                    // are kept.
                    available.add(jsonArrayAvailable.optString(i));
                }
            }
        }
    }
}
