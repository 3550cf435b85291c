package com.obvizo.v2.core.widgets.content.podcast.indicators;

import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.content.podcast.views.WPodcastListClassicCell;

/**
 * An episode of the podcast card lists and grids, shown as a list row: those loaders give their
 * items no cell parameters, so the row makes them from the widget's settings.
 */
public class GBWidgetPodcastListCardIndicator extends GBWidgetPodcastListClassicIndicator {

    public GBWidgetPodcastListCardIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    @Override
    public WPodcastListClassicCell.WPodcastListClassicCellUIParameters getUIParameters(String sectionId) {
        return new WPodcastListClassicCell.WPodcastListClassicCellUIParameters()
                .generateWidgetParameters(widgetItem.getParentWidgetSectionId(), widgetItem.getWidgetId());
    }
}
