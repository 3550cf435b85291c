/*
 * Builds the endpoint URLs and JSON request bodies for subscription server calls: validating a
 * purchase, checking whether purchases can be restored, transferring them, logging in anonymously
 * in bulk, and reading the current user's status. Every URL inserts the webzine id from Settings,
 * and the status URL also inserts the current app user's id, so both must be set before these are
 * called. Each body builder wraps a list of purchase tokens in a purchase_ids array.
 */
package com.obvizo.v2.classicV3.core.subscriptions.utils

import com.obvizo.v2.classicV3.core.subscriptions.models.GBPurchase
import com.obvizo.v2.core.users.data.GBAppUser
import com.obvizo.v2.data.Settings
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object GBSubscriptionsRequestUtils {

    fun acknowledgePurchaseUrl(): String {
        return ("https://subscriptions.backend.example/userapi/v3/front/%s/restricted/validate/android/").format(Settings.getWebzineid())
    }

    fun isRestorableUrl(): String {
        return ("https://subscriptions.backend.example/userapi/v3/front/%s/restricted/is_restorable/").format(Settings.getWebzineid())
    }

    /**
     * Sends only each purchase's token, not the whole purchase; an empty list yields an empty
     * purchase_ids array, and a JSONException is swallowed, leaving an object that may lack
     * purchase_ids.
     */
    fun getIsRestorableParams(purchaseList: ArrayList<GBPurchase>): JSONObject {
        val params = JSONObject()
        val lightPurchaseList = JSONArray()
        try {
            for (purchaseItem in purchaseList) {
                lightPurchaseList.put(purchaseItem.purchaseToken)
            }
            params.put("purchase_ids", lightPurchaseList)
        } catch (e: JSONException) {
        }
        return params
    }

    fun subscriptionTransferUrl(): String {
        return String.format("https://subscriptions.backend.example/userapi/v3/front/%s/restricted/transfer/android/", Settings.getWebzineid())
    }

    /**
     * Unlike the other two builders, takes token strings directly, so callers must extract the
     * tokens themselves.
     */
    fun getSubscriptionTransferParams(purchaseList: ArrayList<String?>): JSONObject {
        val params = JSONObject()
        val lightPurchaseList = JSONArray()
        try {
            for (purchaseItem in purchaseList) {
                lightPurchaseList.put(purchaseItem)
            }
            params.put("purchase_ids", lightPurchaseList)
        } catch (e: JSONException) {
        }
        return params
    }

    fun bulkLoginUrl(): String {
        // The only anonymous path here; every other URL sits under restricted.
        return String.format("https://subscriptions.backend.example/userapi/v3/front/%s/anonymous/bulk/login/", Settings.getWebzineid())
    }

    /*  {
     *      "purchase_ids": [purchaseToken_1, purchaseToken_2, ...]
     *  }
     */
    fun getBulkLoginParams(purchaseList: ArrayList<GBPurchase>): JSONObject {
        val params = JSONObject()
        val lightPurchaseList = JSONArray()
        try {
            for (purchaseItem in purchaseList) {
                lightPurchaseList.put(purchaseItem.purchaseToken)
            }
            params.put("purchase_ids", lightPurchaseList)
        } catch (e: JSONException) {
        }
        return params
    }

    fun getSubscriptionStatusUrl(): String {
        // The user id is read at call time, so the URL follows whichever user is current.
        return String.format("https://subscriptions.backend.example/userapi/v3/front/%s/restricted/%s/status/", Settings.getWebzineid(), GBAppUser.instance().userId)
    }
}
