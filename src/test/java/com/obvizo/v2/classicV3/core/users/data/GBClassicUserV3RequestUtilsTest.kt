/*
 * Checks the account requests end to end through the user and JWT stores. Registering signs the
 * user in, a login yields a valid token and refresh token, and a refresh replaces the refresh
 * token. A wrong password keeps the current token, and an unknown account shows the server's error
 * as a toast. Every dispatch runs to completion inside runBlocking, so each assertion reads state
 * after its action. The @After method resets both stores, so the next test starts signed out.
 */
package com.obvizo.v2.classicV3.core.users.data

import com.obvizo.v2.AppTestRunner
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTActions
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreManagement
import com.obvizo.v2.classicV3.core.users.data.store.Actions
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.data.languages.Languages
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(AppTestRunner::class)
class GBClassicUserV3RequestUtilsTest {

    @After
    fun signOut() = runBlocking {
        UserV3StoreManagement.dispatchSynchAction(Actions.ResetStore())
        JWTStoreManagement.dispatchSynchAction(JWTActions.ClearJWTokenAction())
    }

    @Test
    fun anAccountRegistersLogsInRefreshesItsTokenAndAWrongPasswordIsTold() = runBlocking {
        // nanoTime makes the email unique per run, so registration never meets an existing
        // account.
        val email = "ana${System.nanoTime()}@test.example"
        UserV3StoreManagement.dispatchSynchAction(Actions.Register("Ana", email, "harbour-1", true, false))
        assertEquals(email, UserV3StoreManagement.selectorStore.user!!.email)

        // Clearing the token first makes the login produce new tokens rather than keep the ones
        // from registration.
        JWTStoreManagement.dispatchSynchAction(JWTActions.ClearJWTokenAction())
        UserV3StoreManagement.dispatchSynchAction(Actions.Login(email, "harbour-1", false))
        val token = JWTStoreManagement.selectorStore.token
        val refreshToken = JWTStoreManagement.selectorStore.refreshToken
        assertNotNull(token)
        assertTrue(JWTStoreManagement.selectorStore.isCurrentTokenValid())

        JWTStoreManagement.dispatchSynchAction(JWTActions.RefreshJWTokenAction())
        // A refresh must replace the refresh token, not only the access token.
        assertNotEquals(refreshToken, JWTStoreManagement.selectorStore.refreshToken)
        assertTrue(JWTStoreManagement.selectorStore.isCurrentTokenValid())
        assertEquals(email, UserV3StoreManagement.selectorStore.user!!.email)

        // A wrong password is refused and the session stays; an unknown account gets the server's error told.
        val session = JWTStoreManagement.selectorStore.token
        UserV3StoreManagement.dispatchSynchAction(Actions.Login(email, "harbour-2", false))
        assertEquals(session, JWTStoreManagement.selectorStore.token)
        // The raw login request is sent with the same wrong password to check that the server
        // answers HTTP 401.
        assertEquals(401, GBNetworkManager.instance().postWithJson(GBClassicUserV3RequestUtils.loginUrl,
            GBClassicUserV3RequestUtils.getLoginJsonParams(email, "harbour-2")).httpCode)
        // Prefixing "x" to the email gives an account that was never registered.
        UserV3StoreManagement.dispatchSynchAction(Actions.Login("x$email", "harbour-1", false))
        // The toast is posted to the main looper, so the looper is idled before the toast text is
        // read.
        ShadowLooper.idleMainLooper()
        // The expected text is the language key's value, with the generic error followed by " -
        // 1201" as its fallback.
        assertEquals(Languages.getLanguageByKey("user_error_unknown_user", "${Languages.getSomethingWrongHappened()} - 1201"),
            ShadowToast.getTextOfLatestToast())
    }
}
