/*
 * Carries three header padding flags for a newsletter item, all true by default. The Builder
 * passes a new item to its base builder, and its setters and build cast mItem back to this type;
 * the top and horizontal flags can be set through it, while the bottom flag keeps its default.
 */
package com.obvizo.v2.core.widgets.content.newsletter;

import com.obvizo.v2.core.widgets.GBWidgetItem;

/**
 * The newsletter signup item. Its header is drawn inside the cell, so the item carries the
 * header's padding flags.
 */
public class GBWidgetNewsletter extends GBWidgetItem {

    /**
     * With these defaults, an item built without calling any setter reports true from all three
     * getters.
     */
    private boolean mShouldApplyHeaderPaddingTop = true;
    private boolean mShouldApplyHeaderPaddingBottom = true;
    private boolean mShouldApplyHeaderHorizontalsPadding = true;

    protected GBWidgetNewsletter(String widgetId, int displayType) {
        super(widgetId, displayType);
    }

    public boolean shouldApplyHeaderPaddingTop() {
        return mShouldApplyHeaderPaddingTop;
    }

    public boolean shouldApplyHeaderPaddingBottom() {
        return mShouldApplyHeaderPaddingBottom;
    }

    public boolean shouldApplyHeaderHorizontalsPadding() {
        return mShouldApplyHeaderHorizontalsPadding;
    }

    public static class Builder extends GBWidgetItem.Builder<Builder> {

        public Builder(String widgetId, int displayType) {
            super(new GBWidgetNewsletter(widgetId, displayType));
        }

        public Builder setShouldApplyHeaderPaddingTop(boolean value) {
            ((GBWidgetNewsletter) mItem).mShouldApplyHeaderPaddingTop = value;
            return this;
        }

        public Builder setShouldApplyHeaderHorizontalsPadding(boolean value) {
            ((GBWidgetNewsletter) mItem).mShouldApplyHeaderHorizontalsPadding = value;
            return this;
        }

        /**
         * Returns mItem cast to this type, so the getters report whatever the setters wrote before
         * this call.
         */
        @Override
        public GBWidgetNewsletter build() {
            return (GBWidgetNewsletter) mItem;
        }
    }
}
