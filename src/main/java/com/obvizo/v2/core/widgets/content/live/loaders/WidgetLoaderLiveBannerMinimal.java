/*
 * Builds the live banner's only widget item without loading any content. buildGBWidgetItems clears
 * mWidgetItems, adds one full-width item whose parameters are read from the widget settings, and
 * calls notifyDataRefreshed. selfInit does nothing.
 */
package com.obvizo.v2.core.widgets.content.live.loaders;

import android.content.Context;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetIndicatorFactory;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.content.live.views.WLiveBannerMinimalCell;

/**
 * Loader of the live-stream banner: one full-width item for the widget's live section; a tap
 * opens that section.
 */
public class WidgetLoaderLiveBannerMinimal extends WidgetLoader {

    public WidgetLoaderLiveBannerMinimal(Context context, String widgetId, WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }

    @Override
    public void buildGBWidgetItems() {
        mWidgetItems.clear();
        WLiveBannerMinimalCell.UIParameters params = new WLiveBannerMinimalCell.UIParameters();
        // The parameters are filled in place; the value this call returns is not used.
        params.generateWidgetParameters(mParentSectionWidgetId, mWidgetId);
        // The widget id doubles as the item id, since this widget has just one item. A tap builds
        // a section context from the custom deep-link scheme followed by "section=" and the parent
        // section id, then navigates to that section.
        mWidgetItems.add(new GBWidgetItem.Builder(mWidgetId, WidgetIndicatorFactory.TYPE_LIVE_BANNER_MINIMAL)
                .setWidgetUiParameters(params)
                .setSpanWidth(1f)
                .setId(mWidgetId)
                .setParentWidgetSectionId(mParentSectionWidgetId)
                .setShoulApplyMarginTop(true)
                .setShoulApplyMarginBottom(true)
                .setClickListener(v -> GBLinksManager.instance().navigateToSection(
                        GBLinkContextBundle.createSectionContext(mContext, CommonConstants.DEEP_LINKING_CUSTOM_SCHEME + "section=" + mParentSectionWidgetId, null),
                        mParentSectionWidgetId, null))
                .build());
        notifyDataRefreshed();
    }

    @Override
    public void selfInit() {
    }

    /**
     * No top border is applied to this widget's header.
     */
    @Override
    protected boolean applyTopBorderToHeader() {
        return false;
    }
}
