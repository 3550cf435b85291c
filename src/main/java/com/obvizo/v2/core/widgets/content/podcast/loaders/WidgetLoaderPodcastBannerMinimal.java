/*
 * Builds a single full-height horizontal pager banner whose cells are podcast items, one per
 * GBSound in the data list. createGBWidgetItemsFromDataList rebuilds mWidgetItems on each call and
 * then notifies the base loader, so the result is either one banner item or an empty list. Each
 * cell's listener opens the sound detail screen with the copied list and that cell's index.
 * getItemsNumber caps how many items the base loader asks for.
 */
package com.obvizo.v2.core.widgets.content.podcast.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.widgets.GBWidgetBannerItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetUtils;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.podcast.data.GBWidgetPodcast;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Loader of a banner minimal Podcast widget.
 */
public class WidgetLoaderPodcastBannerMinimal extends WidgetLoaderContent {

    /**
     * Creates a {@link WidgetLoaderPodcastBannerMinimal} object.
     *
     * @param context                  The current context
     * @param parentSectionWidgetId    Id of the parent section/widget
     * @param widgetLoaderListener     The loader listener
     */
    public WidgetLoaderPodcastBannerMinimal(Context context, String parentSectionWidgetId, WidgetLoader.WidgetLoaderListener widgetLoaderListener ) {
        super(context, parentSectionWidgetId, widgetLoaderListener);
    }

    /**
     * Generates the {@link GBWidgetBannerItem} horizontal carousel widget item and the {@link GBWidgetPodcast} objects which serve as its cells
     *
     * @param dataList List of objects datas
     */
    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> dataList) {
        // The whole list is copied, with no cap on its size, so the click listeners that capture
        // items keep the contents seen at build time even if the caller's list changes later.
        final ArrayList<GBItem> items = new ArrayList<GBItem>(dataList);
        // Clearing first keeps repeated calls from stacking a second banner.
        mWidgetItems.clear();
        mHeaderOnlyVerticalMargins = true;
        boolean headerEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        List<GBWidgetItem> widgetPodcastItems = new ArrayList<>();
        // The index runs over every item, so currentPosition is the position in the full list, not
        // among sounds only: for [article, sound, sound] the two cells get positions 1 and 2.
        for(int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof GBSound) {
                // A final copy is needed because the anonymous listener cannot capture the
                // changing loop variable.
                final int currentPosition = i;
                GBSound currentSound = (GBSound) items.get(i);
                GBWidgetItem widgetPodcast = new GBWidgetPodcast.Builder(mWidgetId, 43)
                        .setGBSound(currentSound)
                        .setId(currentSound.getId())
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent playerActivityIntent;
                                // Service type and section id are read when the cell is tapped,
                                // not when it is built, so they follow the settings at tap time.
                                SettingsConstants.Service type = Settings.getGbsettingsSectionsService(mParentSectionWidgetId);
                                // A non-numeric parent id keeps -1: "42" gives 42, "home" gives
                                // -1, and StringUtils.isNumeric is false for null or empty ids.
                                int sectionId = -1;
                                if (StringUtils.isNumeric(mParentSectionWidgetId)) {
                                    sectionId = Integer.parseInt(mParentSectionWidgetId);
                                }
                                playerActivityIntent = NavigationAndDetailsFactory.createSoundDetailIntent(mParentSectionWidgetId, items, currentPosition, mContext, type, sectionId, mWidgetId);
                                startActivityWithAnim(playerActivityIntent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                            }
                        })
                        .build();
                widgetPodcastItems.add(widgetPodcast);
            }
        }


        // The banner is added only if at least one sound was found; otherwise mWidgetItems stays
        // empty.
        if(!widgetPodcastItems.isEmpty()) {
            // The same isUnderNavbarEnabled(0) result sizes the full-screen height and sets
            // whether the banner begins under the navbar. The top margin applies only when the
            // header is disabled, the bottom margin always; the "_BANNER" suffix keeps the banner
            // id distinct from mWidgetId.
            GBWidgetItem bannerItem = new GBWidgetBannerItem.Builder(mWidgetId, 20)
                    .setWidgetItemsList(widgetPodcastItems)
                    .setDisplayPagerIndicator(true)
                    .setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT)
                    .setEnablePagerImmersiveFeedback(true)
                    .setWidgetHeight(WidgetUtils.getHeightForFullScreenWidget(mContext, isUnderNavbarEnabled(0)))
                    .setId(mWidgetId + "_BANNER")
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setShoulApplyMarginTop(!headerEnabled)
                    .setShoulApplyMarginBottom(true)
                    .setShouldBeginUnderNavbar(isUnderNavbarEnabled(0))
                    .build();

            mWidgetItems.add(bannerItem);
        }

        // Runs even when no banner was built, so listeners learn of an empty result too.
        notifyDataRefreshed();
    }

    /**
     * Gets the number of items to display, capped at 24.
     * @return  Number of item to display.
     */
    @Override
    protected int getItemsNumber() {
        // Takes the smaller of 24 and the base count: a base of 30 gives 24, a base of 10 stays
        // 10.
        return Math.min(24,   super.getItemsNumber());
    }

    /**
     * Header should not apply a border on top.
     * @return false
     */
    @Override
    protected boolean applyTopBorderToHeader() {
        return false;
    }
}
