/*
 * Walks one session through the JWT store's lifecycle. A cleared store refreshed as a guest gets a
 * valid anonymous token with no refresh token. A registered user's request sent with a refused
 * token renews it and succeeds. A refused refresh token logs the user out and clears the refresh
 * token. The steps run in order on shared store state inside runBlocking, so each stage depends on
 * the one before it.
 */
package com.obvizo.v2.classicV3.core.users.data.jwtoken

import com.obvizo.v2.AppTestRunner
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTActions
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreManagement
import com.obvizo.v2.classicV3.core.users.data.store.Actions
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowLooper

@RunWith(AppTestRunner::class)
class SessionV3Test {

    /**
     * This is a getter, so each read takes the store's current selector state.
     */
    private val tokens get() = JWTStoreManagement.selectorStore

    @Test
    fun aGuestGetsAnAnonymousTokenARefusedTokenIsRenewedAndARefusedRefreshEndsTheSession() = runBlocking {
        JWTStoreManagement.dispatchSynchAction(JWTActions.ClearJWTokenAction())
        JWTStoreManagement.dispatchSynchAction(JWTActions.RefreshJWTokenAction())
        assertTrue("a guest holds an anonymous token", tokens.isCurrentTokenValid())
        // An anonymous token comes without a refresh token.
        assertNull(tokens.refreshToken)

        val email = "finn.session@mail.example"
        UserV3StoreManagement.dispatchSynchAction(Actions.Register("Finn", email, "sessionpass1", true, false))
        // The server refuses the token: the request renews it once and is sent again
        JWTStoreManagement.dispatchSynchAction(JWTActions.SetJWTokenAction("stale"))
        // The stored email is overwritten locally first, so the assertion after GetUserDetails
        // shows the details were fetched again from the server.
        UserV3StoreManagement.dispatchSynchAction(Actions.UpdateUserInfo(JSONObject().put("email", "old@mail.example")))
        UserV3StoreManagement.dispatchSynchAction(Actions.GetUserDetails())
        // The request must have replaced the refused token with a renewed one.
        assertNotEquals("stale", tokens.token)
        assertEquals(email, UserV3StoreManagement.selectorStore.user?.email)

        // A refresh the server refuses (4xx) logs out
        JWTStoreManagement.dispatchSynchAction(JWTActions.SetRefreshTokenAction("spent"))
        JWTStoreManagement.dispatchSynchAction(JWTActions.RefreshJWTokenAction())
        // The logout after a refused refresh goes through the main looper, so the loop idles it
        // for up to 20 s; the assertion below catches a timeout.
        val deadline = System.currentTimeMillis() + 20000
        while (UserV3StoreManagement.selectorStore.isLoggedIn == true && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        assertTrue(UserV3StoreManagement.selectorStore.isLoggedIn != true)
        assertNull(tokens.refreshToken)
    }
}
