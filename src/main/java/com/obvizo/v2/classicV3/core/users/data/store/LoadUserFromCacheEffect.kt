/*
 * Restores the previous session at start-up. The user JSON saved in the cache is parsed into a
 * GBClassicUserV3. When its id is valid, the user is re-dispatched through InitializeUser, whose
 * effect saves the JSON again and refreshes GBAppUser, and then a LOGGEDIN event follows. The
 * subscriptions cache is loaded and the token is checked whether or not a user was found.
 */
package com.obvizo.v2.classicV3.core.users.data.store

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTActions
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreManagement
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.users.data.GBApiUserHelper
import com.obvizo.v2.core.users.data.userv3.GBClassicUserV3
import org.json.JSONObject

/**
 * Restores at start the user saved by the last session and its subscriptions, then makes sure the
 * JWT store holds a valid token (refreshed for the user, anonymous otherwise).
 */
class LoadUserFromCacheEffect : BaseSideEffect<Actions.LoadUserFromCache, UserInfoState>() {

    private val TAG = "LoadUserFromCacheEffect"

    override suspend fun run(action: Actions.LoadUserFromCache, storeState: UserInfoState?): BaseActionStore {
        try {
            val userText = UserV3StoreManagement.mUserInfoCache.getText(UserV3StoreManagement.USERV3_INFO, false)
            if (Utils.isStringValid(userText)) {
                // The !! relies on the isStringValid check above, and a malformed text makes
                // JSONObject throw into the catch below.
                val user = GBClassicUserV3(JSONObject(userText!!))
                // A cached entry without a valid id is ignored, so the state stays logged out.
                if (Utils.isStringValid(user.id)) {
                    // The user is dispatched before the LOGGEDIN event, so the event follows the
                    // user being set.
                    UserV3StoreManagement.dispatchSynchAction(Actions.InitializeUser(user))
                    UserV3StoreManagement.dispatchSynchAction(Actions.UpdateUserEventType(GBApiUserHelper.UserEventType.LOGGEDIN))
                }
            }
        } catch (e: Exception) {
            // Any failure here only logs, and start-up goes on as logged out.
            GBLog.e(TAG, "Error while loading the user from cache", e)
        }
        // This is outside the try, so it runs even when no user was restored or parsing failed.
        UserV3StoreManagement.dispatchSynchAction(Actions.LoadSubscriptionsCache())

        // A token that is still valid is kept, and only an invalid one triggers a refresh.
        if (!JWTStoreManagement.selectorStore.isCurrentTokenValid()) {
            JWTStoreManagement.dispatchSynchAction(JWTActions.RefreshJWTokenAction())
        }
        return action
    }
}
