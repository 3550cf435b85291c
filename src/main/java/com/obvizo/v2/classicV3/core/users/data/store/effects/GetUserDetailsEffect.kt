/*
 * Fetches the current user with an authenticated GET. On a 2XX answer the JSON body replaces the
 * user info in the store, and the last-refresh time is stamped. The resulting
 * OnAPIResponse(GetUserDetails, success) is what
 * UserV3AppStoreSelector.onGetUserDetailsResponseDispatched emits.
 */
package com.obvizo.v2.classicV3.core.users.data.store.effects

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.v2.classicV3.core.users.data.GBClassicUserV3RequestUtils
import com.obvizo.v2.classicV3.core.users.data.jwtoken.ClassicUserV3AuthJWTRequests
import com.obvizo.v2.classicV3.core.users.data.store.APIRequestType
import com.obvizo.v2.classicV3.core.users.data.store.Actions
import com.obvizo.v2.classicV3.core.users.data.store.UserInfoState
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.core.users.data.GBApiUserHelper

/**
 * Reads the user's latest details from the server.
 */
class GetUserDetailsEffect : BaseSideEffect<Actions.GetUserDetails, UserInfoState>() {

    override suspend fun run(action: Actions.GetUserDetails, storeState: UserInfoState?): BaseActionStore {
        val result = ClassicUserV3AuthJWTRequests.get(GBClassicUserV3RequestUtils.getUserUrl, null)
        if (result.is2XX()) {
            UserV3StoreManagement.dispatchSynchAction(Actions.UpdateUserInfo(result.jsonBody))
            // The time is stamped only on success, so a failed refresh keeps the previous time.
            GBApiUserHelper.setLastRefreshUserTimeToNow()
        }
        // A background refresh: a failure is not shown.
        UserV3ApiResponse.respond(APIRequestType.GetUserDetails, result, showError = false)
        return action
    }
}
