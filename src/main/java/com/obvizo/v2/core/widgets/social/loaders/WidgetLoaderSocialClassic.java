/*
 * Builds the social widget's single links item, adds a header item when the widget's header is
 * enabled, and then notifies the listener.
 */
package com.obvizo.v2.core.widgets.social.loaders;

import android.content.Context;

import com.obvizo.v2.core.widgets.WidgetIndicatorFactory;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.social.data.GBWidgetSocial;

/**
 * Loader of the social links widget: one row of the links listed in the widget's "elements",
 * under its header when enabled.
 */
public class WidgetLoaderSocialClassic extends WidgetLoader {

    public WidgetLoaderSocialClassic(Context context, String widgetId, WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }

    @Override
    public void buildGBWidgetItems() {
        mWidgetItems.clear();
        // Read once and used three times, so the item's top margin, its top border and the header
        // item all follow the same setting.
        boolean headerEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
        // With headerEnabled true, the top margin and top border are both false; with false, both
        // are true. The bottom margin, the bottom border and the corners stay on either way.
        mWidgetItems.add(new GBWidgetSocial.Builder(mWidgetId, WidgetIndicatorFactory.TYPE_SOCIAL)
                .setGbLinkNavigationElements(WidgetsSettings.getGbsettingsWidgetsElements(mWidgetId))
                .setSpanWidth(1f)
                .setId(mWidgetId)
                .setParentWidgetSectionId(mParentSectionWidgetId)
                .setShoulApplyMarginTop(!headerEnabled)
                .setShoulApplyMarginBottom(true)
                .setShowBorderTop(!headerEnabled)
                .setShowBorderBottom(true)
                .setShouldApplyTopCorners(true)
                .setShouldApplyBottomCorners(true)
                .setShouldApplyLeftCorners(true)
                .setShouldApplyRightCorners(true)
                .build());
        // The header is added after the links item, with false passed to addHeaderWidgetItem as
        // given.
        if (headerEnabled) {
            addHeaderWidgetItem(false);
        }
        // Runs once, after both items are in the list.
        notifyDataRefreshed();
    }

    @Override
    public void selfInit() {
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        return true;
    }
}
