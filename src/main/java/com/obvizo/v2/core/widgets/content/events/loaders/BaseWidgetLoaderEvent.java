package com.obvizo.v2.core.widgets.content.events.loaders;

import android.content.Context;

import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Base of the event widget loaders: an event widget shows only the events that are not over yet.
 */
public abstract class BaseWidgetLoaderEvent extends WidgetLoaderContent {

    public BaseWidgetLoaderEvent(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }

    /**
     * The items without the events that are over: an event is over once its end (its start when
     * it has no end) is past; an all-day event lasts until the end of its last day. Events
     * without a readable date, and items that are not events, are kept.
     */
    protected List<GBItem> filterOldEvents(List<GBItem> items) {
        List<GBItem> upcoming = new ArrayList<>();
        if (items == null) {
            return upcoming;
        }
        Date now = new Date();
        for (GBItem item : items) {
            if (!(item instanceof GBEvent) || !isOver((GBEvent) item, now)) {
                upcoming.add(item);
            }
        }
        return upcoming;
    }

    private static boolean isOver(GBEvent event, Date now) {
        Date end = event.getEndDateObject();
        if (end == null) {
            end = event.getDateObject();
        }
        if (end == null) {
            return false;
        }
        if (event.isAllDay()) {
            Calendar endOfDay = Calendar.getInstance();
            endOfDay.setTime(end);
            endOfDay.set(Calendar.HOUR_OF_DAY, 23);
            endOfDay.set(Calendar.MINUTE, 59);
            endOfDay.set(Calendar.SECOND, 59);
            endOfDay.set(Calendar.MILLISECOND, 999);
            end = endOfDay.getTime();
        }
        return end.before(now);
    }
}
