/*
 * Uploads the file with an authenticated multipart post under the form field "picture". On a 2XX
 * answer the returned user, including its new picture, replaces the info in the store. The outcome
 * is reported as UpdateUserPhoto, and the error is shown on failure.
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
 * Uploads the user's new picture; the server answers with the updated user.
 */
class UpdateUserPhotoEffect : BaseSideEffect<Actions.UpdateUserPhoto, UserInfoState>() {

    override suspend fun run(action: Actions.UpdateUserPhoto, storeState: UserInfoState?): BaseActionStore {
        val result = ClassicUserV3AuthJWTRequests.postFile(GBClassicUserV3RequestUtils.setUserPictureUrl, "picture", action.photoFile)
        if (result.is2XX()) {
            // On failure the previous picture stays in the state.
            UserV3StoreManagement.dispatchSynchAction(Actions.UpdateUserInfo(result.jsonBody))
        }
        UserV3ApiResponse.respond(APIRequestType.UpdateUserPhoto, result)
        return action
    }
}
