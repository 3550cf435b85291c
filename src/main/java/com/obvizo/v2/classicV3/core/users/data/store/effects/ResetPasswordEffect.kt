/*
 * Posts the new password with the token of the reset link to a URL built from the user id. It uses
 * the unauthenticated client, and no session is opened here. Only the OnAPIResponse(ResetPassword,
 * success) outcome reaches the store, and the server's error is shown on failure.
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
 * Sets a new password with the token of the reset link.
 */
class ResetPasswordEffect : BaseSideEffect<Actions.ResetPassword, UserInfoState>() {

    override suspend fun run(action: Actions.ResetPassword, storeState: UserInfoState?): BaseActionStore {
        val result = GBNetworkManager.instance().postWithJson(
            GBClassicUserV3RequestUtils.getResetPasswordUrl(action.userId),
            GBClassicUserV3RequestUtils.getResetPasswordJsonParams(action.jwt, action.password)
        )
        UserV3ApiResponse.respond(APIRequestType.ResetPassword, result)
        return action
    }
}
