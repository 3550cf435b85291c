/*
 * Checks server-side subscription status around purchases. A freshly registered user is
 * unsubscribed. An unapproved purchase ends FAILED and leaves the status false. An approved one
 * ends SUCCESS and sets is_subscribed on the server and in the user store. purchase drives one
 * flow and returns its first end state, while status reads the server's status endpoint through
 * ClassicUserV3AuthJWTRequests. The @After method clears the user store and the JWT, so the next
 * test starts signed out.
 */
package com.obvizo.v2.classicV3.core.subscriptions.utils

import android.app.Activity
import androidx.lifecycle.Observer
import com.obvizo.v2.AppTestRunner
import com.obvizo.v2.classicV3.core.subscriptions.GBSubscriptionManager
import com.obvizo.v2.classicV3.core.subscriptions.models.PurchaseFlowState
import com.obvizo.v2.classicV3.core.users.data.jwtoken.ClassicUserV3AuthJWTRequests
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTActions
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreManagement
import com.obvizo.v2.classicV3.core.users.data.store.Actions
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.googleplaybilling.standin.PlayBillingStandIn
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLooper

@RunWith(AppTestRunner::class)
class GBSubscriptionsRequestUtilsTest {

    /** The flow's end, as posted (a screen of an earlier test may still observe and reset the state). */
    private fun purchase(activity: Activity): PurchaseFlowState {
        val ends = ArrayList<PurchaseFlowState>()
        // UNKNOWN is skipped, so neither the reset below nor a reset by another observer counts as
        // an end.
        val observer = Observer<PurchaseFlowState> { if (it != PurchaseFlowState.UNKNOWN) ends.add(it) }
        // LiveData hands its current value to a new observer. Setting UNKNOWN first keeps the
        // previous flow's end from being taken as this flow's end.
        GBSubscriptionManager.mOnPurchaseFlowStateLive.value = PurchaseFlowState.UNKNOWN
        GBSubscriptionManager.mOnPurchaseFlowStateLive.observeForever(observer)
        try {
            GBSubscriptionManager.launchPurchaseFlow(activity, "premium_monthly")
            // The loop runs up to 500 rounds with a 20 ms sleep each, about 10 s plus looper time,
            // before failing.
            for (i in 0 until 500) {
                // Posted values reach observers only when the main looper runs, so each round
                // idles it before checking.
                ShadowLooper.idleMainLooper()
                if (ends.isNotEmpty()) return ends[0]
                Thread.sleep(20)
            }
        } finally {
            // finally removes the observer on both return and throw, so later flows do not add to
            // this call's list.
            GBSubscriptionManager.mOnPurchaseFlowStateLive.removeObserver(observer)
        }
        throw AssertionError("the purchase flow did not end")
    }

    private fun status() = runBlocking {
        // This runs the suspend request to completion and returns its JSON body, from which
        // callers read "is_subscribed".
        ClassicUserV3AuthJWTRequests.get(GBSubscriptionsRequestUtils.getSubscriptionStatusUrl(), null).jsonBody
    }

    @After
    fun signOut() = runBlocking {
        UserV3StoreManagement.dispatchSynchAction(Actions.ResetStore())
        JWTStoreManagement.dispatchSynchAction(JWTActions.ClearJWTokenAction())
    }

    @Test
    fun aUserIsSubscribedOnlyOnceAnApprovedPurchaseWasValidated() {
        PlayBillingStandIn.reset()
        runBlocking {
            UserV3StoreManagement.dispatchSynchAction(Actions.ResetStore())
            // System.nanoTime in the email registers a new account on each run, so the server
            // starts with no subscription for it.
            UserV3StoreManagement.dispatchSynchAction(Actions.Register("Bo", "bo${System.nanoTime()}@test.example", "lighthouse-9", true, false))
        }
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The server must report the new account as unsubscribed before any purchase.
        assertFalse(status().getBoolean("is_subscribed"))

        // No approval is queued, so the first flow must end in FAILED.
        assertEquals(PurchaseFlowState.FAILED, purchase(activity))
        assertFalse(status().getBoolean("is_subscribed"))
        // The server and the local store must both still say not subscribed.
        assertFalse(UserV3StoreManagement.selectorStore.isUserSubscribed)

        PlayBillingStandIn.approveNextPurchase("premium_monthly")
        assertEquals(PurchaseFlowState.SUCCESS, purchase(activity))
        assertTrue(status().getBoolean("is_subscribed"))
        assertEquals(listOf("premium_monthly"), UserV3StoreManagement.selectorStore.userSubscriptions)
    }
}
