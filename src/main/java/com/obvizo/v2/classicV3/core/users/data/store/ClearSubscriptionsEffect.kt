/*
 * Empties the cached subscription list only when the action's shouldClearCache flag is set; the
 * reducer's ClearSubscriptions branch empties the list in state regardless of the flag.
 */
package com.obvizo.v2.classicV3.core.users.data.store

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect

class ClearSubscriptionsEffect : BaseSideEffect<Actions.ClearSubscriptions, UserInfoState>() {
    override suspend fun run(
        action: Actions.ClearSubscriptions,
        storeState: UserInfoState?
    ): BaseActionStore {

        // Otherwise the old ids stay on disk for LoadSubscriptionsCacheEffect to read back.
        if(action.shouldClearCache){
            UserV3StoreManagement.mUserInfoCache.saveObject(
                ArrayList<String>(),
                UserV3StoreManagement.USER_SUBS_INFO
            )
        }

        return action
    }
}
