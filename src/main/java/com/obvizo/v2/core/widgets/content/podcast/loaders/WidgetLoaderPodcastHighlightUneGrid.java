/*
 * Turns a list of content items into grid cells for a widget and then notifies that the data is
 * refreshed. The list is cut to at most mNbItems entries. If anything is left, a full-width header
 * cell comes first; clicking it opens the parent section through a deep link. Each GBSound then
 * becomes a half-width cell, so two share a row, and a lone last cell fills the whole row.
 * Clicking a sound cell opens its detail screen with the cut list and the tapped index. Items that
 * are not GBSound get no cell, but they still count toward indices and row parity.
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
import com.obvizo.v2.core.widgets.content.podcast.data.GBWidgetPodcast;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class WidgetLoaderPodcastHighlightUneGrid extends WidgetLoaderContent {

    public WidgetLoaderPodcastHighlightUneGrid(Context context, String parentSectionWidgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, parentSectionWidgetId, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> contentItemList) {
        // Copies the first min(size, mNbItems) entries into a new list. For example, 7 items with
        // mNbItems 5 keep indices 0 to 4. The click listeners capture this copy, so later changes
        // to contentItemList do not change what a tap sends.
        final ArrayList<GBItem> items = new ArrayList<>(contentItemList.subList(0,
                Math.min(contentItemList.size(), (int) mNbItems)));

        // Cleared first so that calling this again replaces the previous cells instead of adding
        // to them.
        mWidgetItems.clear();

        // When the widget title is enabled, the header cell gets no top margin.
        final boolean isTitleEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
        final int itemsNumber = items.size();

        // Add the header
        if (!items.isEmpty()) {
            // Built only for a non-empty list, so an empty widget shows neither header nor cells.
            GBWidgetItem widgetItemHeader = new GBWidgetItem.Builder(mWidgetId, 52)
                    .setId(mWidgetId)
                    .setSpanWidth(1)
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setShoulApplyMarginTop(!isTitleEnabled)
                    .setShoulApplyMarginBottom(items.isEmpty())
                    .setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Read when the tap happens, not when the cell is built. The deep link
                            // is the custom scheme followed by "section=<parent
                            // id>&cat=<sub-category>", and the same two ids are also passed to
                            // navigateToSection.
                            String subCat = WidgetUtils.getWidgetSubCategoryIndex(WidgetLoaderPodcastHighlightUneGrid.this.mWidgetId);
                            GBLinksManager.instance().navigateToSection(
                                    GBLinkContextBundle.createSectionContext(mContext,CommonConstants.DEEP_LINKING_CUSTOM_SCHEME+"section="+ mParentSectionWidgetId +"&"+"cat="+subCat,null),WidgetLoaderPodcastHighlightUneGrid.this.mParentSectionWidgetId,subCat);
                        }
                    })
                    .build();
            mWidgetItems.add(widgetItemHeader);
        }

        // Add each item in the list
        for ( int i = 0; i < items.size(); i++ ) {
            if (items.get(i) instanceof GBSound) {

                final GBSound item = (GBSound) items.get(i);

                final int viewType;
                // Only the last index of an odd-sized list gets the full-row type. With 5 items,
                // indices 0 to 3 pair up into two rows and index 4 takes type 54 with span 1.0.
                // With 4 items, every cell takes 53. Parity uses items.size(), which includes
                // items that are not GBSound.
                if ((i + 1 == items.size()) && (items.size() % 2 != 0)) {
                    //If it is the last item and there's so an incomplete line with only one element left
                    //We set the span width to have the element displayed in the full width
                    viewType = 54;
                } else {
                    viewType = 53;
                }

                // A final copy of the loop index, so the anonymous click listener can capture it.
                final int position = i;

                float spanWidth = 0.5f;
                if (viewType == 54) {
                    spanWidth = 1.0f;
                }

                // The bottom margin goes to every cell in the final row: the last index, plus the
                // one before it when the count is even. With 4 items, positions 2 and 3 get it;
                // with 5 items, only position 4. No cell gets a top margin.
                GBWidgetItem gbWidgetItem = new GBWidgetPodcast.Builder(mWidgetId, viewType)
                        .setGBSound(item)
                        .setId(item.getId())
                        .setSpanWidth(spanWidth)
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setShoulApplyMarginTop(false)
                        .setShoulApplyMarginBottom((position == itemsNumber - 1) || (itemsNumber % 2 == 0 && position == itemsNumber - 2))
                        .setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final SettingsConstants.Service service = Settings.getGbsettingsSectionsService(mParentSectionWidgetId);

                                // Stays -1 when the parent section id is not all digits.
                                // StringUtils.isNumeric also returns false for null or empty
                                // strings.
                                int serviceSectionId = -1;
                                if(StringUtils.isNumeric(mParentSectionWidgetId)){
                                    serviceSectionId = Integer.parseInt(mParentSectionWidgetId);
                                }

                                // Passes the whole cut list with the tapped index, so the detail
                                // screen knows where the sound sits in the widget's list.
                                Intent intent = NavigationAndDetailsFactory.createSoundDetailIntent(mParentSectionWidgetId, items, position, mContext, service, serviceSectionId, mWidgetId);
                                startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                            }
                        })
                        .build();

                mWidgetItems.add(gbWidgetItem);
            }
        }

        // Called once, after mWidgetItems is fully rebuilt, so listeners never see a half-built
        // list.
        notifyDataRefreshed();
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        // This grid layout draws no top border on its header.
        return false;
    }
}
