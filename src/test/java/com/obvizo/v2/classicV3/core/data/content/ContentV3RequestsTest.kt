/*
 * Follows a restricted article through a subscription. The test fetches the articles section and
 * registers a new user, who sees the restricted item as not full. It buys a product through
 * PlayBillingStandIn, posts the token to the acknowledge URL with the JWT requests and stores the
 * returned access levels as the user's subscriptions. After that, getAccessibleItems returns every
 * item, the restricted one in full with content.
 */
package com.obvizo.v2.classicV3.core.data.content

import com.obvizo.v2.AppTestRunner
import com.obvizo.v2.Await.idleUntil
import com.obvizo.v2.classicV3.core.subscriptions.interfaces.OnSubscriptionPurchaseResultListener
import com.obvizo.v2.classicV3.core.subscriptions.models.GBPurchase
import com.obvizo.v2.classicV3.core.subscriptions.utils.GBSubscriptionsRequestUtils
import com.obvizo.v2.classicV3.core.users.data.jwtoken.ClassicUserV3AuthJWTRequests
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTActions
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreManagement
import com.obvizo.v2.classicV3.core.users.data.store.Actions
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.data.models.content.GBArticle
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.data.models.content.GBItemFactory
import com.obvizo.v2.googleplaybilling.standin.PlayBillingStandIn
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class ContentV3RequestsTest {

    /**
     * runBlocking makes both store dispatches finish before the next test, so no signed-in user or
     * token carries over.
     */
    @After
    fun signOut() = runBlocking {
        UserV3StoreManagement.dispatchSynchAction(Actions.ResetStore())
        JWTStoreManagement.dispatchSynchAction(JWTActions.ClearJWTokenAction())
    }

    @Test
    fun aSubscriberGetsTheFullVersionOfRestrictedItemsThroughTheJwt() = runBlocking {
        val answer = GBNetworkManager.instance().get("https://api.appbuilder.example/front/content/articles/", null).jsonBody.getJSONArray("items")
        // parentSectionId is added to each JSON object before createItem, tying the items to
        // articles; !! fails the test if the factory returns null for any item.
        val items = (0 until answer.length()).map { GBItemFactory.createItem(answer.getJSONObject(it).put("parentSectionId", "articles"))!! }
        // first throws unless the answer holds at least one item that is not the full version.
        val restricted = items.first { !it.isFullVersion() }
        val token = approvedPurchaseToken("premium_monthly")

        // nanoTime in the address makes each run register a distinct user.
        UserV3StoreManagement.dispatchSynchAction(Actions.Register("Cy", "cy${System.nanoTime()}@test.example", "quay-side-3", true, false))
        // Signed in but without a subscription, the same restricted item is still not full.
        assertFalse(ContentV3Requests.getAccessibleItems(items).first { it.id == restricted.id }.isFullVersion())

        // A token the store never issued is refused; the token of a purchase this test approved is
        // validated, and the user's access levels follow it.
        val madeUp = ClassicUserV3AuthJWTRequests.postWithJson(GBSubscriptionsRequestUtils.acknowledgePurchaseUrl(),
            JSONObject().put("purchase_token", "test-token-${System.nanoTime()}").put("product_id", "premium_monthly"))
        // A token built from nanoTime matches no purchase; the answer is 400 with the error's
        // language key.
        assertEquals(400, madeUp.getHTTPCode())
        assertEquals("subscription_error_invalid_purchase", madeUp.jsonBody.getString("error_language_var"))
        val validated = ClassicUserV3AuthJWTRequests.postWithJson(GBSubscriptionsRequestUtils.acknowledgePurchaseUrl(),
            JSONObject().put("purchase_token", token).put("product_id", "premium_monthly"))
        // access_levels comes from the answer to the approved token and is copied into a list of
        // strings for the user store.
        val levels = validated.jsonBody.getJSONArray("access_levels")
        UserV3StoreManagement.dispatchSynchAction(Actions.SetSubscriptions((0 until levels.length()).map { levels.getString(it) }))

        val accessible: List<GBItem> = ContentV3Requests.getAccessibleItems(items)
        // Same ids in the same order: with access, no item is dropped or reordered.
        assertEquals(items.map { it.id }, accessible.map { it.id })
        val full = accessible.first { it.id == restricted.id }
        assertTrue(full.isFullVersion())
        // The cast holds because the restricted item is an article; non-empty content shows the
        // full body arrived.
        assertTrue((full as GBArticle).content.isNotEmpty())
    }

    /**
     * Connects a listener to PlayBillingStandIn, marks the next purchase of productId as approved,
     * launches the flow and returns the token of the purchase that succeeds.
     */
    private fun approvedPurchaseToken(productId: String): String {
        var bought: GBPurchase? = null
        PlayBillingStandIn.connect("com.obvizo.v2", object : OnSubscriptionPurchaseResultListener {
            override fun onPurchasesQueried(purchases: ArrayList<GBPurchase>) = Unit
            override fun onPurchaseSuccess(purchase: GBPurchase) { bought = purchase }
            override fun onPurchaseFailed(productId: String, reason: String) = Unit
        })
        // Approval is set before the flow is launched, so it applies to the purchase launched
        // next.
        PlayBillingStandIn.approveNextPurchase(productId)
        PlayBillingStandIn.launchPurchaseFlow(productId)
        // idleUntil runs the main looper so the listener's result can arrive, and fails with this
        // message after 20 s.
        idleUntil("the approved purchase ends") { bought != null }
        // idleUntil returns only once bought is set, so !! does not throw here.
        return bought!!.purchaseToken
    }
}
