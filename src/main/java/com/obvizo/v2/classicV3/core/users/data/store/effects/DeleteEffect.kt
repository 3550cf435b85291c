/*
 * Deletes the account with an authenticated DELETE. Only on a 2XX answer does it dispatch the
 * LOGGEDOUT event, the one LogoutEffect also dispatches. The outcome is then reported through
 * respond, with the error shown on failure.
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
 * Deletes the account; once deleted the user is logged out.
 */
class DeleteEffect : BaseSideEffect<Actions.Delete, UserInfoState>() {

    override suspend fun run(action: Actions.Delete, storeState: UserInfoState?): BaseActionStore {
        val result = ClassicUserV3AuthJWTRequests.delete(GBClassicUserV3RequestUtils.deleteUserUrl)
        // On failure the account and session are left as they were.
        if (result.is2XX()) {
            UserV3StoreManagement.dispatchSynchAction(Actions.UpdateUserEventType(GBApiUserHelper.UserEventType.LOGGEDOUT))
        }
        // Coming after the event, this means listeners of OnAPIResponse(Delete, true) already have
        // the logout dispatched.
        UserV3ApiResponse.respond(APIRequestType.Delete, result)
        return action
    }
}
