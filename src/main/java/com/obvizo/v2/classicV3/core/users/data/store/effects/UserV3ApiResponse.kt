package com.obvizo.v2.classicV3.core.users.data.store.effects

import android.content.Context
import com.obvizo.v2.CommonConstants
import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.core.users.data.GBClassicUserV3ResponseUtils
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTActions
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreManagement
import com.obvizo.v2.classicV3.core.users.data.store.APIRequestType
import com.obvizo.v2.classicV3.core.users.data.store.Actions
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.core.common.utils.network.HttpResult
import com.obvizo.v2.core.users.data.GBApiUserHelper
import com.obvizo.v2.core.users.data.userv3.GBClassicUserV3
import org.json.JSONObject

/**
 * What the user API effects share: the answer dispatched as Actions.OnAPIResponse (with the
 * server's error shown on failure), and the session a login or sign-up opens.
 */
internal object UserV3ApiResponse {

    private const val ERROR_CODE = "error_code"

    /**
     * Dispatches the outcome of a request; a failed one shows the server's error (or the generic
     * one when the answer holds none) unless showError is false. Returns whether it succeeded.
     */
    suspend fun respond(type: APIRequestType, result: HttpResult, success: Boolean = result.is2XX(), showError: Boolean = true): Boolean {
        if (!success && showError) {
            val body = result.jsonBody
            GBClassicUserV3ResponseUtils.showMessage(
                GBClassicUserV3ResponseUtils.createLocalizedErrorMessage(if (body.has(ERROR_CODE)) body else null)
            )
        }
        UserV3StoreManagement.dispatchSynchAction(Actions.OnAPIResponse(type, success))
        return success
    }

    /**
     * Opens the session of the user a login or sign-up answered with (its tokens and fields);
     * false when the answer lacks them.
     */
    suspend fun startSession(json: JSONObject, login: String): Boolean {
        if (!json.has("token") || !json.has("refresh_token") || !json.has("id")) {
            return false
        }
        JWTStoreManagement.dispatchSynchAction(JWTActions.SetJWTokenAction(json.optString("token")))
        JWTStoreManagement.dispatchSynchAction(JWTActions.SetRefreshTokenAction(json.optString("refresh_token")))
        UserV3StoreManagement.dispatchSynchAction(Actions.InitializeUser(GBClassicUserV3(json)))
        UserV3StoreManagement.dispatchSynchAction(Actions.UpdateUserHasSkippedLogin(false))
        UserV3StoreManagement.dispatchSynchAction(Actions.UpdateUserEventType(GBApiUserHelper.UserEventType.LOGGEDIN))
        GBApiUserHelper.setLastValidLogin(login)
        GBApiUserHelper.setLastRefreshUserTimeToNow()
        deviceToken()?.let { UserV3StoreManagement.dispatchSynchAction(Actions.UpdatePushToken(it)) }
        return true
    }

    /** The device's push token, as the push registration saved it; null when there is none. */
    fun deviceToken(): String? {
        return GBApplication.getAppContext()
            .getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE)
            .getString("deviceToken", null)?.ifEmpty { null }
    }
}

/** Communication type of a device push token. */
internal const val PUSH_COMMUNICATION = "push"
