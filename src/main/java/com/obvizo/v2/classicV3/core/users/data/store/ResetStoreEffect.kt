package com.obvizo.v2.classicV3.core.users.data.store

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.v2.core.users.data.GBAppUser

/**
 * The store went back to an empty state: the saved user and subscriptions go too.
 */
class ResetStoreEffect : BaseSideEffect<Actions.ResetStore, UserInfoState>() {

    override suspend fun run(action: Actions.ResetStore, storeState: UserInfoState?): BaseActionStore {
        UserV3StoreManagement.mUserInfoCache.saveText("", UserV3StoreManagement.USERV3_INFO)
        UserV3StoreManagement.mUserInfoCache.saveObject(ArrayList<String>(), UserV3StoreManagement.USER_SUBS_INFO)
        GBAppUser.instance().resetUser()
        return action
    }
}
