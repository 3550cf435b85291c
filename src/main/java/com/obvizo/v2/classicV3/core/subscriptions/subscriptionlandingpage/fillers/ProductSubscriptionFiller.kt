package com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.fillers

import android.app.Activity
import android.view.View
import com.obvizo.recyclerindicator.BaseUIParameters
import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.core.subscriptions.GBSubscriptionManager
import com.obvizo.v2.classicV3.core.subscriptions.models.GBProductDetails
import com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.views.ProductSubscriptionView
import com.obvizo.v2.classicV3.core.subscriptions.utils.SubscriptionTokenUtils
import com.obvizo.v2.core.common.utils.GBLog

/**
 * Fills a ProductSubscriptionView with a product: its title, its description with the free trial,
 * and a button with the price per period that starts the product's purchase flow.
 */
class ProductSubscriptionFiller(private val mView: ProductSubscriptionView, private val mIsHorizontalDisplay: Boolean) {

    companion object {
        private const val TAG = "ProductSubscriptionFiller"
        private const val TITLE_PATTERN = "[TITLE_ABO]"
        private const val DESCRIPTION_PATTERN = "[DESC_ABO]"
        private val TRIAL_PATTERN = "+ ${SubscriptionTokenUtils.TRIAL_ABO_TOKEN}"
        private const val BUTTON_PATTERN = "[PRICE_ABO] / [DURATION_ABO]"
    }

    /**
     * @param isMeasureOnly true when the cell is filled only to be measured: it gets no click action
     * @return the filled view, or null for a product without store id
     */
    fun fillCellWithInfo(product: GBProductDetails, uiParameters: BaseUIParameters, isMeasureOnly: Boolean): ProductSubscriptionView? {
        if (product.productId.isEmpty()) {
            GBLog.w(TAG, "Product without store id not shown (${uiParameters.javaClass.simpleName})")
            return null
        }
        mView.initUI(product.productId, mIsHorizontalDisplay)
        mView.mTitle.text = SubscriptionTokenUtils.replaceTokenInSubscriptionString(TITLE_PATTERN, product)
        var description = SubscriptionTokenUtils.replaceTokenInSubscriptionString(DESCRIPTION_PATTERN, product)
        if (product.trialPeriod.isNotEmpty()) {
            description += "\n" + SubscriptionTokenUtils.replaceTokenInSubscriptionString(TRIAL_PATTERN, product)
        }
        mView.mDescription.text = description
        mView.mDescription.visibility = if (description.isEmpty()) View.GONE else View.VISIBLE
        mView.mButton.setText(SubscriptionTokenUtils.replaceTokenInSubscriptionString(BUTTON_PATTERN, product))
        if (!isMeasureOnly) {
            mView.mButton.setOnClickListener {
                val activity = (mView.context as? Activity) ?: GBApplication.getForegroundActivity()
                if (activity != null) {
                    GBSubscriptionManager.launchPurchaseFlow(activity, product.productId)
                }
            }
        }
        return mView
    }
}
