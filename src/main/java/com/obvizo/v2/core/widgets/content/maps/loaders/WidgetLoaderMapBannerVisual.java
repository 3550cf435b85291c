/*
 * Builds a banner of map cells whose height follows the screen width, with shared UI parameters
 * controlling borders and padding. Items are cut to mNbItems, and each GBMaps entry becomes a cell
 * carrying the same generated cell parameters. Padding for each cell is decided from the banner
 * parameters and the header setting. The cells go into one banner item, and then listeners are
 * notified. The header overrides decide padding from the widget's stored margin and colour
 * settings rather than from the per-call parameters.
 */
package com.obvizo.v2.core.widgets.content.maps.loaders;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.widgets.GBWidgetBannerItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBannerCell;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.maps.data.GBWidgetMap;
import com.obvizo.v2.core.widgets.content.maps.views.WMapBannerVisualCell;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderMapBannerVisual extends WidgetLoaderMapBase {

    public WidgetLoaderMapBannerVisual(Context c, String widgetSectionId, WidgetLoader.WidgetLoaderListener listener) {
        super(c, widgetSectionId, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> items) {
        // Only the first mNbItems items are kept; this truncated list is what click listeners pass
        // to the detail screen.
        final ArrayList<GBItem> mapItems = new ArrayList<GBItem>(items.subList(0, Math.min(items.size(), mNbItems)));
        mWidgetItems.clear();
        mHeaderOnlyVerticalMargins = true;

        final boolean isHeaderEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        final WMapBannerVisualCell.UIParameters widgetParameters = new WMapBannerVisualCell.UIParameters();
        final WidgetBannerCell.WidgetBannerCellUIParameters banneruiParameters = new WidgetBannerCell.WidgetBannerCellUIParameters();

        // Both parameter objects are generated once per call from the parent section and widget
        // ids and are shared by every cell. The banner parameters only feed the two padding
        // helpers below.
        widgetParameters.generateWidgetBannerParameters(
                mParentSectionWidgetId,
                mWidgetId);
        banneruiParameters.generateWidgetParameters(
                mParentSectionWidgetId,
                mWidgetId);

        // creating cells and adding them to banner
        List<GBWidgetItem> bannerItems = new ArrayList<GBWidgetItem>();
        int mapItemsSize = mapItems.size();
        for (int i = 0; i < mapItemsSize; i++) {
            if (mapItems.get(i) instanceof GBMaps) {
                GBMaps geoPoiItem = (GBMaps) mapItems.get(i);
                final int itemPosition = i;

                // Borders use the index in mapItems: the cell at index 0 gets a top border and the
                // one at the last index gets a bottom border. If the first or last entry is not a
                // GBMaps, no cell carries that border.
                bannerItems.add(new GBWidgetMap.Builder(mWidgetId, 48)
                        .setPlace(geoPoiItem)
                        .setId(geoPoiItem.getId())
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setWidgetUiParameters(widgetParameters)
                        .setShowBorderTop(i==0)
                        .setShowBorderBottom(i==mapItems.size()-1)
                        .setShouldApplyPaddingTop(shouldApplyPaddingTop(banneruiParameters, isHeaderEnabled))
                        .setShouldApplyPaddingBottom(shouldApplyPaddingBottom(banneruiParameters))
                        .setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent mapDetailIntent = NavigationAndDetailsFactory.createMapDetailIntent(
                                        mParentSectionWidgetId,
                                        mapItems,
                                        itemPosition,
                                        mContext);
                                startActivityWithAnim(mapDetailIntent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                            }
                        }).build());
            }
        }

        Resources res = mContext.getResources();
        int mapInfosContainerHeight = res.getDimensionPixelSize(R.dimen.widget_common_banner_visual_info_container_h_max);
        // Height is 90% of the screen width at a 4:3 ratio, plus the maximum info container
        // height. On a 1080 px wide screen, (int)(1080 × 0.9 × 3 / 4.0) = 729, plus the dimension
        // value; the cast truncates any fraction.
        int widgetHeight = (int) (UiUtils.getScreenWidth(mContext) * 0.9 * 3 / 4.0 ) + mapInfosContainerHeight;

        // With no map entries no banner is added, yet listeners are still notified below.
        if (!bannerItems.isEmpty()) {
            mWidgetItems.add(new GBWidgetBannerItem.Builder(mWidgetId, 20)
                    .setWidgetItemsList(bannerItems)
                    .setWidgetHeight(widgetHeight)
                    .setId(mWidgetId+"_BANNER")
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setShoulApplyMarginTop(!isHeaderEnabled) //don't take into account margins if header is enabled
                    .setShoulApplyMarginBottom(true)
                    .build());
        }

        notifyDataRefreshed();
    }

    /**
     * Returns false in one case only: the header is disabled, mMarginTop is above 0 and
     * mWidgetBackgroundColor equals 0, the value of Color.TRANSPARENT. An enabled header or a zero
     * top margin gives true.
     */
    private boolean shouldApplyPaddingTop(WidgetBannerCell.WidgetBannerCellUIParameters uiParameters, boolean isHeaderEnabled) {
        // margins are applied
        if (isHeaderEnabled) {
            return true;
        } else if (uiParameters.mMarginTop > 0) {
            // background doesn't begin under the margins, no need to apply padding
            // but first apply a padding if the widget's background color is different than default
            return uiParameters.mWidgetBackgroundColor != 0;
        } else {
            return true;
        }
    }

    /**
     * The same rule applies to the bottom: with mMarginBottom above 0, padding follows a non-zero
     * background colour, and with no bottom margin padding is always applied.
     */
    private boolean shouldApplyPaddingBottom(WidgetBannerCell.WidgetBannerCellUIParameters uiParameters) {
        // margins are applied
        if (uiParameters.mMarginBottom > 0) {
            return uiParameters.mWidgetBackgroundColor != 0;
        } else {
            return true;
        }
    }


    /**
     * Header top padding is applied when the stored margin setting has no top margin. With a top
     * margin, it is applied only if the header or widget background is not transparent.
     */
    @Override
    protected boolean shouldApplyHeaderPaddingTop() {
        if (!WidgetsSettings.getGbsettingsWidgetsMargin(mWidgetId,false).hasTopMargin()) {
            return true;
        } else {
            if (WidgetsSettings.getGbsettingsWidgetsHeaderBackgroundcolor(mWidgetId) != Color.TRANSPARENT ||
                    WidgetsSettings.getGbsettingsWidgetsWidgetbackgroundcolor(mWidgetId) != Color.TRANSPARENT) {
                return true;
            }
        }

        return false;
    }

    /**
     * Bottom padding under the header appears only when its background or separator colour is
     * visible; if both are transparent the result is false.
     */
    @Override
    protected boolean shouldApplyHeaderPaddingBottom() {
        if (WidgetsSettings.getGbsettingsWidgetsHeaderBackgroundcolor(mWidgetId) != Color.TRANSPARENT ||
                    WidgetsSettings.getGbsettingsWidgetsHeaderSeparatorcolor(mWidgetId) != Color.TRANSPARENT) {
                return true;
            }

        return false;
    }

    /**
     * Header horizontal padding is applied unconditionally for this layout.
     */
    @Override
    protected boolean shouldApplyHeaderHorizontalsPadding() {
        return true;
    }

    /**
     * The header has no top border for this banner.
     */
    @Override
    protected boolean applyTopBorderToHeader() {
        return false;
    }

}
