package com.obvizo.v2.core.widgets.common.header.data;

import com.obvizo.v2.core.widgets.GBWidgetItem;

/**
 * The title row above a widget's items. Its header type says which header it is; it is shown by
 * GBWidgetHeaderListIndicator whatever its display type.
 */
public class GBWidgetHeader extends GBWidgetItem {

    private final int mHeaderType;
    private String mTitle;
    private boolean mOnlyVerticalMargins;

    protected GBWidgetHeader(String widgetId, int headerType) {
        super(widgetId, headerType);
        mHeaderType = headerType;
    }

    public int getHeaderType() {
        return mHeaderType;
    }

    public String getTitle() {
        return mTitle;
    }

    /** True when the header takes the widget's top and bottom margins but no side margin. */
    public boolean isOnlyVerticalMargins() {
        return mOnlyVerticalMargins;
    }

    public static class Builder extends GBWidgetItem.Builder<Builder> {

        public Builder(String widgetId, int headerType) {
            super(new GBWidgetHeader(widgetId, headerType));
        }

        public Builder setTitle(String title) {
            ((GBWidgetHeader) mItem).mTitle = title;
            return this;
        }

        public Builder setOnlyVerticalMargins(boolean onlyVerticalMargins) {
            ((GBWidgetHeader) mItem).mOnlyVerticalMargins = onlyVerticalMargins;
            return this;
        }

        @Override
        public GBWidgetHeader build() {
            return (GBWidgetHeader) mItem;
        }
    }
}
