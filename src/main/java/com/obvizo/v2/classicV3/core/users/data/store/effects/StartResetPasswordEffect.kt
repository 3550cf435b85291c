/*
 * Sends the email to the start-reset endpoint through the unauthenticated client. It changes no
 * state. Its only result is OnAPIResponse(StartResetPassword, success), and the server's error is
 * shown on failure.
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
 * Asks the server to mail a password reset link to the address.
 */
class StartResetPasswordEffect : BaseSideEffect<Actions.StartResetPassword, UserInfoState>() {

    override suspend fun run(action: Actions.StartResetPassword, storeState: UserInfoState?): BaseActionStore {
        val result = GBNetworkManager.instance().postWithJson(
            GBClassicUserV3RequestUtils.startResetPasswordUrl,
            GBClassicUserV3RequestUtils.getStartResetPasswordJsonParams(action.email)
        )
        UserV3ApiResponse.respond(APIRequestType.StartResetPassword, result)
        return action
    }
}
