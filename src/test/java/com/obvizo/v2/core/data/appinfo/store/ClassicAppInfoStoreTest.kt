/*
 * Writes a classic app-info file into the app's files directory and reads it back through
 * ClassicAppInfoManager. It then waits for the selector store to hold the users API's answer and
 * checks that the answer was saved over the file. Finally it checks that clearing the cache
 * deletes the file. Products are keyed by their store product id while keeping the settings id.
 */
package com.obvizo.v2.core.data.appinfo.store

import com.obvizo.v2.AppTestRunner
import com.obvizo.v2.GBApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import java.io.File

@RunWith(AppTestRunner::class)
class ClassicAppInfoStoreTest {

    @Test
    fun theSavedAppInfoReachesTheSelectorUntilTheCacheIsCleared() {
        // The file name carries the sandbox prefix, matching the name ClassicAppInfoManager is
        // expected to read and delete.
        val saved = File(GBApplication.getAppContext().filesDir, GBApplication.getSandboxDirPrefix() + "classicAppInfo.json")
        saved.writeText("""{"contact_mail": "help@shop.test", "in_app_purchase_enabled": true,
            "iap_ads_global_disabled_for_subscribers": true,
            "product_ids": [{"id": "premium", "android_product_id": "store.premium"}]}""")

        val cached = ClassicAppInfoManager.loadCachedAppInfo()!!
        assertEquals("help@shop.test", cached.contactMail)
        // products is keyed by android_product_id, so store.premium maps to the settings id
        // premium.
        assertEquals("premium", cached.products["store.premium"]!!.productSettingsId)

        // The store loads itself when first used: the saved copy, then the one the users API answers
        // (stubs/data/app-info.json), which it saves. A second load here would write the same file at once.
        val selector = ClassicAppInfoStoreManagement.selectorStore
        // Polls every 50 ms for up to 20 seconds until the selector's mail changes from the saved
        // value to the API's. The assertion after the loop reports a timeout.
        val deadline = System.currentTimeMillis() + 20_000
        while (selector.appInfoEmail != "contact@obvizo.example" && System.currentTimeMillis() < deadline) Thread.sleep(50)
        assertEquals("contact@obvizo.example", selector.appInfoEmail)
        assertTrue(selector.getIAPAdsDisabled())
        assertTrue(selector.stateData.appInfo!!.inAppPurchaseEnabled)
        assertEquals("premium_monthly", selector.stateData.appInfo!!.products["premium_monthly"]!!.productSettingsId)
        // The cached file now holds the API's mail, so the store wrote the answer it loaded over
        // the saved copy.
        assertEquals("contact@obvizo.example", ClassicAppInfoManager.loadCachedAppInfo()!!.contactMail)

        ClassicAppInfoManager.clearCache()
        assertFalse(saved.exists())
    }
}
