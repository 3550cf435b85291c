/*
 * Robolectric test of native ads in home's article list. It edits the bundled settings to add one
 * AdMob strategy and turn on home_articles' native ads at index 2 with frequency 2. It then opens
 * the tab-bar root and checks ad slots in two places: the rows home's adapter shows, and the rows
 * a freshly built widget loader gives from the server answer. Next it creates an account, approves
 * a subscription purchase through the billing test double and waits until the user holds it. It
 * then checks that a new loader answer has no ad slot.
 */
package com.obvizo.v2.core.widgets

import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fasterxml.jackson.databind.node.ObjectNode
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.v2.AppTestRunner
import com.obvizo.v2.BundledSettings
import com.obvizo.v2.R
import com.obvizo.v2.classicV3.core.subscriptions.GBSubscriptionManager
import com.obvizo.v2.classicV3.core.users.data.ClassicUserAuthenticationManager
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreManagement
import com.obvizo.v2.core.home.fragments.HomeListFragment
import com.obvizo.v2.core.roots.activities.TabBarRootBrowsingActivity
import com.obvizo.v2.core.widgets.common.header.data.GBWidgetHeader
import com.obvizo.v2.core.widgets.content.articles.data.GBWidgetArticle
import com.obvizo.v2.data.Settings
import com.obvizo.v2.googleplaybilling.standin.PlayBillingStandIn
import com.obvizo.v2.modules.ads.data.GBWidgetNativeAd
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import com.obvizo.v2.Await.idleUntil

/**
 * Native ads in the home's article list (AdMob in the ad strategy, the widget's native ads first at
 * row 2 then every 2 rows).
 */
@RunWith(AppTestRunner::class)
class HomeNativeAdsTest {

    @After
    fun restoreBundledSettings() {
        // openHomeWithNativeAds replaces the app's settings JSON, so the bundled settings are put
        // back after each test.
        BundledSettings.restore()
    }

    private fun openHomeWithNativeAds(): HomeListFragment {
        val document = BundledSettings.document()
        val gbsettings = document.get("gbsettings") as ObjectNode
        // A single strategy entry whose native id, "native-1", later shows in the house ad's text.
        gbsettings.putObject("ads").putArray("strategy").addObject().put("type", "GBAdTypeAdmob").put("nativeid", "native-1")
        (gbsettings.get("widgets").get("home_articles") as ObjectNode)
            .putObject("nativeAds").put("enabled", true).put("index", 2).put("frequency", 2)
        // The settings are applied before the root activity is built, so home reads them as it is
        // created.
        Settings.setSettingsJson(document.toString())
        val root = Robolectric.buildActivity(TabBarRootBrowsingActivity::class.java).setup().get()
        // Idling commits the fragment work, so the current section fragment exists before it is
        // cast to the home list.
        shadowOf(Looper.getMainLooper()).idle()
        return root.currentSectionFragment as HomeListFragment
    }

    /**
     * The article list's rows as its loader (from the widget factory) builds them from the server's
     * answer, which comes after the cached list (cached content gets no ad slot): a for an article,
     * AD for an ad slot.
     */
    private fun articleListRows(activity: Activity): String {
        // Each callback's list is copied, so the record keeps the rows as they were when
        // delivered.
        val answers = ArrayList<List<GBWidgetItem>>()
        WidgetsFactory.createWidgetLoader(activity, "home_articles", object : WidgetLoader.WidgetLoaderListener {
            override fun onWidgetItemsBuilt(widgetItems: List<GBWidgetItem>, widgetId: String, isFromCache: Boolean) { answers.add(ArrayList(widgetItems)) }
            override fun onWidgetItemsNotRetrieved(widgetId: String) {}
        })!!.buildGBWidgetItems()
        // The first answer is the cached list, which gets no slot; the second is the server's,
        // which does.
        idleUntil("the article list loads") { answers.size == 2 }
        // Keeps only articles and ads, in order. With index 2 and frequency 2, five articles give
        // "a AD a AD a".
        return answers[1].filter { it is GBWidgetArticle || it is GBWidgetNativeAd }.joinToString(" ") { if (it is GBWidgetNativeAd) "AD" else "a" }
    }

    @Test
    fun adCellsShowAtTheirSlotsAndAreLeftOutForSubscribers() {
        // Clears the billing test double before anything can query purchases.
        PlayBillingStandIn.reset()
        // Home waits for the app info because that info decides whether subscribers see ads.
        idleUntil("the app info loads") { ClassicAppInfoStoreManagement.selectorStore.stateData?.appInfo != null }
        val home = openHomeWithNativeAds()
        // the network's house ads fill the slots: a row of articles, an ad, and so on
        val adapter = home.requireView().findViewById<RecyclerView>(R.id.list)!!.adapter as GBBaseRecyclerAdapter<*>
        // A local function re-reads the adapter on each call, since rows change as loads finish.
        // It keeps home_articles rows other than the widget's header.
        fun shownRows() = adapter.getGBListRecycleViewIndicatores().filter { it.objectData is GBWidgetItem }
            .filter { (it.objectData as GBWidgetItem).widgetId == "home_articles" && it.objectData !is GBWidgetHeader }
        idleUntil("the home shows the article list and its ads") {
            // endsWith is used so that rows before the last five do not fail the check while
            // loading goes on.
            shownRows().joinToString(" ") { if (it.objectData is GBWidgetNativeAd) "AD" else "a" }.endsWith("a AD a AD a")
        }
        // Builds a fresh cell for the first ad row inside a throwaway FrameLayout, rather than
        // reading a laid-out view.
        val cell = shownRows().first { it.objectData is GBWidgetNativeAd }.getViewCell(home.requireContext(), FrameLayout(home.requireContext())) as ViewGroup
        // The cell's second child is the text line showing the house ad for the native id.
        assertEquals("House ad · native-1", (cell.getChildAt(1) as TextView).text.toString())
        assertEquals("a AD a AD a", articleListRows(home.requireActivity()))

        // the app info turns ads off for subscribers: once subscribed, the list has no slot
        ClassicUserAuthenticationManager.doCreate("Sam", "sam.ads@mail.example", "password123", true, false)
        idleUntil("the account opens") { UserV3StoreManagement.selectorStore.user?.email == "sam.ads@mail.example" }
        // The next purchase of this product is approved, so the launched flow completes without
        // any billing UI.
        PlayBillingStandIn.approveNextPurchase("premium_monthly")
        GBSubscriptionManager.launchPurchaseFlow(home.requireActivity(), "premium_monthly")
        // Waits until the user's subscriptions are exactly this one product.
        idleUntil("Sam subscribes") { UserV3StoreManagement.selectorStore.userSubscriptions == listOf("premium_monthly") }
        // A new loader now gives the same three articles with no ad slot.
        assertEquals("a a a", articleListRows(home.requireActivity()))
    }
}
