package com.obvizo.v2.classicV3.core.widgets.promo.loaders

import android.content.Context

import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreManagement
import com.obvizo.v2.core.widgets.GBWidgetItem
import com.obvizo.v2.core.widgets.WidgetIndicatorFactory
import com.obvizo.v2.core.widgets.WidgetLoader

/**
 * Loader of the subscription promo banner: one full-width item; its button opens the
 * subscription landing page.
 */
class WidgetLoaderPromoSubscription(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) :
    WidgetLoader(context, widgetId, listener) {

    override fun buildGBWidgetItems() {
        mWidgetItems.clear()
        mWidgetItems.add(
            GBWidgetItem.Builder<GBWidgetItem.Builder<*>>(mWidgetId, WidgetIndicatorFactory.TYPE_PROMO_SUBSCRIPTION)
                .setSpanWidth(1f)
                .setId(mWidgetId)
                .setParentWidgetSectionId(mParentSectionWidgetId)
                .setShoulApplyMarginTop(true)
                .setShoulApplyMarginBottom(true)
                .setShouldApplyTopCorners(true)
                .setShouldApplyBottomCorners(true)
                .setShouldApplyLeftCorners(true)
                .setShouldApplyRightCorners(true)
                .build()
        )
        notifyDataRefreshed()
    }

    override fun selfInit() {
        // The button opens the landing page only once the app's info (in-app purchase on) is
        // known: its store loads it when first used.
        ClassicAppInfoStoreManagement.selectorStore
    }

    override fun applyTopBorderToHeader(): Boolean = false
}
