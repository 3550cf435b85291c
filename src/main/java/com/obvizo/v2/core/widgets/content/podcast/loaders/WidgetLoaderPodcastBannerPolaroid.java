/*
 * Builds one full-height horizontal pager banner from the first mNbItems entries of the data list,
 * with one polaroid-style podcast cell per GBSound. createGBWidgetItemsFromDataList clears and
 * refills mWidgetItems, then notifies the base loader whether or not a banner was made. Tapping a
 * cell opens the sound detail screen with the truncated list and that cell's index in it. The
 * header draws no top border.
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
 * Loader of a banner polaroid Podcast widget.
 */
public class WidgetLoaderPodcastBannerPolaroid extends WidgetLoaderContent {

    /**
     * Creates a {@link WidgetLoaderPodcastBannerPolaroid} object.
     * @param context                               The current context
     * @param parentSectionWidgetId                 Id of the parent section/widget
     * @param widgetLoaderListener                  The loader listener
     */
    public WidgetLoaderPodcastBannerPolaroid(Context context, String parentSectionWidgetId, WidgetLoader.WidgetLoaderListener widgetLoaderListener ) {
        super(context, parentSectionWidgetId, widgetLoaderListener);
    }

    /**
     * Generates the {@link GBWidgetBannerItem} horizontal carousel widget item and the {@link GBWidgetPodcast} objects which serve as its cells
     *
     * @param dataList List of objects datas
     */
    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> dataList) {
        // Takes at most mNbItems entries: 10 items with mNbItems 6 keep the first 6, and 4 items
        // keep all 4. The subList view is copied into a new list so the listeners do not depend on
        // dataList.
        final ArrayList<GBItem> items = new ArrayList<>(dataList.subList(0, Math.min(dataList.size(), mNbItems)));
        mWidgetItems.clear();
        mHeaderOnlyVerticalMargins = true;
        boolean headerEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        List<GBWidgetItem> widgetPodcastItems = new ArrayList<>();
        // Non-sound entries are skipped, but currentPosition still counts them, matching the
        // indices of the list passed to the detail screen.
        for(int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof GBSound) {
                // The final copy lets the anonymous listener capture this iteration's index.
                final int currentPosition = i;
                GBSound currentSound = (GBSound) items.get(i);
                GBWidgetItem widgetPodcast = new GBWidgetPodcast.Builder(mWidgetId, 44)
                        .setGBSound(currentSound)
                        .setId(currentSound.getId())
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent playerActivityIntent;
                                // The service and section id are looked up at tap time; a
                                // non-numeric parent id such as "home" leaves sectionId at -1,
                                // while "42" gives 42.
                                SettingsConstants.Service type = Settings.getGbsettingsSectionsService(mParentSectionWidgetId);
                                int sectionId = -1;
                                if (StringUtils.isNumeric(mParentSectionWidgetId)) {
                                    sectionId = Integer.parseInt(mParentSectionWidgetId);
                                }
                                playerActivityIntent = NavigationAndDetailsFactory.createSoundDetailIntent(mParentSectionWidgetId, items, currentPosition,
                                        mContext, type, sectionId, mWidgetId);
                                startActivityWithAnim(playerActivityIntent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                            }
                        })
                        .build();
                widgetPodcastItems.add(widgetPodcast);
            }
        }


        // With no sounds among the kept items no banner is added and mWidgetItems stays empty.
        if(!widgetPodcastItems.isEmpty()) {
            // The height helper is given true for the under-navbar flag, and the banner sets no
            // under-navbar start and no immersive pager feedback. The top margin applies only when
            // the header is disabled.
            GBWidgetItem bannerItem = new GBWidgetBannerItem.Builder(mWidgetId, 20)
                    .setWidgetItemsList(widgetPodcastItems)
                    .setDisplayPagerIndicator(true)
                    .setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT)
                    .setWidgetHeight(WidgetUtils.getHeightForFullScreenWidget(mContext, true))
                    .setId(mWidgetId + "_BANNER")
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setShoulApplyMarginTop(!headerEnabled)
                    .setShoulApplyMarginBottom(true)
                    .build();

            mWidgetItems.add(bannerItem);
        }

        // Called on every path, so an empty result is reported too.
        notifyDataRefreshed();
    }

    /**
     * Returning false keeps the header from drawing a top border above the banner.
     */
    @Override
    protected boolean applyTopBorderToHeader() {
        return false;
    }
}
