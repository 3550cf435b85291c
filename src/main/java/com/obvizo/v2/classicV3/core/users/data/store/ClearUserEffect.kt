/*
 * Wipes the stored user: it overwrites the cached user file with empty text and resets the shared
 * GBAppUser, while the reducer's ClearUser branch sets the state's user to null; subscriptions are
 * not touched here.
 */
package com.obvizo.v2.classicV3.core.users.data.store

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.v2.core.users.data.GBAppUser

class ClearUserEffect : BaseSideEffect<Actions.ClearUser, UserInfoState>() {

    override suspend fun run(
        action: Actions.ClearUser,
        storeState: UserInfoState?
    ): BaseActionStore {
        //Reset the cache user file.
        UserV3StoreManagement.mUserInfoCache.saveText(
            "",
            UserV3StoreManagement.USERV3_INFO
        )
        //Reset the App user.
        GBAppUser.instance().resetUser()
        //Return the action.
        return action
    }
}
