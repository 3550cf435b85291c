/*
 * Sends the password change through ClassicUserV3AuthJWTRequests, the authenticated client, to a
 * URL built from the user id, with the old and new passwords as JSON. The store state is not
 * touched. UserV3ApiResponse.respond reports the outcome, showing the server's error on failure.
 */
package com.obvizo.v2.classicV3.core.users.data.store.effects

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.v2.classicV3.core.users.data.GBClassicUserV3RequestUtils
import com.obvizo.v2.classicV3.core.users.data.jwtoken.ClassicUserV3AuthJWTRequests
import com.obvizo.v2.classicV3.core.users.data.store.APIRequestType
import com.obvizo.v2.classicV3.core.users.data.store.Actions
import com.obvizo.v2.classicV3.core.users.data.store.UserInfoState

/**
 * Changes the logged-in user's password (the old one is checked by the server).
 */
class ChangePasswordEffect : BaseSideEffect<Actions.ChangePassword, UserInfoState>() {

    override suspend fun run(action: Actions.ChangePassword, storeState: UserInfoState?): BaseActionStore {
        val result = ClassicUserV3AuthJWTRequests.postWithJson(
            GBClassicUserV3RequestUtils.getChangePasswordUrl(action.userId),
            GBClassicUserV3RequestUtils.getChangePasswordJsonParams(action.oldPassword, action.newPassword)
        )
        // This dispatches OnAPIResponse(ChangePassword, success), which is the only signal the
        // screen gets.
        UserV3ApiResponse.respond(APIRequestType.ChangePassword, result)
        return action
    }
}
