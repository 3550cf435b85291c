package com.obvizo.v2.classicV3.core.users.data.store

import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTActions
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreManagement
import kotlinx.coroutines.CoroutineScope

/**
 * Run when the user event becomes LOGGEDOUT (logout or account deletion): the user, its
 * subscriptions and its tokens are cleared, and an anonymous token is fetched for the guest.
 */
class UserLoggedOutCoroutine : suspend CoroutineScope.() -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        UserV3StoreManagement.dispatchSynchAction(Actions.ClearUser())
        UserV3StoreManagement.dispatchSynchAction(Actions.ClearSubscriptions())
        JWTStoreManagement.dispatchSynchAction(JWTActions.ClearJWTokenAction())
        JWTStoreManagement.dispatchSynchAction(JWTActions.GetAnonymousTokenAction(true))
    }
}
