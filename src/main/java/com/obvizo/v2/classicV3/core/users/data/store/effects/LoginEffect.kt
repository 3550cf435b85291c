/*
 * Logs in through the plain GBNetworkManager, because no token exists yet. The outcome reported to
 * respond is true only when the answer is 2XX and startSession found token, refresh_token and id.
 * The typed login is what gets saved as the last valid login.
 */
package com.obvizo.v2.classicV3.core.users.data.store.effects

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.v2.classicV3.core.users.data.GBClassicUserV3RequestUtils
import com.obvizo.v2.classicV3.core.users.data.store.APIRequestType
import com.obvizo.v2.classicV3.core.users.data.store.Actions
import com.obvizo.v2.classicV3.core.users.data.store.UserInfoState
import com.obvizo.v2.core.common.utils.network.GBNetworkManager

/**
 * Logs in with email and password; the answer opens the session (tokens and user).
 */
class LoginEffect : BaseSideEffect<Actions.Login, UserInfoState>() {

    override suspend fun run(action: Actions.Login, storeState: UserInfoState?): BaseActionStore {
        val result = GBNetworkManager.instance().postWithJson(
            GBClassicUserV3RequestUtils.loginUrl,
            GBClassicUserV3RequestUtils.getLoginJsonParams(action.login, action.password)
        )
        // The && skips startSession on a non-2XX answer. Example: a 200 without refresh_token
        // gives false, so the error is shown, and since that body lacks error_code it is the
        // generic error.
        UserV3ApiResponse.respond(APIRequestType.Login, result, result.is2XX() && UserV3ApiResponse.startSession(result.jsonBody, action.login))
        return action
    }
}
