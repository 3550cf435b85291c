/*
 * Checks that an item listed without content becomes a full version for a user only once that user
 * holds a subscription the item is available for. The test loads the app info and signs up an
 * account, then builds the item from JSON. It asks ContentV3Requests.getAccessibleItems for the
 * item once before and once after a purchase that PlayBillingStandIn approves. Between steps it
 * polls the user store, because sign-up and purchase finish on background work.
 */
package com.obvizo.v2.classicV3.core.data.content

import android.app.Activity
import com.obvizo.v2.AppTestRunner
import com.obvizo.v2.classicV3.core.subscriptions.GBSubscriptionManager
import com.obvizo.v2.classicV3.core.users.data.ClassicUserAuthenticationManager
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreManagement
import com.obvizo.v2.core.data.models.content.GBItemFactory
import com.obvizo.v2.googleplaybilling.standin.PlayBillingStandIn
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import com.obvizo.v2.Await.idleUntil

@RunWith(AppTestRunner::class)
class FullVersionsTest {

    @Test
    fun aSubscriberGetsTheFullVersionOfPremiumItems() {
        // Billing starts from a reset, so the first check runs before any purchase is recorded for
        // this run.
        PlayBillingStandIn.reset()
        idleUntil("the app info loads") { ClassicAppInfoStoreManagement.selectorStore.stateData?.appInfo != null }
        ClassicUserAuthenticationManager.doCreate("Ann", "ann.full@mail.example", "password123", true, false)
        idleUntil("the account opens") { UserV3StoreManagement.selectorStore.user?.email == "ann.full@mail.example" }
        // The premium article as section lists give it: no content, not a full version.
        val listed = GBItemFactory.createItem(JSONObject().put("id", "103").put("type", "article").put("title", "Members only")
            .put("parentSectionId", "news").put("isFullVersion", false).put("availableForSubscriptions", JSONArray().put("premium_monthly")))
        // The item is sold under "premium_monthly" and the user holds no subscription yet, so the
        // single item returned stays not a full version.
        assertFalse(ContentV3Requests.getAccessibleItems(listOf(listed)).single().isFullVersion())

        PlayBillingStandIn.approveNextPurchase("premium_monthly")
        GBSubscriptionManager.launchPurchaseFlow(Robolectric.buildActivity(Activity::class.java).setup().get(), "premium_monthly")
        // The purchase call returns before validation ends, so the test waits on the user store's
        // subscriptions before asking for the item again.
        idleUntil("Ann subscribes") { UserV3StoreManagement.selectorStore.userSubscriptions == listOf("premium_monthly") }
        val full = ContentV3Requests.getAccessibleItems(listOf(listed)).single()
        assertTrue(full.isFullVersion())
        // The full version keeps the listed id "103", which shows it is the same item and not
        // another one.
        assertEquals("103", full.unformattedId)
    }
}
