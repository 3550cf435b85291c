/*
 * Disables the push token by posting to the same communication-mean endpoint that
 * UpdatePushTokenEffect uses, with the enabled flag false instead of true. LogoutEffect dispatches
 * it before its own logout request, while the session's token still authenticates the call.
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
 * Disables the device's push token for the user (before logout).
 */
class DeletePushTokenEffect : BaseSideEffect<Actions.DeletePushToken, UserInfoState>() {

    override suspend fun run(action: Actions.DeletePushToken, storeState: UserInfoState?): BaseActionStore {
        val result = ClassicUserV3AuthJWTRequests.postWithJson(
            GBClassicUserV3RequestUtils.addCommunicationMeanUrl,
            GBClassicUserV3RequestUtils.getAddTokenJsonParams(PUSH_COMMUNICATION, action.pushToken, false)
        )
        // With showError false, a failure is reported to the store but not shown.
        UserV3ApiResponse.respond(APIRequestType.DeletePushToken, result, showError = false)
        return action
    }
}
