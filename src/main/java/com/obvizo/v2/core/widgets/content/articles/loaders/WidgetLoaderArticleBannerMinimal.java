/*
 * Builds a full-screen carousel of articles. Each GBArticle in the incoming list becomes a
 * GBWidgetArticle that opens the article detail screen when clicked. All of them go into a single
 * GBWidgetBannerItem configured as a swipeable pager with a page indicator, immersive pager
 * feedback and auto-scroll. Its height and its under-navbar placement both come from
 * isUnderNavbarEnabled(0), and listeners are notified after every build. getItemsNumber caps the
 * base count at 24.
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
 * Loader for "minimal" articles carousel banner.
 */

public class WidgetLoaderArticleBannerMinimal extends WidgetLoaderContent {

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> gbItems) {
        // The whole list is copied, with no cut to mNbItems in this method; click listeners index
        // into this copy.
        final ArrayList<GBItem> itemList = new ArrayList<>(gbItems);
        mWidgetItems.clear();
        mHeaderOnlyVerticalMargins = true;

        final boolean isHeaderEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        final List<GBWidgetItem> articleCellItems = new ArrayList<>();

        for (int i = 0; i < itemList.size(); i++) {
            if(itemList.get(i) instanceof GBArticle){
                GBArticle article = (GBArticle) itemList.get(i);
                // The position is the index in itemList, which is also the list handed to the
                // detail intent.
                final int itemPosition = i;
                // Unlike the banner item, these cells get no UI parameters or padding flags.
                articleCellItems.add(new GBWidgetArticle.Builder(mWidgetId, 23)
                        .setArticle(article)
                        .setId(article.getId())
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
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

        // A banner is added only when at least one article was found.
        if (!articleCellItems.isEmpty()) {
            mWidgetItems.add(new GBWidgetBannerItem.Builder(mWidgetId, 20)
                    .setOnlyVerticalMargin(true)
                    .setWidgetItemsList(articleCellItems)
                    .setDisplayPagerIndicator(true)
                    .setApplyIndicatorBottomMargin(true)
                    .setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT)
                    .setEnablePagerImmersiveFeedback(true)
                    .setWidgetHeight(WidgetUtils.getHeightForFullScreenWidget(mContext, isUnderNavbarEnabled(0)))
                    .setShouldBeginUnderNavbar(isUnderNavbarEnabled(0))
                    .setSpanWidth(1f)
                    .setId(mWidgetId + "_BANNER")
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setShoulApplyMarginTop(!isHeaderEnabled)
                    .setShoulApplyMarginBottom(true)
                    .setAutoScrollAuthorized(true)
                    .build());
        }

        // Listeners are notified even when no banner was added.
        notifyDataRefreshed();
    }

    @Override
    protected int getItemsNumber() {
        // The base item count is capped at 24, so a base of 30 gives 24 and a base of 10 gives 10.
        return Math.min(24, super.getItemsNumber());
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        // The header above this carousel never gets a top border.
        return false;
    }

    public WidgetLoaderArticleBannerMinimal(Context context, String widgetId, WidgetLoader.WidgetLoaderListener loaderListener) {
        super(context, widgetId, loaderListener);
    }
}
