package com.obvizo.v2.modules.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.modules.ads.data.GBNativeAd;
import com.obvizo.v2.modules.ads.data.GBWidgetNativeAd;
import com.obvizo.v2.modules.ads.interfaces.IAdsModuleInterface;

/**
 * The row of a widget's native ad slot: the ads module hands the slot a loaded native ad, and its
 * network's cell (built by the module's native ads indicator factory) shows it.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class GBWidgetNativeAdIndicator extends WidgetBaseIndicator {

    private final GBRecyclerViewIndicator mAdIndicator;
    private BaseUIParameters mAdUIParameters;

    private GBWidgetNativeAdIndicator(GBWidgetNativeAd item, GBRecyclerViewIndicator adIndicator) {
        super(item);
        mAdIndicator = adIndicator;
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

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return mAdIndicator.getViewCell(context, parent);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters uiParameters) {
        mAdIndicator.initCell(holder, mAdUIParameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParameters, int position, int columnPosition) {
        mAdIndicator.refreshCell(holder, adapter, mAdUIParameters, position, columnPosition);
    }

    @Override
    public CommonListCellBaseUIParameters getUIParameters(String sectionId) {
        mAdUIParameters = mAdIndicator.getUIParameters(sectionId);
        return new CommonListCellBaseUIParameters();
    }

    /** A native ad's cell belongs to its ad. */
    @Override
    public boolean isViewAllowedReuse() {
        return false;
    }
}
