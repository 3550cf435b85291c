/*
 * Holds one video inside a widget item. The nested builder creates the item in its constructor and
 * sets the video, and build returns that item cast back to this type.
 */
package com.obvizo.v2.core.widgets.content.videos.data;

import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.data.models.content.GBVideo;

/**
 * A widget item showing one video.
 */
public class GBWidgetVideo extends GBWidgetItem {

    /**
     * Stays null until Builder.setVideo is called.
     */
    private GBVideo mVideo;

    protected GBWidgetVideo(String widgetId, int displayType) {
        super(widgetId, displayType);
    }

    public GBVideo getVideo() {
        return mVideo;
    }

    public static class Builder extends GBWidgetItem.Builder<Builder> {

        public Builder(String widgetId, int displayType) {
            super(new GBWidgetVideo(widgetId, displayType));
        }

        /**
         * Writes straight into the item being built, so call it before build.
         */
        public Builder setVideo(GBVideo value) {
            ((GBWidgetVideo) mItem).mVideo = value;
            return this;
        }

        @Override
        public GBWidgetVideo build() {
            return (GBWidgetVideo) mItem;
        }
    }
}
