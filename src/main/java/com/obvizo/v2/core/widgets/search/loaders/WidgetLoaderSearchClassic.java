/*
 * Builds the display items for a classic search widget. Each rebuild clears the list and adds a
 * header item if the widget's settings enable one. It then adds one full-width search item that
 * carries UI parameters generated for this widget and section, and notifies listeners. The
 * overrides decide, from margin and color settings, whether the header gets top and side padding
 * and a top border.
 */
package com.obvizo.v2.core.widgets.search.loaders;

import android.content.Context;

import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.search.views.WSearchCell;

public class WidgetLoaderSearchClassic extends WidgetLoader {

    public WidgetLoaderSearchClassic(Context context, String sectionWidgetId, WidgetLoaderListener listener) {
        super(context, sectionWidgetId, listener);
    }

    @Override
    public void buildGBWidgetItems() {
        // Clearing first makes each rebuild replace the earlier items instead of appending to
        // them.
        mWidgetItems.clear();

        // Common header items
        boolean gbsettingsWidgetsHeaderEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        // Search parameters
        WSearchCell.WSearchUIParameters indicatorData = new WSearchCell.WSearchUIParameters();
        // The parameters are filled from settings before the item is built, so the search item
        // carries them.
        indicatorData.generateWidgetParameters(mParentSectionWidgetId, mWidgetId);

        // Header
        if (gbsettingsWidgetsHeaderEnabled) {
            // When a header is added above it, the search item below turns off its own top margin
            // and top border. Both are set from the negated header flag.
            addHeaderWidgetItem(false);
        }

        // Search
        mWidgetItems.add(new GBWidgetItem.Builder(mWidgetId, 89)
                .setSpanWidth(1f)
                .setId(mWidgetId)
                .setParentWidgetSectionId(mParentSectionWidgetId)
                .setWidgetUiParameters(indicatorData)
                .setShoulApplyMarginTop(!gbsettingsWidgetsHeaderEnabled)
                .setShoulApplyMarginBottom(true)
                .setShowBorderBottom(true)
                .setShowBorderTop(!gbsettingsWidgetsHeaderEnabled)
                .setShouldApplyBottomCorners(true)
                .setShouldApplyTopCorners(true)
                .setShouldApplyRightCorners(true)
                .setShouldApplyLeftCorners(true)
                .build());

        // Listeners are notified only once the list holds its final items.
        notifyDataRefreshed();
    }

    @Override
    public void selfInit() {

    }

    @Override
    protected boolean shouldApplyHeaderPaddingTop() {
        // Top padding is applied when no top margin is set, or when any of the three colors is
        // non-zero. For example, with a top margin and all three colors at 0 it returns false.
        return !WidgetsSettings.getGbsettingsWidgetsMargin(mWidgetId, false).hasTopMargin()
                || WidgetsSettings.getGbsettingsWidgetsWidgetbackgroundcolor(mWidgetId) != 0
                || WidgetsSettings.getGbsettingsWidgetsBordercolor(mWidgetId) != 0
                || WidgetsSettings.getGbsettingsWidgetsHeaderBackgroundcolor(mWidgetId) != 0;
    }

    @Override
    protected boolean shouldApplyHeaderHorizontalsPadding() {
        // This is the same rule as the top padding, applied to the horizontal margins. Any
        // non-zero header, widget background or border color forces the padding even when
        // horizontal margins exist.
        return !WidgetsSettings.getGbsettingsWidgetsMargin(mWidgetId, false).hasHorizontalMargins()
                || WidgetsSettings.getGbsettingsWidgetsHeaderBackgroundcolor(mWidgetId) != 0
                || WidgetsSettings.getGbsettingsWidgetsWidgetbackgroundcolor(mWidgetId) != 0
                || WidgetsSettings.getGbsettingsWidgetsBordercolor(mWidgetId) != 0;
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        return true;
    }
}
