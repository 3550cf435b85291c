/*
 * Carries the links of one social widget item, set through the nested builder and read back by the
 * code that draws the row.
 */
package com.obvizo.v2.core.widgets.social.data;

import com.obvizo.v2.core.data.models.GBLinkNavigationElement;
import com.obvizo.v2.core.widgets.GBWidgetItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The social links item: the links (icon, colour, target) shown as a row of icons.
 */
public class GBWidgetSocial extends GBWidgetItem {

    /**
     * An empty list by default, so a reader gets an empty list rather than null when no links are
     * set. The setter replaces it with the list passed in, uncopied, and keeps a null as it is.
     */
    private List<GBLinkNavigationElement> mGbLinkNavigationElements = new ArrayList<>();

    protected GBWidgetSocial(String widgetId, int displayType) {
        super(widgetId, displayType);
    }

    public List<GBLinkNavigationElement> getGbLinkNavigationElements() {
        return mGbLinkNavigationElements;
    }

    public static class Builder extends GBWidgetItem.Builder<Builder> {

        public Builder(String widgetId, int displayType) {
            super(new GBWidgetSocial(widgetId, displayType));
        }

        public Builder setGbLinkNavigationElements(List<GBLinkNavigationElement> elements) {
            ((GBWidgetSocial) mItem).mGbLinkNavigationElements = elements;
            return this;
        }

        @Override
        public GBWidgetSocial build() {
            return (GBWidgetSocial) mItem;
        }
    }
}
