/*
 * Shows a full-screen subscription offer, styled from Settings, that lists the products published
 * by GBSubscriptionManager and closes itself when a purchase succeeds. startActivity launches it
 * with a bottom-to-top slide and a profile-navigation flag. onCreate binds the views and observes
 * two LiveData streams: the purchase-flow state and the product list. displaySubscriptionList lays
 * out fewer than three products vertically, and three or more as a horizontal list whose height
 * preLoadCell fixes. The flag is captured only on a successful purchase, and onDestroy acts on it
 * by opening the profile section.
 */
package com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.appcompat.app.AppCompatActivity
import com.obvizo.recyclerindicator.BaseUIParameters
import com.obvizo.recyclerindicator.GBBaseAdapterConfigs
import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.v2.GBApplication
import com.obvizo.v2.R.anim
import com.obvizo.v2.classicV3.R.dimen
import com.obvizo.v2.classicV3.R.id
import com.obvizo.v2.classicV3.R.layout
import com.obvizo.v2.classicV3.core.subscriptions.GBSubscriptionManager
import com.obvizo.v2.classicV3.core.subscriptions.models.GBProductDetails
import com.obvizo.v2.classicV3.core.subscriptions.models.PurchaseFlowState
import com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.adapters.SubscriptionsProductsAdapter
import com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.fillers.ProductSubscriptionFiller
import com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.views.FooterSubscriptionView
import com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.views.ProductSubscriptionView
import com.obvizo.v2.core.common.utils.ui.InsetPosition
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.utils.ui.applySystemInsetAsPadding
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.links.GBLinkNavigationController
import com.obvizo.v2.data.Settings
import java.util.ArrayList

class SubscriptionLandingPageActivity : AppCompatActivity() {

    private lateinit var mBackgroundView: GBImageView
    private lateinit var mCloseIcon: GBImageView
    private lateinit var mSubsRecyclerView: GBRecyclerView
    private lateinit var mFooterSubscriptionView: FooterSubscriptionView
    private lateinit var mMainScrollView: ScrollView
    private lateinit var mSubscriptionsProductsAdapter: SubscriptionsProductsAdapter

    /**
     * Stays false unless the purchase flow reports SUCCESS, so closing with the icon or back never
     * triggers the profile navigation in onDestroy.
     */
    private var mNavigateToProfile: Boolean = false
    private val ID = layout.subscription_landing_page_activity

    companion object {

        val NAVIGATE_TO_PROFILE: String = "NAVIGATE_TO_PROFILE"

        /**
         * The extra stored here is read back only when a purchase succeeds.
         */
        fun startActivity(context: Context, navigateToProfile: Boolean) {
            val intent = Intent(context, SubscriptionLandingPageActivity::class.java)
            intent.putExtra(NAVIGATE_TO_PROFILE, navigateToProfile)
            context.startActivity(intent)
            // overridePendingTransition exists only on Activity, so launches from other contexts
            // use the default animation.
            if (context is Activity) {
                context.overridePendingTransition(
                    anim.swipe_in_bottom_to_top,
                    anim.stay_animation
                )
            }
        }
    }

