/*
 * Builds a vertical list of full-width split-card cells, one per GBSound in the first mNbItems
 * content items, and then notifies that the data is refreshed. Only the first card can get a top
 * margin and top border, and only when the widget title is off. The last card always gets the
 * bottom margin and bottom border. Each card's click listener opens the sound detail screen with
 * the cut list and that card's index.
 */
package com.obvizo.v2.core.widgets.content.podcast.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.podcast.data.GBWidgetPodcast;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class WidgetLoaderPodcastListCardSplit extends WidgetLoaderContent {

    public WidgetLoaderPodcastListCardSplit(Context context, String parentSectionWidgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, parentSectionWidgetId, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> contentItemList) {
        // Copies the first min(size, mNbItems) entries into a new list. The listeners below
        // capture this copy, and its size decides which card counts as last.
        final ArrayList<GBItem> items = new ArrayList<>(contentItemList.subList(0,
                Math.min(contentItemList.size(), (int) mNbItems)));

        // Clears the old cells, so each call starts from an empty list.
        mWidgetItems.clear();

        // The title setting decides whether the first card carries its own top margin and top
        // border.
        final boolean isTitleEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        // Add each item in the list
        for ( int i = 0; i < items.size() && i < mNbItems; i++ ) {
            if (items.get(i) instanceof GBSound) {

                final GBSound item = (GBSound) items.get(i);
                // One view type is used for every card, so no layout choice depends on position.
                final int viewType = 10;

                final int position = i;

                // With 4 items and the title enabled, no card gets the top styling and only card 3
                // gets the bottom margin and border. Whether a card starts under the navbar is
                // asked for each position.
                GBWidgetItem gbWidgetItem = new GBWidgetPodcast.Builder(mWidgetId, viewType)
                        .setGBSound(item)
                        .setSpanWidth(1)
                        .setId(item.getId())
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setShoulApplyMarginTop(position == 0 && !isTitleEnabled)
                        .setShoulApplyMarginBottom(position == items.size() - 1)
                        .setShowBorderTop(position == 0 && !isTitleEnabled)
                        .setShowBorderBottom(position == items.size() - 1)
                        .setShouldBeginUnderNavbar(isUnderNavbarEnabled(position))
                        .setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final SettingsConstants.Service service = Settings.getGbsettingsSectionsService(mParentSectionWidgetId);

                                // Set to -1 unless the parent section id is all digits, in which
                                // case it is parsed as an int.
                                int serviceSectionId = -1;
                                if(StringUtils.isNumeric(mParentSectionWidgetId)){
                                    serviceSectionId = Integer.parseInt(mParentSectionWidgetId);
                                }

                                // The index is the position in the cut list, which the detail
                                // intent receives in full.
                                Intent intent = NavigationAndDetailsFactory.createSoundDetailIntent(mParentSectionWidgetId, items, position, mContext, service, serviceSectionId, mWidgetId);
                                startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                            }
                        })
                        .build();

                mWidgetItems.add(gbWidgetItem);
            }
        }

        // Notifies only after every card has been added.
        notifyDataRefreshed();
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        // The header of this layout is drawn with a top border.
        return true;
    }
}
