/*
 * Restores subscriptions by reading the saved list from the user cache and dispatching it as
 * AddSubscriptions. That action appends the list to whatever state already holds and rewrites the
 * cache. If reading or casting fails, the error is logged and ClearSubscriptions is dispatched
 * instead.
 */
package com.obvizo.v2.classicV3.core.users.data.store

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.redux.BaseStoreManagement
import com.obvizo.v2.core.common.utils.GBLog

class LoadSubscriptionsCacheEffect : BaseSideEffect<Actions.LoadSubscriptionsCache, UserInfoState>() {

    override suspend fun run(
        action: Actions.LoadSubscriptionsCache,
        storeState: UserInfoState?
    ): BaseActionStore {

        try {
            // A null or non-ArrayList result makes this cast throw, which lands in the catch; the
            // element types are not checked.
            val tempSubs = UserV3StoreManagement.mUserInfoCache.getObject(UserV3StoreManagement.USER_SUBS_INFO) as ArrayList<String>
            val addSubscriptionAction = Actions.AddSubscriptions(subscriptionsIds = tempSubs)
            UserV3StoreManagement.dispatchSynchAction(addSubscriptionAction)
        } catch (e: Exception) {
            GBLog.e(BaseStoreManagement.TAG, "Error while loading gb subscriptions from cache")
            val clearSubscriptionAction = Actions.ClearSubscriptions()
            UserV3StoreManagement.dispatchSynchAction(clearSubscriptionAction)
        }

        return action
    }
}
