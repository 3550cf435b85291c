/*
 * Revokes access in order: it resets the JWT token in that token's own store, then dispatches
 * ClearSubscriptions and ClearUser on this store, each synchronously, while the reducer's
 * ResetUserAccess branch swaps in a fresh UserInfoState.
 */
package com.obvizo.v2.classicV3.core.users.data.store

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTActions
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreManagement

class ResetUserAccessEffect : BaseSideEffect<Actions.ResetUserAccess, UserInfoState>() {

    override suspend fun run(
        action: Actions.ResetUserAccess,
        storeState: UserInfoState?
    ): BaseActionStore {

        JWTStoreManagement.dispatchSynchAction(JWTActions.ResetJWTToken())

        UserV3StoreManagement.dispatchSynchAction(Actions.ClearSubscriptions())
        // The saved user goes too, or the next start would restore it.
        UserV3StoreManagement.dispatchSynchAction(Actions.ClearUser())

        return action
    }
}
