package com.obvizo.v2.modules.ads;

import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.widgets.WidgetDelegateIndicator;
import com.obvizo.v2.modules.ads.data.GBNativeAd;
import com.obvizo.v2.modules.ads.data.GBWidgetNativeAd;
import com.obvizo.v2.modules.ads.interfaces.IAdsModuleInterface;

/**
 * The row of a widget's native ad slot: the ads module hands the slot a loaded native ad, and its
 * network's cell (built by the module's native ads indicator factory) shows it.
 */
@SuppressWarnings("rawtypes")
public class GBWidgetNativeAdIndicator extends WidgetDelegateIndicator {

    private GBWidgetNativeAdIndicator(GBWidgetNativeAd item, GBRecyclerViewIndicator adIndicator) {
        super(item, adIndicator);
    }

    /** The slot's row, or null when the ads module is off or has no ad or no cell for it. */
    public static GBWidgetNativeAdIndicator create(GBWidgetNativeAd item) {
        if (!AdsModuleManager.getInstance().isModuleActivated()) {
            return null;
        }
        IAdsModuleInterface ads = AdsModuleManager.getInstance().getBridgeImplementation();
        GBNativeAd ad = ads.getNativeAdsManagerInstance().getNativeAd(item.getWidgetId() + ":" + System.identityHashCode(item));
        GBRecyclerViewIndicator adIndicator = ads.getNativeAdsIndicatorFactory().buildArticleClassicIndicator(ad);
        return adIndicator == null ? null : new GBWidgetNativeAdIndicator(item, adIndicator);
    }

    /** A native ad's cell belongs to its ad. */
    @Override
    public boolean isViewAllowedReuse() {
        return false;
    }
}
