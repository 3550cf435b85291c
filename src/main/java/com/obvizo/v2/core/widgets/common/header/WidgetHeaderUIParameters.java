/*
 * Builds the display settings of a widget's header row from that widget's header settings, on top
 * of the common widget parameters filled by the base class; WHeaderCell reads them when it styles
 * its title and separator.
 */
package com.obvizo.v2.core.widgets.common.header;

import android.view.Gravity;

import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.WidgetsSettingsConstants;

/**
 * Display settings of a widget header: its font, alignment, background (the cell background),
 * separator colour and "more" button, from the widget's "header" settings.
 */
public class WidgetHeaderUIParameters extends WidgetCommonBaseUIParameters {

    public GBSettingsFont mHeaderFont;
    public int mHeaderGravity;
    public int mSeparatorColor;
    public boolean mMoreButtonDisplay;
    public GBSettingsFont mMoreButtonFont;

    /**
     * Fills the fields for widgetId and returns this, so the call can follow the constructor
     * directly. The base fills the common fields first; the header background is written after it,
     * so it is the cell background left in place.
     */
    @Override
    public WidgetCommonBaseUIParameters generateWidgetParameters(String sectionId, String widgetId) {
        super.generateWidgetParameters(sectionId, widgetId);
        mHeaderFont = WidgetsSettings.getGbsettingsWidgetsHeaderFont(widgetId);
        mCellBackgroundColor = WidgetsSettings.getGbsettingsWidgetsHeaderBackgroundcolor(widgetId);
        mSeparatorColor = WidgetsSettings.getGbsettingsWidgetsHeaderSeparatorcolor(widgetId);
        mMoreButtonDisplay = WidgetsSettings.getGbsettingsWidgetsHeaderMoreButtonDisplay(widgetId);
        mMoreButtonFont = WidgetsSettings.getGbsettingsWidgetsHeaderMoreButtonTitleFont(widgetId);
        // CENTER centres the title, RIGHT aligns it to END, and LEFT or any other value, null
        // included, aligns it to START; every case also centres it vertically.
        WidgetsSettingsConstants.HorizontalAlign align = WidgetsSettings.getGbsettingsWidgetsHeaderAlign(widgetId);
        if (align == WidgetsSettingsConstants.HorizontalAlign.CENTER) {
            mHeaderGravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        } else if (align == WidgetsSettingsConstants.HorizontalAlign.RIGHT) {
            mHeaderGravity = Gravity.END | Gravity.CENTER_VERTICAL;
        } else {
            mHeaderGravity = Gravity.START | Gravity.CENTER_VERTICAL;
        }
        return this;
    }
}
