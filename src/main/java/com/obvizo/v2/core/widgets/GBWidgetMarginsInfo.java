package com.obvizo.v2.core.widgets;

import com.obvizo.v2.core.data.models.GBMargin;

/**
 * The outer margins of one widget, and whether its first row gets the top margin and its last row
 * the bottom one; read by the home list's MarginsDecoration.
 */
public class GBWidgetMarginsInfo {

    private final String mWidgetId;
    private final GBMargin mMargin;
    private final boolean mAddTopMargin;
    private final boolean mAddBottomMargin;

    public GBWidgetMarginsInfo(String widgetId, GBMargin margin, boolean addTopMargin, boolean addBottomMargin) {
        mWidgetId = widgetId;
        mMargin = margin;
        mAddTopMargin = addTopMargin;
        mAddBottomMargin = addBottomMargin;
    }

    public String getWidgetId() {
        return mWidgetId;
    }

    public GBMargin getMargin() {
        return mMargin;
    }

    public boolean shouldAddTopMargin() {
        return mAddTopMargin;
    }

    public boolean shouldAddBottomMargin() {
        return mAddBottomMargin;
    }
}
