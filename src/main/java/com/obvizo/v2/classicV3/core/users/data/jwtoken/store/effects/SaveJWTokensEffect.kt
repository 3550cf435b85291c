/*
 * Effect for the set, clear and reset token actions. It ignores both arguments, writes the store's
 * current state to disk and returns the action.
 */
package com.obvizo.v2.classicV3.core.users.data.jwtoken.store.effects

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreManagement
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreState

/** Saves the tokens as the action left them. */
class SaveJWTokensEffect : BaseSideEffect<BaseActionStore, JWTStoreState>() {

    override suspend fun run(action: BaseActionStore, storeState: JWTStoreState?): BaseActionStore {
        JWTStoreManagement.saveTokens()
        return action
    }
}
