/*
 * Handles GetAnonymousTokenAction. It returns early when the app user is valid, or when the
 * current JWT is still valid and the action is not forced. Otherwise it posts an empty JSON object
 * to the anonymous token endpoint and stores the returned token through SetJWTokenAction, which
 * the store also saves to disk. In every case it returns the original action unchanged.
 */
package com.obvizo.v2.classicV3.core.users.data.jwtoken.store.effects

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTActions
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreManagement
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreState
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.users.data.GBAppUser
import com.obvizo.v2.data.Settings
import org.json.JSONObject

/**
 * Gets a guest's JWT from the user API; a logged-in user's token is never replaced by it.
 */
class GetAnonymousTokenEffect : BaseSideEffect<JWTActions.GetAnonymousTokenAction, JWTStoreState>() {

    private val TAG = "GetAnonymousTokenEffect"

    override suspend fun run(action: JWTActions.GetAnonymousTokenAction, storeState: JWTStoreState?): BaseActionStore {
        if (GBAppUser.instance().isValid) return action
        if (!action.forceRefresh && JWTStoreManagement.selectorStore.isCurrentTokenValid()) return action

        val url = String.format("https://users.example/userapi/v3/front/%s/anonymous/token/", Settings.webzineid)
        val result = GBNetworkManager.instance().postWithJson(url, JSONObject())
        // A non-2XX answer and a body without a token both give an empty token, which leaves the
        // stored token untouched.
        val token = if (result.is2XX()) result.jsonBody.optString("token") else ""
        if (token.isEmpty()) {
            GBLog.w(TAG, "No anonymous token, HTTP code ${result.getHTTPCode()}")
            return action
        }
        JWTStoreManagement.dispatchSynchAction(JWTActions.SetJWTokenAction(token))
        return action
    }
}
