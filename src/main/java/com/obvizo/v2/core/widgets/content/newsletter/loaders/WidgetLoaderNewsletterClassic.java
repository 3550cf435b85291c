/*
 * Builds the one list item that a classic newsletter widget shows. No content data is used: any
 * list passed in is ignored, and the item is made from this widget's settings alone. Both
 * buildGBWidgetItems and createGBWidgetItemsFromDataList end in the same rebuild, which clears the
 * item list, adds a single GBWidgetNewsletter and then notifies listeners. Only the two header
 * padding flags depend on settings, through the margin and color checks below. No separate header
 * item is added to the list.
 */
package com.obvizo.v2.core.widgets.content.newsletter.loaders;

import android.content.Context;

import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.newsletter.GBWidgetNewsletter;
import com.obvizo.v2.core.widgets.content.newsletter.views.WNewsletterClassicCell;

import java.util.List;

public class WidgetLoaderNewsletterClassic extends WidgetLoaderContent {
    public WidgetLoaderNewsletterClassic(Context context, String parentWidgetSectionId, WidgetLoader.WidgetLoaderListener widgetLoaderListener) {
        super(context, parentWidgetSectionId, widgetLoaderListener);
        mStandalone = true;
    }

    @Override
    public void buildGBWidgetItems() {
        // Null is passed because createGBWidgetItemsFromDataList never reads its list argument.
        createGBWidgetItemsFromDataList(null);
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        return true;
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> dataList) {
        // Clearing first keeps the list at exactly one item, however many times a rebuild runs.
        mWidgetItems.clear();

        // The UI parameters are generated from settings before the builder runs, so the item
        // carries the fully filled params object.
        WNewsletterClassicCell.WNewsletterCellUIparams params = new WNewsletterClassicCell.WNewsletterCellUIparams();
        params.generateWidgetParameters(mParentSectionWidgetId, mWidgetId);
        // Every border, margin and corner flag is switched on here. Only the header top and
        // horizontal paddings vary, and they come from the overrides below.
        mWidgetItems.add(new GBWidgetNewsletter.Builder(mWidgetId, 76)
                .setShouldApplyHeaderPaddingTop(shouldApplyHeaderPaddingTop())
                .setShouldApplyHeaderHorizontalsPadding(shouldApplyHeaderHorizontalsPadding())
                .setWidgetUiParameters(params)
                .setSpanWidth(1F)
                .setId(mWidgetId)
                .setParentWidgetSectionId("")
                .setShouldBeginUnderNavbar(false)
                .setShoulApplyMarginTop(true)
                .setShoulApplyMarginBottom(true)
                .setShowBorderTop(true)
                .setShowBorderBottom(true)
                .setShouldApplyLeftCorners(true)
                .setShouldApplyRightCorners(true)
                .setShouldApplyTopCorners(true)
                .setShouldApplyBottomCorners(true)
                .build());

        // This is called only after the new item is in mWidgetItems, so listeners never see the
        // cleared, empty list.
        notifyDataRefreshed();
    }

    /**
     * Example: if the widget has a top margin and all three colors are 0, this returns false. If
     * any one of the colors is non-zero, it returns true whatever the margin is.
     */
    @Override
    protected boolean shouldApplyHeaderPaddingTop() {
        //We apply the padding top if not margin at the top or if there's a color set for background, border or header background
        return !WidgetsSettings.getGbsettingsWidgetsMargin(mWidgetId, false).hasTopMargin() ||
                WidgetsSettings.getGbsettingsWidgetsWidgetbackgroundcolor(mWidgetId) != 0 ||
                WidgetsSettings.getGbsettingsWidgetsBordercolor(mWidgetId) != 0 ||
                WidgetsSettings.getGbsettingsWidgetsHeaderBackgroundcolor(mWidgetId) != 0;
    }

    /**
     * Example: if the widget has horizontal margins but its border color is non-zero, this returns
     * true. If there are margins and all three colors are 0, it returns false.
     */
    @Override
    protected boolean shouldApplyHeaderHorizontalsPadding() {
        //We apply the horizontal padding if no horizontal margins or if there's a color set for header background, background or border
        return !WidgetsSettings.getGbsettingsWidgetsMargin(mWidgetId, false).hasHorizontalMargins() ||
                WidgetsSettings.getGbsettingsWidgetsHeaderBackgroundcolor(mWidgetId) != 0 ||
                WidgetsSettings.getGbsettingsWidgetsWidgetbackgroundcolor(mWidgetId) != 0 ||
                WidgetsSettings.getGbsettingsWidgetsBordercolor(mWidgetId) != 0;
    }

    @Override
    protected void addHeaderWidgetItem(boolean showTopBorder) {
        //nothing to do here, the header is handled at cell level

    }
}
