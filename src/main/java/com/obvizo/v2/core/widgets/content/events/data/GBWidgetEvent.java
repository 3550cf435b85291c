/*
 * Holds one event for an event widget. The nested Builder creates the item up front, setGBEvent
 * writes the event straight into it, and build hands back that same instance.
 */
package com.obvizo.v2.core.widgets.content.events.data;

import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.widgets.GBWidgetItem;

/**
 * A widget item showing one event.
 */
public class GBWidgetEvent extends GBWidgetItem {

    private GBEvent mGbEvent;

    protected GBWidgetEvent(String widgetId, int displayType) {
        super(widgetId, displayType);
    }

    public GBEvent getGbEvent() {
        return mGbEvent;
    }

    public static class Builder extends GBWidgetItem.Builder<Builder> {

        public Builder(String widgetId, int displayType) {
            super(new GBWidgetEvent(widgetId, displayType));
        }

        /**
         * Can be called again to replace the event; the last call wins.
         */
        public Builder setGBEvent(GBEvent event) {
            ((GBWidgetEvent) mItem).mGbEvent = event;
            return this;
        }

        @Override
        public GBWidgetEvent build() {
            return (GBWidgetEvent) mItem;
        }
    }
}
