/*
 * Sends a device's push subscription choices to a remote push API. sendPushSettings works on an IO
 * coroutine. It first shows a progress dialog through the app state store and reads the stored
 * device token. It then builds query parameters from the webzine id, the two switch-id lists
 * written as JSON arrays, the token and the user id, and runs a GET with the push API auth
 * headers. The response and the caller's callback go to PushUtils.sendPushSettingsResult on the
 * main dispatcher. With no token, the coroutine dismisses the dialog itself and reports an error.
 */
package com.obvizo.v2.classicV3.core.users.push.data

import android.content.Context

import com.obvizo.v2.CommonConstants
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.data.content.IDataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.geopush.PushAPIUtils
import com.obvizo.v2.core.users.data.GBAppUser
import com.obvizo.v2.data.Settings
import com.obvizo.v2.store.AppStateStoreManagement
import com.obvizo.v2.store.LoadingActions.DismissLoadingAction
import com.obvizo.v2.store.LoadingActions.DisplayLoadingAction
import com.obvizo.v2.store.data.models.LoadingType

import org.json.JSONArray

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PushV3Manager {

    companion object {

        /**
         * Sends the enabled and disabled push switch ids of the device to the push API
         * while a progress dialog is displayed.
         */
        fun sendPushSettings(
            callback: IDataManager.PushSettingsCallback, enabledSwitches: ArrayList<String>,
            disabledSwitches: ArrayList<String>
        ) {
            // A new scope is made for each call and not stored, so the function returns at once
            // and no caller can cancel the request.
            CoroutineScope(Dispatchers.IO).launch {
                AppStateStoreManagement.dispatchSynchAction(
                    DisplayLoadingAction(
                        LoadingType.PROGRESS_DIALOG,
                        Languages.getPullToRefreshLoading()
                    )
                )
                // The !! relies on the "" default passed to getString; the preferences file name
                // is the sandbox prefix joined to the stat preferences name.
                val deviceToken = GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES,
                    Context.MODE_PRIVATE).getString("deviceToken", "")!!

                // No request is sent without a token; the dialog is dismissed here because the
                // result handler will not run, and onError receives the localized error title.
                if (deviceToken.isEmpty()) {
                    AppStateStoreManagement.dispatchSynchAction(DismissLoadingAction())
                    callback.onError(Languages.getErrorTitle())
                    this.cancel()
                    return@launch
                }

                val initialParams = HashMap<String, String>()
                initialParams.put("webzine_id", Settings.getWebzineid())
                // For example, enabledSwitches ["a","b"] becomes the string ["a","b"], and an
                // empty list becomes [].
                initialParams.put("subscribe_ids", JSONArray(enabledSwitches).toString())
                initialParams.put("unsubscribe_ids", JSONArray(disabledSwitches).toString())
                initialParams.put("token", deviceToken)
                initialParams.put("user_id", GBAppUser.instance().getUserId())

                // Runs on the IO dispatcher, so this call does not block the main thread.
                val response = GBNetworkManager.instance()
                    .get(
                        "https://api.push-settings.example/pushapi/subscribeAutoPush/",
                        initialParams,
                        PushAPIUtils.getAuthHeaders(),
                        10000
                    )

                //back to Main Thread
                withContext(Dispatchers.Main) {
                    // Whatever PushUtils does with the response and callback happens on the main
                    // thread.
                    PushUtils.sendPushSettingsResult(response, callback)
                }
            }
        }
    }
}
