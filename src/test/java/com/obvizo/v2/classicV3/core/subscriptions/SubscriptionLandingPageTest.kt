/*
 * Checks the subscription landing page. It lists two products with a formatted price and trial
 * text. Tapping buy without an approved purchase ends in FAILED, leaving the user unsubscribed and
 * the page open. After PlayBillingStandIn.approveNextPurchase, the same tap ends in SUCCESS,
 * subscribes the user and finishes the page. A forever observer on mOnPurchaseFlowStateLive
 * collects every flow state in order, so the waits look for a state anywhere in the list rather
 * than at the latest value.
 */
package com.obvizo.v2.classicV3.core.subscriptions

import android.content.Intent
import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.v2.AppTestRunner
import com.obvizo.v2.classicV3.R
import com.obvizo.v2.classicV3.core.subscriptions.models.PurchaseFlowState
import com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.activities.SubscriptionLandingPageActivity
import com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.views.ProductSubscriptionView
import com.obvizo.v2.classicV3.core.users.data.ClassicUserAuthenticationManager
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreManagement
import com.obvizo.v2.googleplaybilling.standin.PlayBillingStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import com.obvizo.v2.Await.idleUntil

@RunWith(AppTestRunner::class)
class SubscriptionLandingPageTest {

    @Test
    fun theProductsShowTheirPriceAndAPurchaseEndsUnpaidUntilATestApprovesIt() {
        PlayBillingStandIn.reset()
        idleUntil("the app info loads") { ClassicAppInfoStoreManagement.selectorStore.stateData?.appInfo != null }
        ClassicUserAuthenticationManager.doCreate("Ann", "ann.landing@mail.example", "password123", true, false)
        idleUntil("the account opens") { UserV3StoreManagement.selectorStore.user?.email == "ann.landing@mail.example" }

        val states = ArrayList<PurchaseFlowState>()
        // FAILED from the first tap stays in the list during the second, which is why the second
        // wait looks for SUCCESS alone.
        GBSubscriptionManager.mOnPurchaseFlowStateLive.observeForever { states.add(it) }
        val activity = Robolectric.buildActivity(SubscriptionLandingPageActivity::class.java,
            Intent().putExtra(SubscriptionLandingPageActivity.NAVIGATE_TO_PROFILE, false)).setup().get()
        val list = activity.findViewById<GBRecyclerView>(R.id.subscriptions_recycler_view)!!
        // The recycler's children appear only after the looper runs; 2 is the number of products
        // the test expects.
        idleUntil("both products are listed") { list.childCount == 2 }
        // The monthly product is picked by title rather than position, so the test does not depend
        // on list order.
        val monthly = (0 until 2).map { list.getChildAt(it) as ProductSubscriptionView }.first { it.mTitle.text == "Premium monthly" }
        // The button must show the price in the form "4.99 € / month".
        assertEquals("4.99 € / month", monthly.mButton.textView.text.toString())
        // The description must include the trial period text "1 week".
        assertTrue(monthly.mDescription.text.toString().contains("1 week"))

        monthly.mButton.performClick()
        // Without an approval queued, the tap's flow must end in FAILED.
        idleUntil("the unpaid flow ends") { states.contains(PurchaseFlowState.FAILED) }
        assertTrue(UserV3StoreManagement.selectorStore.userSubscriptions!!.isEmpty())
        // A failed flow must leave the page open.
        assertFalse(activity.isFinishing)

        PlayBillingStandIn.approveNextPurchase("premium_monthly")
        monthly.mButton.performClick()
        idleUntil("the approved purchase is validated") { states.contains(PurchaseFlowState.SUCCESS) }
        assertEquals(listOf("premium_monthly"), UserV3StoreManagement.selectorStore.userSubscriptions)
        // A successful flow must finish the page.
        assertTrue(activity.isFinishing)
    }
}
