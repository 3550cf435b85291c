/*
 * Turns the section's items into card-list widget items. createGBWidgetItemsFromDataList drops
 * past events through filterOldEvents and keeps the first mNbItems. It then rebuilds mWidgetItems
 * with one GBWidgetEvent per event and calls notifyDataRefreshed. All items share one
 * WEventListCardUIParameters, which GBWidgetEventListCardIndicator later reads back from each
 * item.
 */
package com.obvizo.v2.core.widgets.content.events.loaders;

import android.content.Context;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.widgets.WidgetIndicatorFactory;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.events.data.GBWidgetEvent;
import com.obvizo.v2.core.widgets.content.events.views.WEventListCardCell;

import java.util.ArrayList;
import java.util.List;

/**
 * Loader of an event card list: the coming events, one card each (picture, date bullet, title,
 * hours, address), a tap opening the event.
 */
public class WidgetLoaderEventListCard extends BaseWidgetLoaderEvent {

    public WidgetLoaderEventListCard(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> items) {
        List<GBItem> events = filterOldEvents(items);
        // Keeps at most mNbItems: for example, 8 coming events with mNbItems 5 give 5. Copying the
        // subList gives the click listeners their own list rather than a view over events.
        final List<GBItem> shown = new ArrayList<>(events.subList(0, Math.min(events.size(), mNbItems)));
        mWidgetItems.clear();
        // Built once and shared by every item of this load.
        WEventListCardCell.WEventListCardUIParameters parameters = new WEventListCardCell.WEventListCardUIParameters()
                .generateWidgetParameters(mParentSectionWidgetId, mWidgetId);
        boolean headerEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
        for (int i = 0; i < shown.size(); i++) {
            // A non-event is skipped but keeps its index in shown, so the position passed to the
            // detail screen still matches the shown list.
            if (!(shown.get(i) instanceof GBEvent)) continue;
            GBEvent event = (GBEvent) shown.get(i);
            // A final copy of i for the click listener, which opens the event detail with the
            // whole shown list and this position.
            final int index = i;
            // Only the first card gets a top margin, and only when the widget header is off; every
            // card gets a bottom margin.
            mWidgetItems.add(new GBWidgetEvent.Builder(mWidgetId, WidgetIndicatorFactory.TYPE_EVENT_LIST_CARD)
                    .setGBEvent(event)
                    .setWidgetUiParameters(parameters)
                    .setSpanWidth(1f)
                    .setId(event.getId())
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setShoulApplyMarginTop(i == 0 && !headerEnabled)
                    .setShoulApplyMarginBottom(true)
                    .setShouldBeginUnderNavbar(isUnderNavbarEnabled(i))
                    .setClickListener(view -> startActivityWithAnim(
                            NavigationAndDetailsFactory.createEventDetailIntent(mParentSectionWidgetId, shown, index, mContext),
                            R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation))
                    .build());
        }
        // Called once per load, after mWidgetItems has been fully rebuilt.
        notifyDataRefreshed();
    }

    /**
     * No top border is applied to this widget's header.
     */
    @Override
    protected boolean applyTopBorderToHeader() {
        return false;
    }
}
