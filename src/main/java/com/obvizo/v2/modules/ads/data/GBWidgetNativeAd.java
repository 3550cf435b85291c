package com.obvizo.v2.modules.ads.data;

import com.obvizo.v2.core.widgets.GBWidgetItem;

/**
 * A native ad slot among a widget's items: the widget loaders place it in their lists at the
 * index and frequency of the widget's native ads settings, with the layout flags of the row it
 * takes; the ad itself is filled by the native ads manager of the active ad network.
 */
public class GBWidgetNativeAd extends GBWidgetItem {

    protected GBWidgetNativeAd(String widgetId, int displayType) {
        super(widgetId, displayType);
    }

    public static class Builder extends GBWidgetItem.Builder<Builder> {

        public Builder(String widgetId, int displayType) {
            super(new GBWidgetNativeAd(widgetId, displayType));
        }

        @Override
        public GBWidgetNativeAd build() {
            return (GBWidgetNativeAd) mItem;
        }
    }
}
