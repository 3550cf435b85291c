/*
 * Builds the item list for the classic article banner widget. The incoming items are cut to
 * mNbItems, and each GBArticle among them becomes a GBWidgetArticle that opens the article detail
 * screen when clicked. All of those cells are grouped in one GBWidgetBannerItem with a fixed dimen
 * height, and listeners are then notified. One set of article parameters and one set of banner
 * parameters is generated per build and shared by every cell. The padding helpers and header hooks
 * derive spacing from the widget settings, and getItemsNumber caps the count at 8.
 */
package com.obvizo.v2.core.widgets.content.articles.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.widgets.GBWidgetBannerItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBannerCell;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.articles.data.GBWidgetArticle;
import com.obvizo.v2.core.widgets.content.articles.views.WArticleBannerClassicCell;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderArticleBannerClassic extends WidgetLoaderContent {

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> gbItems) {
        // The first min(size, mNbItems) items are copied into a new list, for example 5 of 12 when
        // mNbItems is 5. Click listeners capture this list and index into it.
        final ArrayList<GBItem> itemList = new ArrayList<>(gbItems.subList(0, Math.min(gbItems.size(), mNbItems)));
        // Clearing first means a repeated call replaces the previous items instead of appending to
        // them.
        mWidgetItems.clear();
        mHeaderOnlyVerticalMargins = true;

        final boolean isHeaderEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
        final WArticleBannerClassicCell.WidgetArticleBannerClassicCellUIParams articleParams = new WArticleBannerClassicCell.WidgetArticleBannerClassicCellUIParams();
        final WidgetBannerCell.WidgetBannerCellUIParameters bannerParams = new WidgetBannerCell.WidgetBannerCellUIParameters();

        // Both parameter sets are generated once here and then shared by every article cell and
        // the banner.
        articleParams.generateWidgetBannerParameters(mParentSectionWidgetId, mWidgetId);
        bannerParams.generateWidgetParameters(mParentSectionWidgetId, mWidgetId);

        final List<GBWidgetItem> articleCellItems = new ArrayList<>();

        for (int i = 0; i < itemList.size(); i++) {
            if(itemList.get(i) instanceof GBArticle){
                GBArticle article = (GBArticle) itemList.get(i);
                // itemPosition indexes itemList, not articleCellItems, so it still matches the
                // list passed to the detail intent when non-article items are skipped.
                final int itemPosition = i;
                articleCellItems.add(new GBWidgetArticle.Builder(mWidgetId, 21)
                        .setArticle(article)
                        .setId(article.getId())
                        .setShowBorderTop(i == 0)
                        .setShowBorderBottom(false)
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setWidgetUiParameters(articleParams)
                        .setShouldApplyPaddingTop(shouldApplyPaddingTop(bannerParams, isHeaderEnabled))
                        .setShouldApplyPaddingBottom(shouldApplyPaddingBottom(bannerParams))
                        .setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final Intent intent = NavigationAndDetailsFactory.createArticleDetailIntent(mParentSectionWidgetId, itemList, itemPosition, mContext);
                                startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                            }
                        })
                        .build());
            }
        }

        // With no articles no banner is added, and mWidgetItems stays empty.
        if (!articleCellItems.isEmpty()) {
            mWidgetItems.add(new GBWidgetBannerItem.Builder(mWidgetId, 20)
                    .setWidgetItemsList(articleCellItems)
                    .setWidgetHeight(GBApplication.getAppResources().getDimensionPixelSize(R.dimen.widget_common_banner_classic_h))
                    .setId(mWidgetId + "_BANNER")
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setWidgetUiParameters(bannerParams)
                    .setShoulApplyMarginTop(!isHeaderEnabled)
                    .setShoulApplyMarginBottom(true)
                    .build());
        }

        // Listeners are notified even when the list is empty.
        notifyDataRefreshed();
    }

    /**
     * Returns true when a header is enabled, the banner top margin is zero or negative, or a
     * widget background color is set. For example, with no header, mMarginTop 16 and background 0,
     * it returns false.
     */
    private boolean shouldApplyPaddingTop(WidgetBannerCell.WidgetBannerCellUIParameters params, boolean isHeaderEnabled) {
        return isHeaderEnabled || params.mMarginTop <= 0 || params.mWidgetBackgroundColor != 0;
    }

    /**
     * Same as the top rule but without the header case: true for a margin of 0 or less, or for any
     * non-zero background color.
     */
    private boolean shouldApplyPaddingBottom(WidgetBannerCell.WidgetBannerCellUIParameters params) {
        return params.mMarginBottom <= 0 || params.mWidgetBackgroundColor != 0;
    }

    @Override
    protected int getItemsNumber() {
        // The configured count is capped at 8: a setting of 12 gives 8, and a setting of 3 gives
        // 3.
        return Math.min(WidgetsSettings.getGbsettingsWidgetsNbitems(mWidgetId), 8);
    }

    @Override
    protected boolean shouldApplyHeaderPaddingTop() {
        // The header gets top padding when the widget has no top margin, or when either the header
        // or the widget has a background color.
        return !WidgetsSettings.getGbsettingsWidgetsMargin(mWidgetId, false).hasTopMargin() || WidgetsSettings.getGbsettingsWidgetsHeaderBackgroundcolor(mWidgetId) != 0 || WidgetsSettings.getGbsettingsWidgetsWidgetbackgroundcolor(mWidgetId) != 0;
    }

    @Override
    protected boolean shouldApplyHeaderPaddingBottom() {
        // The header gets bottom padding only when it has a background color or a separator color.
        return WidgetsSettings.getGbsettingsWidgetsHeaderBackgroundcolor(mWidgetId) != 0 || WidgetsSettings.getGbsettingsWidgetsHeaderSeparatorcolor(mWidgetId) != 0;
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        return false;
    }

    @Override
    protected boolean shouldApplyHeaderHorizontalsPadding() {
        return true;
    }

    /**
     * Context, widget id and listener are passed unchanged to WidgetLoaderContent.
     */
    public WidgetLoaderArticleBannerClassic(Context context, String widgetId, WidgetLoader.WidgetLoaderListener loaderListener) {
        super(context, widgetId, loaderListener);
    }
}
