package com.obvizo.v2.core.data.appinfo.store

import com.obvizo.v2.AppTestRunner
import com.obvizo.v2.GBApplication
import kotlinx.coroutines.runBlocking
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
        val saved = File(GBApplication.getAppContext().filesDir, GBApplication.getSandboxDirPrefix() + "classicAppInfo.json")
        saved.writeText("""{"contact_mail": "help@shop.test", "in_app_purchase_enabled": true,
            "iap_ads_global_disabled_for_subscribers": true,
            "product_ids": [{"id": "premium", "android_product_id": "store.premium"}]}""")

        runBlocking { ClassicAppInfoStoreManagement.dispatchSynchAction(ClassicAppInfoActions.LoadAppInfo()) }

        val selector = ClassicAppInfoStoreManagement.selectorStore
        assertEquals("help@shop.test", selector.appInfoEmail)
        assertTrue(selector.getIAPAdsDisabled())
        assertTrue(selector.stateData.appInfo!!.inAppPurchaseEnabled)
        assertEquals("premium", selector.stateData.appInfo!!.products["store.premium"]!!.productSettingsId)

        ClassicAppInfoManager.clearCache()
        assertFalse(saved.exists())
    }
}
