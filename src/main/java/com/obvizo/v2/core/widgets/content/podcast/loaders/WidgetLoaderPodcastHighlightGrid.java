/*
 * Lays out a two-column grid of podcast cells, the first mNbItems entries of the data list, opened
 * by a highlight cell that leads to the section itself. The highlight spans a full row when the
 * item count is even and a half row when it is odd, so it pairs with the first podcast and the
 * half-width cells fill whole rows. Top and bottom margins are set only on the cells of the first
 * and last rows. The highlight's listener navigates by deep link to the parent section and
 * sub-category; each podcast cell opens the sound detail screen at its index.
 */
package com.obvizo.v2.core.widgets.content.podcast.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetUtils;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.articles.data.GBWidgetArticle;
import com.obvizo.v2.core.widgets.content.podcast.data.GBWidgetPodcast;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Loader of a highlight grid Podcast widget.
 */
public class WidgetLoaderPodcastHighlightGrid extends WidgetLoaderContent {

    /**
     * Creates a {@link WidgetLoaderPodcastHighlightGrid} object.
     *
     * @param context               The current context
     * @param parentSectionWidgetId Id of the parent section/widget
     * @param widgetLoaderListener  The loader listener
     */
    public WidgetLoaderPodcastHighlightGrid(Context context, String parentSectionWidgetId, WidgetLoader.WidgetLoaderListener widgetLoaderListener) {
        super(context, parentSectionWidgetId, widgetLoaderListener);
    }

    /**
     * Generates the highlight cell opening the section, followed by the {@link GBWidgetPodcast} objects which serve as the grid cells
     *
     * @param dataList List of objects datas
     */
    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> dataList) {
        // Keeps at most mNbItems entries, copied so the listeners do not depend on dataList.
        final ArrayList<GBItem> items = new ArrayList<>(dataList.subList(0, Math.min(dataList.size(), mNbItems)));
        mWidgetItems.clear();

        // size and parity count every kept entry, sound or not, and drive both the spans and the
        // margins below.
        int size = items.size();
        boolean entire = size % 2 == 0;
        boolean headerEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        //Adds the dedicated highlight cell first
        if (!items.isEmpty()) {
            // The highlight takes mWidgetId as its id, while podcast cells take sound ids. With 4
            // items it spans 1 and the cells fill 2 more rows; with 3 items it spans 0.5 and
            // shares the first row with item 0. Its bottom margin applies only when size is 1,
            // when that first row is also the last.
            GBWidgetItem widgetArticle = new GBWidgetArticle.Builder(mWidgetId, 51)
                    .setId(mWidgetId)
                    .setSpanWidth(entire ? 1f : 0.5f)
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setShoulApplyMarginTop(!headerEnabled)
                    .setShoulApplyMarginBottom(size < 2)
                    .setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //Builds the section deep link
                            String catIndex = WidgetUtils.getWidgetSubCategoryIndex(mWidgetId);
                            // Builds the link when the cell is tapped: parent "12" with
                            // sub-category index "3" gives the custom scheme followed by
                            // "section=12&cat=3".
                            String gblink = CommonConstants.DEEP_LINKING_CUSTOM_SCHEME + "section=" + mParentSectionWidgetId + "&cat="
                                    + catIndex;
                            GBLinksManager.instance().navigateToSection(GBLinkContextBundle.createSectionContext(mContext, gblink, null), mParentSectionWidgetId, catIndex);
                        }
                    })
                    .build();
            // Added before any podcast cell so it always comes first in the grid.
            mWidgetItems.add(widgetArticle);

        }

        // Indices count skipped non-sound entries, so currentPosition and the margin checks refer
        // to positions in items.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof GBSound) {
                final int currentPosition = i;
                GBSound currentSound = (GBSound) items.get(i);
                // Every cell spans half a row. Item 0 gets a top margin only when the count is
                // odd, where it sits beside the highlight, and the header is off; the last two
                // indices get a bottom margin, so with size 4 items 2 and 3 do.
                GBWidgetItem.Builder GBWidgetPodcastBuilder = new GBWidgetPodcast.Builder(mWidgetId, 53)
                        .setGBSound(currentSound)
                        .setId(currentSound.getId())
                        .setSpanWidth(0.5f)
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent playerActivityIntent;
                                SettingsConstants.Service type = Settings.getGbsettingsSectionsService(mParentSectionWidgetId);
                                int sectionId = -1;
                                if (StringUtils.isNumeric(mParentSectionWidgetId)) {
                                    sectionId = Integer.parseInt(mParentSectionWidgetId);
                                }
                                playerActivityIntent = NavigationAndDetailsFactory.createSoundDetailIntent(mParentSectionWidgetId, items, currentPosition, mContext, type,
                                        sectionId, mWidgetId);
                                startActivityWithAnim(playerActivityIntent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                            }
                        })
                        .setShoulApplyMarginTop(i == 0 && !entire && !headerEnabled)
                        .setShoulApplyMarginBottom(i == size - 1 || i == size - 2);

                mWidgetItems.add(GBWidgetPodcastBuilder.build());
            }
        }

        // Runs even when the list was empty and nothing was added.
        notifyDataRefreshed();
    }

    /**
     * The header is told not to draw a top border above the grid.
     */
    @Override
    protected boolean applyTopBorderToHeader() {
        return false;
    }
}
