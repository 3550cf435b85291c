package com.obvizo.v2.classicV3.core.users.data.store

import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTActions
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreManagement
import kotlinx.coroutines.CoroutineScope

/**
 * The work run when the user event becomes LOGGEDOUT (logout or account deletion): the user, its
 * subscriptions and its tokens are cleared, and an anonymous token is fetched for the guest.
 */
@Suppress("FunctionName")
fun UserLoggedOutCoroutine(): suspend CoroutineScope.() -> Unit = {
    UserV3StoreManagement.dispatchSynchAction(Actions.ClearUser())
    UserV3StoreManagement.dispatchSynchAction(Actions.ClearSubscriptions())
    JWTStoreManagement.dispatchSynchAction(JWTActions.ClearJWTokenAction())
    JWTStoreManagement.dispatchSynchAction(JWTActions.GetAnonymousTokenAction(true))
}
