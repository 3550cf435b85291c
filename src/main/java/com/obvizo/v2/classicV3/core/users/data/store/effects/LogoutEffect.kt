package com.obvizo.v2.classicV3.core.users.data.store.effects

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.v2.classicV3.core.users.data.GBClassicUserV3RequestUtils
import com.obvizo.v2.classicV3.core.users.data.jwtoken.ClassicUserV3AuthJWTRequests
import com.obvizo.v2.classicV3.core.users.data.store.APIRequestType
import com.obvizo.v2.classicV3.core.users.data.store.Actions
import com.obvizo.v2.classicV3.core.users.data.store.UserInfoState
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreManagement
import com.obvizo.v2.core.users.data.GBApiUserHelper
import org.json.JSONObject

/**
 * Ends the session on the server, unregisters the device push token, then logs the user out (UserLoggedOutCoroutine clears the rest).
 */
class LogoutEffect : BaseSideEffect<Actions.Logout, UserInfoState>() {

    override suspend fun run(action: Actions.Logout, storeState: UserInfoState?): BaseActionStore {
        UserV3ApiResponse.deviceToken()?.let { UserV3StoreManagement.dispatchSynchAction(Actions.DeletePushToken(it)) }
        val result = ClassicUserV3AuthJWTRequests.postWithJson(
            GBClassicUserV3RequestUtils.logoutUrl,
            JSONObject().put("refresh_token", JWTStoreManagement.selectorStore.refreshToken)
        )
        // The user is logged out here whatever the server answered (e.g. offline).
        UserV3StoreManagement.dispatchSynchAction(Actions.UpdateUserEventType(GBApiUserHelper.UserEventType.LOGGEDOUT))
        UserV3ApiResponse.respond(APIRequestType.Logout, result, showError = false)
        return action
    }
}
