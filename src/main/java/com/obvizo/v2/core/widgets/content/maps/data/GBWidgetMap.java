/*
 * Holds the place a map widget item shows. The nested Builder passes a new item to its base
 * builder, and both its setter and build cast mItem back to this type to write the place and
 * return the item.
 */
package com.obvizo.v2.core.widgets.content.maps.data;

import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.widgets.GBWidgetItem;

/**
 * A widget item showing one place of a map section.
 */
public class GBWidgetMap extends GBWidgetItem {

    private GBMaps mPlace;

    protected GBWidgetMap(String widgetId, int displayType) {
        super(widgetId, displayType);
    }

    public GBMaps getPlace() {
        return mPlace;
    }

    public static class Builder extends GBWidgetItem.Builder<Builder> {

        public Builder(String widgetId, int displayType) {
            super(new GBWidgetMap(widgetId, displayType));
        }

        /**
         * The place is stored as given, null included; if this setter is never called, getPlace
         * returns null.
         */
        public Builder setPlace(GBMaps place) {
            ((GBWidgetMap) mItem).mPlace = place;
            return this;
        }

        @Override
        public GBWidgetMap build() {
            return (GBWidgetMap) mItem;
        }
    }
}
