/*
 * Saves the state's subscription ids followed by every id in the action to the user cache,
 * matching the reducer's AddSubscriptions branch; for example, [a] plus [b, c] saves [a, b, c].
 */
package com.obvizo.v2.classicV3.core.users.data.store

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect

class AddSubscriptionsEffect : BaseSideEffect<Actions.AddSubscriptions, UserInfoState>() {
    override suspend fun run(
        action: Actions.AddSubscriptions,
        storeState: UserInfoState?
    ): BaseActionStore {

        val tempSubs = storeState?.subscriptions
        val subsList = ArrayList(tempSubs!!)
        subsList!!.addAll(action.subscriptionsIds)
        UserV3StoreManagement.mUserInfoCache.saveObject(subsList, UserV3StoreManagement.USER_SUBS_INFO)

        return action
    }
}