    /**
     * Applies the slide-down exit for every close path, both the close icon and a successful
     * purchase, mirroring the slide-in used by startActivity.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, anim.swipe_out_top_to_bottom)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ID)

        mBackgroundView = findViewById(id.landing_page_background)
        mCloseIcon = findViewById(id.landing_page_close_icon)
        mSubsRecyclerView = findViewById(id.subscriptions_recycler_view)
        mFooterSubscriptionView = findViewById(id.landing_page_footer_view)
        mMainScrollView = findViewById(id.landing_page_scroll_view)
        // Turning off clipping lets the list scroll under the inset padding added on the next line
        // instead of being cut off at it.
        mMainScrollView.clipToPadding = false
        mMainScrollView.applySystemInsetAsPadding(InsetPosition.TOP, InsetPosition.BOTTOM)

        // The settings image is drawn as the view's content, and the gradient or colour below is
        // its background behind that image.
        mBackgroundView.setImageDrawable(
            DataManager.instance().getSettingsDrawable(
                Settings.getGbsettingsSubscriptionBackgroundImageUrl()
            )
        )
        mBackgroundView.background = UiUtils.getGradientOrColorDrawable(
            Settings.getGbsettingsSubscriptionBackgroundColorGradient(),
            Settings.getGbsettingsSubscriptionBackgroundColor()
        )
        mCloseIcon.setImageBitmap(
            UiUtils.generateSettingsColoredIconBitmap(
                "close_big",
                Settings.getGbsettingsSubscriptionCloseIconColor()
            )
        )
        mCloseIcon.setOnClickListener { finish() }

        // UNKNOWN is the idle value. Any other state is handled once and then reset to UNKNOWN, so
        // LiveData does not redeliver the same state, such as a stale SUCCESS, to a later
        // observer.
        val onStateObserver: (PurchaseFlowState) -> Unit = { stateObserved ->
            if (stateObserved != PurchaseFlowState.UNKNOWN) {

                if (stateObserved == PurchaseFlowState.SUCCESS) {
                    val bundle = this.intent.extras
                    // If the launch intent has extras but lacks this key, the default of true
                    // means the profile section still opens.
                    mNavigateToProfile =
                        bundle?.getBoolean(NAVIGATE_TO_PROFILE, true)!!
                    finish()
                }
                // reset state flow livedata
                GBSubscriptionManager.mOnPurchaseFlowStateLive.value = PurchaseFlowState.UNKNOWN
            }
        }

        val onProductDetailsListObserver: (ArrayList<GBProductDetails>) -> Unit =
            { productDetailsList -> this.displaySubscriptionList(productDetailsList) }

        GBSubscriptionManager.apply {
            // Each new product list delivered after loadAppSubscriptions rebuilds the adapter
            // through displaySubscriptionList.
            mOnPurchaseFlowStateLive.observe(this@SubscriptionLandingPageActivity, onStateObserver)
            loadAppSubscriptions()
            mSubscriptionsDetailsLive.observe(
                this@SubscriptionLandingPageActivity,
                onProductDetailsListObserver
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This runs after finish, so the navigation starts from whichever activity GBApplication
        // reports as foreground rather than from this one while it is being destroyed.
        if (mNavigateToProfile) {
            GBLinkNavigationController.openSectionNavigation(
                GBApplication.getForegroundActivity(),
                Settings.getProfileSectionId()
            )
        }
    }

    /**
     * Builds a fresh adapter on every emission. LTR is forced so the horizontal list scrolls the
     * same way in right-to-left locales.
     */
    private fun displaySubscriptionList(subscriptions: ArrayList<GBProductDetails>) {
        mSubsRecyclerView.layoutDirection = View.LAYOUT_DIRECTION_LTR

        // Example: with 2 products the list is vertical, has side margins, and has nested
        // scrolling off so the outer ScrollView scrolls the page. With 3 or more it is a
        // horizontal list with no padding and a fixed height.
        if (subscriptions.size < 3) {
            val subConfig = GBBaseAdapterConfigs.Builder()
                .setLayoutManagerOrientation(LinearLayout.VERTICAL)
                .build()
            mSubscriptionsProductsAdapter = SubscriptionsProductsAdapter(this, subConfig)
            mSubsRecyclerView.setPadding(
                GBApplication.getAppResources()
                    .getDimensionPixelSize(dimen.landing_page_common_margin), 0,
                GBApplication.getAppResources()
                    .getDimensionPixelSize(dimen.landing_page_common_margin), 0
            )
            mSubsRecyclerView.isNestedScrollingEnabled = false
        } else {
            preLoadCell(subscriptions) // Sizes the horizontal list to its tallest cell.
            val subConfig = GBBaseAdapterConfigs.Builder()
                .setLayoutManagerOrientation(LinearLayout.HORIZONTAL)
                .build()
            mSubscriptionsProductsAdapter = SubscriptionsProductsAdapter(this, subConfig)
            mSubsRecyclerView.setPadding(0, 0, 0, 0)
        }

        mSubsRecyclerView.setGBAdapter(mSubscriptionsProductsAdapter)
        // When the shadow setting is on, the footer's top margin drops to 0. Otherwise it keeps
        // the margin from the layout.
        if (Settings.getGbsettingsSubscriptionShadowEnabled()) (mFooterSubscriptionView.layoutParams as ViewGroup.MarginLayoutParams).topMargin =
            0

        mSubscriptionsProductsAdapter.addListData(subscriptions, true)
    }

    /**
     * Never reset, so across repeated emissions it only grows. If one list's tallest cell was 400
     * px and a later list's is 300 px, the list stays 400 px tall.
     */
    private var maxCellHeight = 0
    private fun preLoadCell(subscriptionList: ArrayList<GBProductDetails>) {
        // A single filler and view, never attached to the screen, are reused to measure each
        // product in turn.
        val filler = ProductSubscriptionFiller(ProductSubscriptionView(this), true)
        for (iProductDetails in subscriptionList) {
            val productSubscriptionView =
                filler.fillCellWithInfo(iProductDetails, BaseUIParameters(), true)
            // Compute maxCellHeight
            if (productSubscriptionView != null) {
                // The width is fixed at the cell width, and a height spec of 0 means UNSPECIFIED,
                // so measuredHeight is the cell's natural height at that width.
                productSubscriptionView.measure(
                    View.MeasureSpec.makeMeasureSpec(
                        productSubscriptionView.getCellWidth(),
                        View.MeasureSpec.EXACTLY
                    ),
                    0
                )
                val height = productSubscriptionView.measuredHeight
                if (maxCellHeight < height) maxCellHeight = height
            }
        }
        // Fixes the list's height to the tallest cell, so shorter cells do not shrink the list as
        // it scrolls.
        mSubsRecyclerView.layoutParams.height = maxCellHeight
    }
}
