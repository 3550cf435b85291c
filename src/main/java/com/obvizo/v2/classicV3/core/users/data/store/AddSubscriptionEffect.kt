/*
 * Writes the state's subscription ids plus the action's single id to the user cache, the same list
 * the reducer's AddSubscription branch builds.
 */
package com.obvizo.v2.classicV3.core.users.data.store

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect

class AddSubscriptionEffect : BaseSideEffect<Actions.AddSubscription, UserInfoState>() {

    override suspend fun run(
        action: Actions.AddSubscription,
        storeState: UserInfoState?
    ): BaseActionStore {

        val tempSubs = storeState?.subscriptions
        // Copying leaves the state's list untouched; an id already present is appended again.
        val subsList = ArrayList(tempSubs!!)
        subsList.add(action.subscriptionId)
        UserV3StoreManagement.mUserInfoCache.saveObject(subsList, UserV3StoreManagement.USER_SUBS_INFO)

        return action
    }
}
