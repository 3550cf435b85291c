/*
 * Creates the account through the unauthenticated client with email, password, name and the terms
 * flag. As in LoginEffect, success needs both a 2XX answer and startSession finding the tokens and
 * id. The email is used as the login that gets saved.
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
 * Creates the account; the answer opens its session as a login does.
 */
class RegisterEffect : BaseSideEffect<Actions.Register, UserInfoState>() {

    override suspend fun run(action: Actions.Register, storeState: UserInfoState?): BaseActionStore {
        val result = GBNetworkManager.instance().postWithJson(
            GBClassicUserV3RequestUtils.registerUrl,
            GBClassicUserV3RequestUtils.getRegisterJsonParams(action.email, action.password, action.name, null, action.acceptedTerms)
        )
        // Example: a 201 whose body has no token counts as a failure and shows an error, even
        // though the account may exist.
        UserV3ApiResponse.respond(APIRequestType.Register, result, result.is2XX() && UserV3ApiResponse.startSession(result.jsonBody, action.email))
        return action
    }
}
