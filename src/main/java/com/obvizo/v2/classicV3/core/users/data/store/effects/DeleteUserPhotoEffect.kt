/*
 * Removes the picture on the server with an authenticated DELETE. Only a 2XX answer clears the
 * avatar locally through doUpdateAvatar(null), so on failure the old picture stays in the state.
 * The outcome is reported through respond.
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

/**
 * Removes the user's picture.
 */
class DeleteUserPhotoEffect : BaseSideEffect<Actions.DeletePhoto, UserInfoState>() {

    override suspend fun run(action: Actions.DeletePhoto, storeState: UserInfoState?): BaseActionStore {
        val result = ClassicUserV3AuthJWTRequests.delete(GBClassicUserV3RequestUtils.deleteUserPictureUrl)
        if (result.is2XX()) {
            // Only the avatar is changed here, not the whole user from the answer.
            UserV3StoreManagement.dispatchSynchAction(Actions.doUpdateAvatar(null))
        }
        UserV3ApiResponse.respond(APIRequestType.DeleteUserPhoto, result)
        return action
    }
}
