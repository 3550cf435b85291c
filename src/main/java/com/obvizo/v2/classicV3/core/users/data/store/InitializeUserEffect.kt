package com.obvizo.v2.classicV3.core.users.data.store

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.v2.core.users.data.GBAppUser

/**
 * Keeps the user the store was initialized with: saved to the user cache (LoadUserFromCache reads
 * it back at the next start) and handed to GBAppUser.
 */
class InitializeUserEffect : BaseSideEffect<Actions.InitializeUser, UserInfoState>() {

    override suspend fun run(action: Actions.InitializeUser, storeState: UserInfoState?): BaseActionStore {
        val userJson = action.user?.jsonObject ?: return action
        UserV3StoreManagement.mUserInfoCache.saveText(userJson.toString(), UserV3StoreManagement.USERV3_INFO)
        GBAppUser.instance().refreshAppUserFromClassicUserV3(action.user)
        return action
    }
}
