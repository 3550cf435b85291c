/*
 * Renders one subscription product card whose colours, fonts and button style come from
 * per-product settings, while the corner shape and shadow come from global settings. Each
 * constructor inflates the same layout into this view and caches its five child views, so initUI
 * must be called afterwards to style them. initUI first swaps the store product id for its
 * settings id when the store data has one. It then styles the product container, the outer shadow
 * container, the texts and the button, and in horizontal display caps the width with getCellWidth.
 */
package com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.obvizo.v2.classicV3.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreManagement
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

class ProductSubscriptionView : RelativeLayout {
    var mViewContainer: RelativeLayout
    var mProductContainer: RelativeLayout
    var mTitle: GBTextView
    var mDescription: GBTextView
    var mButton: GBButtonIcon

    /**
     * Corner radius in dp for the ROUND shape, passed through UiUtils.convertDpToPixel before it
     * reaches the background generator.
     */
    private val ROUND_CORNER_RADIUS = 12

    /**
     * All three constructors repeat the same inflate-and-bind steps, so a change to the layout or
     * its view ids must be made in each of them.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(getContext()).inflate(R.layout.product_subscription_view, this, true)
        mViewContainer = this.findViewById(R.id.view_container)
        mProductContainer = this.findViewById(R.id.view_product_container)
        mTitle = this.findViewById(R.id.view_title)
        mDescription = this.findViewById(R.id.view_description)
        mButton = this.findViewById(R.id.view_action_button)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.product_subscription_view, this, true)
        mViewContainer = this.findViewById(R.id.view_container)
        mProductContainer = this.findViewById(R.id.view_product_container)
        mTitle = this.findViewById(R.id.view_title)
        mDescription = this.findViewById(R.id.view_description)
        mButton = this.findViewById(R.id.view_action_button)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        LayoutInflater.from(getContext()).inflate(R.layout.product_subscription_view, this, true)
        mViewContainer = this.findViewById(R.id.view_container)
        mProductContainer = this.findViewById(R.id.view_product_container)
        mTitle = this.findViewById(R.id.view_title)
        mDescription = this.findViewById(R.id.view_description)
        mButton = this.findViewById(R.id.view_action_button)
    }

    fun initUI(productStoreId: String, isHorizontalDisplay: Boolean) {
        // Starts as the store id and is replaced by the product's settings id only when the store
        // state, its app info, the product entry and that id all exist; otherwise the given id is
        // used for every settings lookup below.
        var productStoreId = productStoreId
        val storeState = ClassicAppInfoStoreManagement.getSelectorStore().stateData
        storeState?.appInfo?.products?.get(productStoreId)?.productSettingsId?.let {
            productStoreId = it
        }

        // Background view
        val settingsBackColor = Settings.getGbsettingsSubscriptionsBackgroundColor(productStoreId)
        val gradient = Settings.getGbsettingsSubscriptionsBackgroundColorGradient(productStoreId)
        // The shape is read from a global setting, not per product, so every card shares it, while
        // colour and gradient still use the resolved product id.
        val shape = Settings.getSubscriptionShape(Settings.getGbsettingsSubscriptionShape())

        // Product view
        mProductContainer.background = when (shape) {
            // SHARP gets a zero radius and ROUND a 12 dp radius on the same rectangle gradient,
            // ROUNDED uses a separate rounded generator, and any other shape leaves the container
            // with no background.
            SettingsConstants.SubscriptionShape.SHARP -> UiUtils.generateRectangleGradientBackground(gradient, settingsBackColor, 0)
            SettingsConstants.SubscriptionShape.ROUND -> UiUtils.generateRectangleGradientBackground(gradient, settingsBackColor, UiUtils.convertDpToPixel(ROUND_CORNER_RADIUS))
            SettingsConstants.SubscriptionShape.ROUNDED -> UiUtils.generateRoundedGradientBackground(gradient, settingsBackColor)
            else -> null
        }

        // The shadow drawable goes on the outer container and follows the inner shape; an
        // unmatched shape falls back to the sharp shadow, and with shadows off any earlier
        // background is cleared.
        if (Settings.getGbsettingsSubscriptionShadowEnabled()) {
            mViewContainer.setBackgroundResource(when (shape) {
                SettingsConstants.SubscriptionShape.SHARP -> R.drawable.shadow_sharp
                SettingsConstants.SubscriptionShape.ROUNDED -> R.drawable.shadow_rounded
                SettingsConstants.SubscriptionShape.ROUND -> R.drawable.shadow_round
                else -> R.drawable.shadow_sharp
            })
        } else {
            mViewContainer.background = null
        }

        // Text views
        mTitle.setGBSettingsFont(Settings.getGbsettingsSubscriptionsTitleFont(productStoreId))
        mDescription.setGBSettingsFont(Settings.getGbsettingsSubscriptionsTextFont(productStoreId))

        // Button
        mButton.styleButtonWithLevel(1, Settings.getGbsettingsSubscriptionsActionButton(productStoreId))

        // Only horizontal lists cap the width; if the container has no layout params yet, its
        // width is left unchanged.
        if (isHorizontalDisplay) {
            // Limit the item width to the cell width
            this.mViewContainer.layoutParams?.width = getCellWidth()
        }
    }

    fun getCellWidth(): Int {
        // Ninety percent of the screen width, truncated to an Int: a 1080 px screen gives 972.
        return (UiUtils.getScreenWidth(context) * 0.90).toInt()
    }
}
