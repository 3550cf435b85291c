package com.obvizo.v2.classicV3.core.data.content

import com.obvizo.v2.AppTestRunner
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

    @After
    fun signOut() = runBlocking {
        UserV3StoreManagement.dispatchSynchAction(Actions.ResetStore())
        JWTStoreManagement.dispatchSynchAction(JWTActions.ClearJWTokenAction())
    }

    @Test
    fun aSubscriberGetsTheFullVersionOfRestrictedItemsThroughTheJwt() = runBlocking {
        val answer = GBNetworkManager.instance().get("https://api.appbuilder.example/front/content/articles/", null).jsonBody.getJSONArray("items")
        val items = (0 until answer.length()).map { GBItemFactory.createItem(answer.getJSONObject(it).put("parentSectionId", "articles"))!! }
        val restricted = items.first { !it.isFullVersion() }

        UserV3StoreManagement.dispatchSynchAction(Actions.Register("Cy", "cy${System.nanoTime()}@test.example", "quay-side-3", true, false))
        assertFalse(ContentV3Requests.getAccessibleItems(items).first { it.id == restricted.id }.isFullVersion())

        // The store validated a purchase of this test's own making; the user's access levels follow it.
        val validated = ClassicUserV3AuthJWTRequests.postWithJson(GBSubscriptionsRequestUtils.acknowledgePurchaseUrl(),
            JSONObject().put("purchase_token", "test-token-${System.nanoTime()}").put("product_id", "premium_monthly"))
        val levels = validated.jsonBody.getJSONArray("access_levels")
        UserV3StoreManagement.dispatchSynchAction(Actions.SetSubscriptions((0 until levels.length()).map { levels.getString(it) }))

        val accessible: List<GBItem> = ContentV3Requests.getAccessibleItems(items)
        assertEquals(items.map { it.id }, accessible.map { it.id })
        val full = accessible.first { it.id == restricted.id }
        assertTrue(full.isFullVersion())
        assertTrue((full as GBArticle).content.isNotEmpty())
    }
}
