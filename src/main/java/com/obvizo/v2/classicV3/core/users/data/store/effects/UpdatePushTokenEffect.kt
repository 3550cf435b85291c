/*
 * Registers the push token with the enabled flag true on the endpoint DeletePushTokenEffect uses
 * with false. UserV3ApiResponse.startSession dispatches it after a login or sign-up when a device
 * token is saved. Failures are not shown to the user.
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
 * Registers the device's push token as a communication mean of the user.
 */
class UpdatePushTokenEffect : BaseSideEffect<Actions.UpdatePushToken, UserInfoState>() {

    override suspend fun run(action: Actions.UpdatePushToken, storeState: UserInfoState?): BaseActionStore {
        val result = ClassicUserV3AuthJWTRequests.postWithJson(
            GBClassicUserV3RequestUtils.addCommunicationMeanUrl,
            GBClassicUserV3RequestUtils.getAddTokenJsonParams(PUSH_COMMUNICATION, action.pushToken, true)
        )
        // A failure still dispatches OnAPIResponse(UpdatePushToken, false).
        UserV3ApiResponse.respond(APIRequestType.UpdatePushToken, result, showError = false)
        return action
    }
}
