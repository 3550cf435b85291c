/*
 * Carries the navigation links of one widget item, set through the nested builder. The grid
 * indicator reads them back by index to fill its cells.
 */
package com.obvizo.v2.core.widgets.navigation.data;

import com.obvizo.v2.core.data.models.GBLinkNavigationElement;
import com.obvizo.v2.core.widgets.GBWidgetItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A navigation widget item: the links it opens, in the widget's order.
 */
public class GBWidgetNavigation extends GBWidgetItem {

    /**
     * Starts as an empty list, so getElements returns an empty list rather than null when
     * setElements is never called. setElements replaces it with the list passed in, without
     * copying it, and keeps a null as it is.
     */
    private List<GBLinkNavigationElement> mElements = new ArrayList<>();

    protected GBWidgetNavigation(String widgetId, int displayType) {
        super(widgetId, displayType);
    }

    public List<GBLinkNavigationElement> getElements() {
        return mElements;
    }

    public static class Builder extends GBWidgetItem.Builder<Builder> {

        public Builder(String widgetId, int displayType) {
            super(new GBWidgetNavigation(widgetId, displayType));
        }

        public Builder setElements(List<GBLinkNavigationElement> elements) {
            ((GBWidgetNavigation) mItem).mElements = elements;
            return this;
        }

        @Override
        public GBWidgetNavigation build() {
            return (GBWidgetNavigation) mItem;
        }
    }
}
