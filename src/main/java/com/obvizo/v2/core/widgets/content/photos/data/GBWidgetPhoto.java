/*
 * Holds the photo a photo widget item shows. The Builder passes a new item to its base builder,
 * and setGBPhoto and build cast mItem back to this type to write the photo and return the item.
 */
package com.obvizo.v2.core.widgets.content.photos.data;

import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.data.models.content.GBPhoto;

/**
 * A widget item showing one photo.
 */
public class GBWidgetPhoto extends GBWidgetItem {

    private GBPhoto mGbPhoto;

    protected GBWidgetPhoto(String widgetId, int displayType) {
        super(widgetId, displayType);
    }

    public GBPhoto getGbPhoto() {
        return mGbPhoto;
    }

    public static class Builder extends GBWidgetItem.Builder<Builder> {

        public Builder(String widgetId, int displayType) {
            super(new GBWidgetPhoto(widgetId, displayType));
        }

        /**
         * The value is not checked; a null photo is kept, and getGbPhoto then returns null.
         */
        public Builder setGBPhoto(GBPhoto value) {
            ((GBWidgetPhoto) mItem).mGbPhoto = value;
            return this;
        }

        @Override
        public GBWidgetPhoto build() {
            return (GBWidgetPhoto) mItem;
        }
    }
}
