/*
 * Overwrites the cached subscription list with a copy of the action's ids, replacing it rather
 * than appending as AddSubscriptions does; the reducer's SetSubscriptions branch puts the same ids
 * in state.
 */
package com.obvizo.v2.classicV3.core.users.data.store

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect

class SetSubscriptionsEffect : BaseSideEffect<Actions.SetSubscriptions, UserInfoState>() {
    override suspend fun run(
        action: Actions.SetSubscriptions,
        storeState: UserInfoState?
    ): BaseActionStore {

        UserV3StoreManagement.mUserInfoCache.saveObject(
            ArrayList(action.subscriptionsIds),
            UserV3StoreManagement.USER_SUBS_INFO
        )

        return action
    }
}
