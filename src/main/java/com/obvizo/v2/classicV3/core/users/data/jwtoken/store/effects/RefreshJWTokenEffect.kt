/*
 * Refreshes the JWT session when a RefreshJWTokenAction runs. For a valid logged-in user, it posts
 * the stored refresh token to the server and writes the returned token pair, plus user data when
 * present, back through the store managers. Otherwise it requests an anonymous token. Any request
 * or parsing failure goes to handleError, which logs the user out unless the device is offline,
 * the error is not a 4xx, and keeping the session offline is enabled.
 */
package com.obvizo.v2.classicV3.core.users.data.jwtoken.store.effects

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.v2.classicV3.core.users.data.ClassicUserAuthenticationManager
import com.obvizo.v2.classicV3.core.users.data.GBClassicUserV3RequestUtils
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTActions.ClearJWTokenAction
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTActions.GetAnonymousTokenAction
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTActions.RefreshJWTokenAction
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTActions.SetJWTokenAction
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTActions.SetRefreshTokenAction
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreManagement
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreState
import com.obvizo.v2.classicV3.core.users.data.store.Actions.InitializeUser
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.common.utils.network.HttpResult
import com.obvizo.v2.core.users.data.GBAppUser
import com.obvizo.v2.core.users.data.userv3.GBClassicUserV3
import com.obvizo.v2.data.Settings
import com.obvizo.v2.modules.externalStats.ExternalStatsModuleManager
import com.obvizo.v2.modules.externalStats.interfaces.IExternalStatsModuleInterface

import org.json.JSONObject

class RefreshJWTokenEffect : BaseSideEffect<RefreshJWTokenAction, JWTStoreState>() {

    private val TAG = "RefreshWTokenEffect"

    private val TOKEN = "token"
    private val REFRESH_TOKEN = "refresh_token"

    /**
     * The action is returned unchanged whatever the outcome, since all results are applied through
     * dispatched actions.
     */
    override suspend fun run(action: RefreshJWTokenAction, storeState: JWTStoreState): BaseActionStore {
        if(GBAppUser.instance().isValid)
            refreshLoggedUserToken(storeState)
        else //User not logged in: fetch an anonymous token instead.
            JWTStoreManagement.dispatchSynchAction(GetAnonymousTokenAction(false))
        return action
    }

    private suspend fun refreshLoggedUserToken(storeState: JWTStoreState?){
        val result: HttpResult
        try {
            // If building the parameters or sending the request throws, the catch below handles it
            // as a failure with code 0.
            result = GBNetworkManager.instance().postWithJson(GBClassicUserV3RequestUtils.refreshTokenUrl, GBClassicUserV3RequestUtils.getRefreshTokenJsonParams(storeState?.refreshToken, GBAppUser.instance().userId.toInt()))
            if (!result.is2XX()) {
                GBLog.w(TAG, "Impossible to doRefreshTokenSync")
                // The HTTP status is passed on so that handleError can tell client errors from
                // other failures.
                handleError(result.getHTTPCode())
                return
            }
        } catch (e: Exception) {
            GBLog.e(TAG, "Error while doRefreshTokenSync ", e)
            handleError()
            return
        }

        try {
            val json = JSONObject(Utils.getTextFromStream(result.downloadStream))

            // Both keys are required. A response missing either one skips this block and reaches
            // the handleError call at the end. The access token is set before the refresh token.
            if (json.has(TOKEN) && json.has(REFRESH_TOKEN)) {
                JWTStoreManagement.dispatchSynchAction(SetJWTokenAction(json.optString(TOKEN)))
                JWTStoreManagement.dispatchSynchAction(SetRefreshTokenAction(json.optString(REFRESH_TOKEN)))
                // The user record is reinitialised only when the response also carries user
                // fields, detected by an "id" key.
                if (json.has("id")) {
                    UserV3StoreManagement.dispatchSynchAction(InitializeUser(GBClassicUserV3(json)))
                }
                return
            }
        } catch (e: Exception) {
            GBLog.e(TAG, "error while parsing json while doRefreshTokenSync", e)
        }

        // Reached when a key is missing or the body is not valid JSON.
        handleError()
    }

    private suspend fun handleError(errorCode : Int = 0){
        // Examples: offline with code 0 or 503 keeps the session if the setting allows it; offline
        // with 401, or any failure while online, logs out.
        if (!GBNetworkManager.instance().hasNetwork() && (errorCode < 400 || errorCode >= 500)) { // offline and not a client error: keep the session if configured
            if (!Settings.getGbsettingsLoginKeepSessionOffline()) {
                logoutUser()
            }
            return
        }
        logoutUser()
    }

    private suspend fun logoutUser(){
        // Tokens are cleared before the unauthorized handler and logout tracking run.
        JWTStoreManagement.dispatchSynchAction(ClearJWTokenAction())

        ClassicUserAuthenticationManager.handleUserUnauthorized()

        if (ExternalStatsModuleManager.isModuleActivated()) {
            (ExternalStatsModuleManager.getBridgeImplementation() as IExternalStatsModuleInterface).trackLogout()
        }
    }

}
