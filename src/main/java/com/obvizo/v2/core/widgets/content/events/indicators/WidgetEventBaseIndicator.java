package com.obvizo.v2.core.widgets.content.events.indicators;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.events.data.GBWidgetEvent;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Base of the event widget indicators. On each bind it works out the texts of the event's date
 * bullet from the widget's bullet display: the day and month (of the start, or of today for an
 * event going on with CURRENT_DATE), a mention in place of the date (the start hour with HOUR,
 * "now" for an event going on with NOW_MENTION), and the event's time line under its title (its
 * hours, or its date when the bullet shows the hour).
 */
public abstract class WidgetEventBaseIndicator extends WidgetBaseIndicator {

    /** Day of the month in the bullet, e.g. "04"; null when the bullet shows a mention. */
    protected String dayEvent;
    /** Short month in the bullet, e.g. "JUL"; null when the bullet shows a mention. */
    protected String monthEvent;
    /** Mention shown in the bullet instead of the day and month, or null. */
    protected String timeText;
    /** Time line of the event under its title, or null. */
    protected String eventTime;
    protected SettingsConstants.BulletDisplayType mBulletDisplay;

    public WidgetEventBaseIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParameters, int position, int columnPosition) {
        super.refreshCell(holder, adapter, uiParameters, position, columnPosition);
        mBulletDisplay = WidgetsSettings.getGbsettingsWidgetsBulletdisplay(widgetItem.getWidgetId());
        computeDateTexts(getObjectData().getGbEvent());
    }

    private void computeDateTexts(GBEvent event) {
        String[] bullet = Utils.getDateIndicatorsValues(event, mBulletDisplay);
        dayEvent = bullet[0];
        monthEvent = bullet[1];
        timeText = bullet[2];
        eventTime = Utils.getEventFormattedHour(event, mBulletDisplay);
    }

    @Override
    public GBWidgetEvent getObjectData() {
        return (GBWidgetEvent) super.getObjectData();
    }
}
