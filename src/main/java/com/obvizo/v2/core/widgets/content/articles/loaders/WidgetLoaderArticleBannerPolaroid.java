/*
 * Builds a polaroid-style article carousel. The incoming items are cut to mNbItems, and each
 * GBArticle becomes a GBWidgetArticle that opens the article detail screen when clicked. All of
 * them go into a single GBWidgetBannerItem shown as a full-width pager with a page indicator and
 * full-screen height, and listeners are then notified.
 */
package com.obvizo.v2.core.widgets.content.articles.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.widgets.GBWidgetBannerItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetUtils;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.articles.data.GBWidgetArticle;

import java.util.ArrayList;
import java.util.List;

/**
 * Loader handling display of polaroid style banner widget.
 */

public class WidgetLoaderArticleBannerPolaroid extends WidgetLoaderContent {

    /**
     * Context, widget id and listener are passed unchanged to WidgetLoaderContent.
     */
    public WidgetLoaderArticleBannerPolaroid(Context context, String widgetId, WidgetLoader.WidgetLoaderListener loaderListener) {
        super(context, widgetId, loaderListener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> gbItems) {
        // Only the first min(size, mNbItems) items are kept, for example 4 of 9 when mNbItems is
        // 4; click listeners index into this copy.
        final ArrayList<GBItem> itemList = new ArrayList<>(gbItems.subList(0, Math.min(gbItems.size(), mNbItems)));
        // Clearing first makes each call rebuild the items from scratch.
        mWidgetItems.clear();
        mHeaderOnlyVerticalMargins = true;

        final boolean isHeaderEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        final List<GBWidgetItem> articleCellItems = new ArrayList<>();

        for (int i = 0; i < itemList.size(); i++) {
            if (itemList.get(i) instanceof GBArticle) {
                GBArticle article = (GBArticle) itemList.get(i);
                // The position is the index in itemList, so skipped non-article items do not shift
                // which article opens.
                final int itemPosition = i;

                articleCellItems.add(new GBWidgetArticle.Builder(mWidgetId, 24)
                        .setArticle(article)
                        .setId(article.getId())
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                final Intent intent = NavigationAndDetailsFactory.createArticleDetailIntent(mParentSectionWidgetId, itemList, itemPosition, mContext);
                                startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                            }
                        })
                        .build());
            }
        }

        // No banner is added when the list held no articles.
        if(!articleCellItems.isEmpty()) {

            mContext.getResources();
            mWidgetItems.add(new GBWidgetBannerItem.Builder(mWidgetId, 20)
                    .setWidgetItemsList(articleCellItems)
                    .setDisplayPagerIndicator(true)
                    .setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT)
                    .setWidgetHeight(WidgetUtils.getHeightForFullScreenWidget(mContext, true))
                    .setSpanWidth(1f)
                    .setId(mWidgetId + "_BANNER")
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setShoulApplyMarginTop(!isHeaderEnabled)
                    .setShoulApplyMarginBottom(true)
                    .build());
        }

        // Listeners are notified on every call, including when nothing was added.
        notifyDataRefreshed();
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        // The header above this banner never gets a top border.
        return false;
    }

}
