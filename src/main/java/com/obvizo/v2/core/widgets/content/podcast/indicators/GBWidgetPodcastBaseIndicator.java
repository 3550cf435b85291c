package com.obvizo.v2.core.widgets.content.podcast.indicators;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.podcast.data.GBWidgetPodcast;

/**
 * Base of the podcast widget indicators: it gives the episode of the item and the information
 * text shown under its title, made on each bind from the widget's infos format (the section's
 * sound format when the widget has none).
 */
public abstract class GBWidgetPodcastBaseIndicator extends WidgetBaseIndicator {

    private String mStrText;

    public GBWidgetPodcastBaseIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParameters, int position, int columnPosition) {
        super.refreshCell(holder, adapter, uiParameters, position, columnPosition);
        String format = WidgetsSettings.getGbsettingsWidgetsInfoContentType(widgetItem.getWidgetId());
        mStrText = getObjectData().getGbSound().formatSubtitleWithInfosContentType(
                getObjectData().getParentWidgetSectionId(), Utils.isStringValid(format) ? format : null);
    }

    /** The information text of the episode, from the last bind. */
    protected String getStrText() {
        return mStrText;
    }

    @Override
    public GBWidgetPodcast getObjectData() {
        return (GBWidgetPodcast) super.getObjectData();
    }
}
